/*
 * Exposes RNTXCloudPlayerView to JavaScript under the name RNTXCloudPlayerViewManager. The url and
 * paused props go straight to the view. Each Events constant is exported as a direct event whose
 * registration name equals its event name. When a view is dropped, it is destroyed so that its
 * player stops.
 */
package com.tallavio.social.support.TXCompoment;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RNTXCloudPlayerViewManager extends SimpleViewManager<RNTXCloudPlayerView> {


    @Override
    public String getName() {
        return "RNTXCloudPlayerViewManager";
    }

    @ReactProp(name = "url")
    public void setUrl(RNTXCloudPlayerView iView, String url) {
        // Each url value restarts loading on the view, with the current pause flag applied
        // afterwards.
        iView.setUrl(url);
    }

    /**
     * The default of true matches the view's initial pause value, so a removed or null prop pauses.
     */
    @ReactProp(name = "paused", defaultBoolean = true)
    public void setPaused(RNTXCloudPlayerView iView, boolean pause) {
        iView.setPause(pause);
    }

    @Override
    protected RNTXCloudPlayerView createViewInstance(ThemedReactContext reactContext) {
        return new RNTXCloudPlayerView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (RNTXCloudPlayerView.Events event : RNTXCloudPlayerView.Events.values()) {
            // For example, EVENT_END adds the key onEnd mapped to registrationName onEnd, so
            // JavaScript receives it through an onEnd prop.
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Override
    public void onDropViewInstance(RNTXCloudPlayerView view) {
        super.onDropViewInstance(view);
        // The player is stopped after the superclass has finished its drop handling.
        view.Destroy();
    }
}
