/*
 * Registers RNTXLocalPreviewView with React under "RNTXLocalPreviewViewManager". Creating a view
 * starts the preview, and dropping one calls Destroy, which stops it only if that view holds it.
 * The isFontCamera prop is forwarded to the view, and React applies true when the prop is unset.
 */
package com.tallavio.social.support.TXCompoment;

import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNTXLocalPreviewViewManager extends ViewGroupManager<RNTXLocalPreviewView> {
    @Override
    protected RNTXLocalPreviewView createViewInstance(ThemedReactContext reactContext) {
        return new RNTXLocalPreviewView(reactContext);
    }

    @Override
    public String getName() {
        return "RNTXLocalPreviewViewManager";
    }

    @Override
    public void onDropViewInstance(RNTXLocalPreviewView view) {
        super.onDropViewInstance(view);
        view.Destroy();
    }

    @ReactProp(name = "isFontCamera", defaultBoolean = true)
    public void setIsFontCamera(RNTXLocalPreviewView view, boolean isFontCamera) {
        view.setIsFontCamera(isFontCamera);
    }
}
