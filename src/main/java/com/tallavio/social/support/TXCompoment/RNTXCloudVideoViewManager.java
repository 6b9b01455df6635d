/*
 * Registers RNTXCloudVideoView with React under "RNTXCloudVideoViewManager" and forwards its
 * userId prop to the view. It also calls Destroy when React drops a view, so that view's remote
 * stream stops.
 */
package com.tallavio.social.support.TXCompoment;

import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNTXCloudVideoViewManager extends ViewGroupManager<RNTXCloudVideoView> {
    @Override
    protected RNTXCloudVideoView createViewInstance(ThemedReactContext reactContext) {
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

    @ReactProp(name = "userId")
    public void setUserId(RNTXCloudVideoView view, String userId) {
        view.setUserId(userId);
    }
}
