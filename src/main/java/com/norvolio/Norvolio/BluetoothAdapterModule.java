/*
 * Exposes the device's default Bluetooth adapter to JavaScript through the React Native bridge,
 * with promise-based calls to read whether Bluetooth is on, to turn it on or open its settings
 * screen, and to check the connect permission. The adapter is looked up once, when the module is
 * built, and may be null; the two adapter calls then reject with "BLUETOOTH_ERROR".
 */
package com.norvolio.Norvolio;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BluetoothAdapterModule extends ReactContextBaseJavaModule {
    /**
     * Null on devices without Bluetooth; being final, every call uses the adapter captured at
     * construction.
     */
    private final BluetoothAdapter bluetoothAdapter;

    BluetoothAdapterModule(ReactApplicationContext context) {
        super(context);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @ReactMethod
    public void isEnabled(Promise promise) {
        if (bluetoothAdapter != null) {
            boolean isEnabled = bluetoothAdapter.isEnabled();
            promise.resolve(isEnabled);
        } else {
            promise.reject("BLUETOOTH_ERROR", "Bluetooth adapter not available");
        }
    }

    @ReactMethod
    public void enable(Promise promise) {
        if (bluetoothAdapter != null) {
            // On API 29 (Q) and above, the promise resolves true as soon as the settings screen
            // starts, not when Bluetooth is actually on, so callers need isEnabled to learn the
            // real state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Для API 29 и выше открываем экран настроек Bluetooth
                try {
                    // getCurrentActivity can be null when no activity is in front; the resulting
                    // exception is caught below and becomes a rejection.
                    Activity activity = getCurrentActivity();
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    activity.startActivityForResult(intent, 0);
                    promise.resolve(true); // Возвращаем true, так как окно настроек Bluetooth успешно открыто
                } catch (Exception e) {
                    promise.reject("BLUETOOTH_ERROR",
                            "Ошибка при открытии настроек Bluetooth: " + e.getMessage());
                }
            } else {
                // Включение Bluetooth для API до 29
                boolean enabled = bluetoothAdapter.enable();
                // Below API 29 the boolean returned by the adapter's enable call is passed through
                // unchanged.
                promise.resolve(enabled);
            }
        } else {
            promise.reject("BLUETOOTH_ERROR", "Bluetooth adapter not available");
        }
    }

    @ReactMethod
    public void checkBluetoothPermissions(Promise promise) {
        // S is API 31; only from there does BLUETOOTH_CONNECT exist, so older versions resolve
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean isPermissionGranted = ActivityCompat.checkSelfPermission(
                    getReactApplicationContext(),
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;

            if (isPermissionGranted) {
                promise.resolve(true);
            } else {
                // A missing permission rejects rather than resolving false, so callers must catch
                // to detect a denial.
                promise.reject("PERMISSION_ERROR", "Разрешение BLUETOOTH_CONNECT не предоставлено.");
            }
        } else {
            // Для версий до Android 12 разрешения BLUETOOTH_CONNECT нет
            promise.resolve(true);
        }
    }

    @Override
    public String getName() {
        // Key under which JavaScript looks this module up in NativeModules; renaming it changes
        // that key.
        return "BluetoothAdapter";
    }
}
