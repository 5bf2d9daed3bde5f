/*
 * Supplies an initialization hook that does nothing with its context or manager.
 */
package com.norvolio.Norvolio;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
