package com.tallavio.social.support.TXCompoment;

import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.f1.a_2;
import com.facebook.react.uimanager.l0;

/**
 * The getName() string must match the name used on the JS side.
 */
public class RNTXCloudVideoViewManager extends ViewGroupManager<RNTXCloudVideoView> {
    @Override
    protected RNTXCloudVideoView createViewInstance(l0 reactContext) {
        return new RNTXCloudVideoView(reactContext);
    }

    @Override
    public String getName() {
        return "RNTXCloudVideoViewManager";
    }

    @Override
    public void onDropViewInstance(RNTXCloudVideoView view) {
        super.onDropViewInstance(view);
        view.Destroy();
    }

    @a_2(name = "userId")
    public void setUserId(RNTXCloudVideoView view, String userId) {
        view.setUserId(userId);
    }
}
