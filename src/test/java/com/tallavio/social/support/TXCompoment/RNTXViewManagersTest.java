/*
 * Checks the three view managers that link React views to TRTC video by creating, updating and
 * dropping views through TestApp's react host, then reading the cloud set up in @Before. The
 * remote video view registers under its userId. The local preview view holds the cloud's preview
 * and camera choice. The player view reports playback as direct events addressed to its own view
 * id.
 */
package com.tallavio.social.support.TXCompoment;

import static com.tallavio.social.TestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNTXViewManagersTest {
    private TestApp app;
    private TRTCCloud cloud;

    /**
     * Each test needs a cloud that is already in room 1234, taken from the module's static field
     * after entering.
     */
    @Before
    public void startAndEnterRoom() {
        TRTCCloud.destroySharedInstance();
        app = new TestApp();
        RNTXCloudVideoModule video = app.module("RNTXCloudVideoModule");
        video.init(new JSPromise());
        video.enterRoom(1400000001, "alice", "sig", 1234, 0, new JSPromise());
        cloud = RNTXCloudVideoModule.mTRTCCloud;
    }

    /** The names of the direct events that reached the view's JS component. */
    private List<String> viewEvents(View view) {
        List<String> names = new ArrayList<>();
        // Direct events carry the id of their target view, so matching on view.getId() keeps other
        // views' events out of the list.
        for (ReactContext.EmittedEvent event : app.react.getCurrentReactContext().getEmittedEvents()) {
            if (event.viewId == view.getId()) {
                names.add(event.name);
            }
        }
        return names;
    }

    @Test
    public void remoteVideoViewShowsItsUserUntilDropped() {
        View view = app.react.createView("RNTXCloudVideoViewManager", map("userId", "bob"));
        assertSame(view, cloud.remoteViews.get("bob"));
        // Changing userId moves the same view from bob to carol; the exact map comparison shows
        // bob's entry is gone.
        app.react.updateView("RNTXCloudVideoViewManager", view, map("userId", "carol"));
        assertEquals(Map.of("carol", view), cloud.remoteViews);
        app.react.dropView("RNTXCloudVideoViewManager", view);
        assertTrue(cloud.remoteViews.isEmpty());
    }

    @Test
    public void localPreviewStartsOnCreationAndSwitchesCamera() {
        // The prop is named isFontCamera; false picks the rear camera, and creating the view
        // starts the preview and emits onCameraDidReady once.
        View first = app.react.createView("RNTXLocalPreviewViewManager", map("isFontCamera", false));
        assertSame(first, cloud.localPreview);
        assertFalse(cloud.getDeviceManager().isFrontCamera());
        assertEquals(1, app.events("onEvent", "onCameraDidReady").size());

        View second = app.react.createView("RNTXLocalPreviewViewManager", map());
        assertSame(second, cloud.localPreview);
        // Dropping a view that is no longer the preview leaves the current one in place; a null
        // isFontCamera then selects the front camera, and dropping the current preview clears it.
        app.react.dropView("RNTXLocalPreviewViewManager", first);
        assertSame(second, cloud.localPreview);
        app.react.updateView("RNTXLocalPreviewViewManager", second, map("isFontCamera", null));
        assertTrue(cloud.getDeviceManager().isFrontCamera());
        app.react.dropView("RNTXLocalPreviewViewManager", second);
        assertNull(cloud.localPreview);
    }

    @Test
    public void playerViewSendsItsPlayEventsToItsJSComponent() {
        Map<String, Object> exported = app.react.getViewManagers().get("RNTXCloudPlayerViewManager")
                .getExportedCustomDirectEventTypeConstants();
        // Three direct event types are exported; onVodPlayReady, for one, is registered under its
        // own name.
        assertEquals(3, exported.size());
        assertEquals("onVodPlayReady", ((Map<?, ?>) exported.get("onVodPlayReady")).get("registrationName"));

        // Without a paused prop the player only becomes ready; passing paused false also starts
        // playback with onPlayBegin.
        View paused = app.react.createView("RNTXCloudPlayerViewManager", map("url", "https://vod.example/a.mp4"));
        assertEquals(List.of("onVodPlayReady"), viewEvents(paused));

        View player = app.react.createView("RNTXCloudPlayerViewManager", map("url", "https://vod.example/b.mp4", "paused", false));
        assertEquals(List.of("onVodPlayReady", "onPlayBegin"), viewEvents(player));
        // The four updates add only two onPlayBegin events in total, and endStream adds onEnd.
        app.react.updateView("RNTXCloudPlayerViewManager", player, map("paused", true));
        app.react.updateView("RNTXCloudPlayerViewManager", player, map("paused", false));
        app.react.updateView("RNTXCloudPlayerViewManager", player, map("paused", null));
        app.react.updateView("RNTXCloudPlayerViewManager", player, map("paused", false));
        TXVodPlayer.endStream((TXCloudVideoView) player);
        assertEquals(List.of("onVodPlayReady", "onPlayBegin", "onPlayBegin", "onPlayBegin", "onEnd"), viewEvents(player));

        // Once dropped, the view gets no further events, so the count stays at five.
        app.react.dropView("RNTXCloudPlayerViewManager", player);
        TXVodPlayer.endStream((TXCloudVideoView) player);
        assertEquals(5, viewEvents(player).size());
    }
}
