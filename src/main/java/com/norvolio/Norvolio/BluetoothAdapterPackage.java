/*
 * Registers the Bluetooth module with React Native; each createNativeModules call builds a new
 * module bound to the given context, and no custom views are supplied.
 */
package com.norvolio.Norvolio;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BluetoothAdapterPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new BluetoothAdapterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the module only exposes methods.
        return Collections.emptyList();
    }
}
