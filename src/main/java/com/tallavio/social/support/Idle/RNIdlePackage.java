/*
 * Registers one native module, RNIdleModule, with React Native and supplies no view managers.
 * React Native calls both methods when it builds its module and view registries for a context.
 */
package com.tallavio.social.support.Idle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RNIdlePackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        return Arrays.asList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // A new module is built for each application context passed in.
        return Arrays.<NativeModule>asList(new RNIdleModule(reactContext));
    }
}
