/*
 * Robolectric tests for the Bluetooth native module, reached the way the app reaches it: through
 * the BluetoothAdapterPackage in MainApplication's React host. Each test passes one shared promise
 * stub that writes the outcome into settled, then asserts on that field right after the call, so
 * the checks rely on the methods settling before they return. Between calls, tests change shadow
 * adapter state, permissions and Build.VERSION.SDK_INT to drive each branch.
 */
package com.norvolio.Norvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BluetoothAdapterModuleTest {
    private MainApplication app;
    private ReactApplicationContext context;
    private String settled;
    /**
     * Resolve stores String.valueOf(value), so a Boolean true becomes "true"; the two-argument
     * reject stores only the code.
     */
    private final Promise promise = new PromiseImpl(null, null) {
        @Override
        public void resolve(Object value) {
            settled = String.valueOf(value);
        }

        @Override
        public void reject(String code, String message) {
            settled = code;
        }
    };

    @Before
    public void startApp() {
        // With the lazy application setting, the application and its onCreate, which calls
        // SoLoader.init, are created only on the next line, so test mode is set first.
        SoLoader.setInTestMode();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
    }

    private List<NativeModule> registeredModules() {
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof BluetoothAdapterPackage) {
                // Also checks that the package contributes no view managers.
                assertTrue(reactPackage.createViewManagers(context).isEmpty());
                return reactPackage.createNativeModules(context);
            }
        }
        throw new AssertionError("BluetoothAdapterPackage is not registered");
    }

    private BluetoothAdapterModule module() {
        // Builds a new module on each call; tests call it again after marking Bluetooth
        // unsupported, so the fresh instance is created under that state.
        return (BluetoothAdapterModule) registeredModules().get(0);
    }

    @Test
    public void registersOneModuleNamedBluetoothAdapter() {
        List<NativeModule> modules = registeredModules();
        assertEquals(1, modules.size());
        assertEquals("BluetoothAdapter", modules.get(0).getName());
    }

    @Test
    public void isEnabledFollowsTheAdapter() {
        BluetoothAdapterModule module = module();
        module.isEnabled(promise);
        assertEquals("false", settled);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        module.isEnabled(promise);
        assertEquals("true", settled);
        // Expect BLUETOOTH_ERROR from a module created while the device reports no Bluetooth
        // support.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        module().isEnabled(promise);
        assertEquals("BLUETOOTH_ERROR", settled);
    }

    @Test
    public void enableOpensSettingsFromSdk29AndTurnsAdapterOnBelow() {
        BluetoothAdapterModule module = module();
        // With no activity attached to the context, enable rejects with BLUETOOTH_ERROR.
        module.enable(promise);
        assertEquals("BLUETOOTH_ERROR", settled);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching a resumed activity lets enable start the Bluetooth settings screen for a
        // result and resolve true under the runner's default SDK level.
        context.onHostResume(activity);
        module.enable(promise);
        assertEquals("true", settled);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // At API 28 (P), enable turns the adapter on directly instead of opening settings.
        setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        module.enable(promise);
        assertEquals("true", settled);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        module().enable(promise);
        assertEquals("BLUETOOTH_ERROR", settled);
    }

    @Test
    public void checkBluetoothPermissionsNeedsConnectFromSdk31() {
        BluetoothAdapterModule module = module();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        module.checkBluetoothPermissions(promise);
        assertEquals("true", settled);
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        module.checkBluetoothPermissions(promise);
        assertEquals("PERMISSION_ERROR", settled);
        // At API 30 (R), the check resolves true even though BLUETOOTH_CONNECT is still denied.
        setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        module.checkBluetoothPermissions(promise);
        assertEquals("true", settled);
    }
}
