/*
 * Supplies React Native with this package's native modules, RNTXCloudVideoModule and RNTXIMModule,
 * and its three view managers. Each call builds new module objects. The TRTC state sits in
 * RNTXCloudVideoModule's static fields, which is how the preview and remote video views reach the
 * instance that init() created.
 */
package com.tallavio.social.support.TXCompoment;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.tallavio.social.support.TXIM.RNTXIMModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactNativeTXCloundPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNTXCloudVideoModule(reactContext));
        modules.add(new RNTXIMModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new ViewManager[]{
                new RNTXCloudVideoViewManager(),
                new RNTXCloudPlayerViewManager(),
                new RNTXLocalPreviewViewManager()
        });
    }
}
