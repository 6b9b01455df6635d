package com.tallavio.social.support.TXCompoment;

import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.f1.a_2;
import com.facebook.react.uimanager.l0;

public class RNTXLocalPreviewViewManager extends ViewGroupManager<RNTXLocalPreviewView> {
    @Override
    protected RNTXLocalPreviewView createViewInstance(l0 reactContext) {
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

    /**
     * The default of true matches the view's initial mIsFontCamera value.
     */
    @a_2(name = "isFontCamera", defaultBoolean = true)
    public void setIsFontCamera(RNTXLocalPreviewView view, boolean isFontCamera) {
        view.setIsFontCamera(isFontCamera);
    }
}
