/*
 * Drives the RNTXCloudVideoModule bridge through TRTCCloud: room entry, switching, leaving and
 * teardown, error toasts, local and remote media controls, and custom command messages. Results
 * are read three ways: promise values, events the module sent on the onEvent channel, and fields
 * TRTCCloud records, such as roomId, mute flags and remote views. The module keeps mTRTCCloud,
 * mTXBeautyManager and mTXDeviceManager as static fields, so the tests read them straight off the
 * class.
 */
package com.tallavio.social.support.TXCompoment;

import static com.tallavio.social.TestApp.call;
import static com.tallavio.social.TestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;
import com.tencent.trtc.TRTCCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNTXCloudVideoModuleTest {
    private TestApp app;
    private RNTXCloudVideoModule video;

    /**
     * mTRTCCloud is static and the SDK keeps a shared instance, so both are cleared before each
     * test; otherwise a room or cloud left by an earlier test would carry into the next one.
     */
    @Before
    public void start() {
        TRTCCloud.destroySharedInstance();
        RNTXCloudVideoModule.mTRTCCloud = null;
        app = new TestApp();
        video = app.module("RNTXCloudVideoModule");
    }

    /**
     * Calls init and discards its promise, then enters roomId as alice with a fixed app id,
     * signature and role 0; the returned promise carries the enterRoom result.
     */
    private JSPromise initAndEnter(int roomId) {
        video.init(new JSPromise());
        JSPromise entered = call(p -> video.enterRoom(1400000001, "alice", "sig", roomId, 0, p));
        return entered;
    }

    /**
     * Returns the events the module sent on the onEvent channel whose kind matches.
     */
    private List<JavaOnlyMap> events(String kind) {
        return app.events("onEvent", kind);
    }

    @Test
    public void roomInitEnterSwitchExitAndDestroy() {
        JSPromise early = call(p -> video.enterRoom(1400000001, "alice", "sig", 1234, 0, p));
        assertEquals("Please use init() first", early.message);

        JSPromise entered = initAndEnter(1234);
        assertEquals(0, ((JavaOnlyMap) entered.value).getInt("code"));
        // Entering the room sets beauty, whiteness and ruddiness to 9 on the beauty manager, with
        // style 0.
        assertEquals(9f, RNTXCloudVideoModule.mTXBeautyManager.beautyLevel, 0);
        assertEquals(9f, RNTXCloudVideoModule.mTXBeautyManager.whitenessLevel, 0);
        assertEquals(9f, RNTXCloudVideoModule.mTXBeautyManager.ruddyLevel, 0);
        assertEquals(0, RNTXCloudVideoModule.mTXBeautyManager.beautyStyle);
        assertEquals(1, events("onEnterRoom").size());

        video.switchRoom(5678, "sig2");
        assertEquals(0, events("onSwitchRoom").get(0).getInt("errCode"));
        assertEquals(5678, RNTXCloudVideoModule.mTRTCCloud.params.roomId);

        // The instance is kept in a local because exitRoom sets the static field to null, and the
        // old instance is still needed to confirm it left the room.
        TRTCCloud cloud = RNTXCloudVideoModule.mTRTCCloud;
        video.exitRoom(new JSPromise());
        assertEquals(1, events("onLeaveRoom").size());
        assertFalse(cloud.inRoom);
        assertNull(RNTXCloudVideoModule.mTRTCCloud);

        // A fresh init gives destroySharedInstance a cloud to destroy; a second destroy with no
        // cloud still resolves.
        video.init(new JSPromise());
        JSPromise destroyed = call(video::destroySharedInstance);
        assertEquals(true, destroyed.value);
        assertNull(RNTXCloudVideoModule.mTRTCCloud);
        assertTrue(call(video::destroySharedInstance).resolved);
    }

    @Test
    public void anErrorShowsItsToastAndFailingToEnterLeaves() {
        video.init(new JSPromise());
        // onError is called directly with code -1301; the toast reads 'onError: ', then the
        // message, then the code in brackets, and the cloud is kept.
        video.onError(-1301, "camera busy", null);
        assertEquals("onError: camera busy[-1301]", ShadowToast.getTextOfLatestToast());
        assertTrue(RNTXCloudVideoModule.mTRTCCloud != null);

        // Entering room 0 fails with code -3301, which appears in a toast; the module then drops
        // its cloud and emits no onEnterRoom.
        initAndEnter(0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[-3301]"));
        assertNull(RNTXCloudVideoModule.mTRTCCloud);
        assertEquals(0, events("onEnterRoom").size());
    }

    @Test
    public void localAndRemoteMediaControls() {
        initAndEnter(1234);
        TRTCCloud cloud = RNTXCloudVideoModule.mTRTCCloud;
        // With no argument startLocalAudio uses quality 2; an explicit quality replaces it, and
        // stopLocalAudio leaves 0.
        video.startLocalAudio();
        assertEquals(2, cloud.localAudioQuality);
        video.startLocalAudio(3);
        assertEquals(3, cloud.localAudioQuality);
        video.muteLocalAudio(true);
        video.muteLocalVideo(true);
        video.muteRemoteAudio("bob", true);
        video.muteAllRemoteAudio(true);
        assertTrue(cloud.localAudioMuted && cloud.localVideoMuted && cloud.allRemoteAudioMuted);
        assertTrue(cloud.mutedRemoteAudio.contains("bob"));
        video.stopLocalAudio();
        assertEquals(0, cloud.localAudioQuality);

        // false selects the rear camera, which the static device manager then reports.
        JSPromise switched = call(p -> video.switchCamera(false, p));
        assertEquals(0, ((JavaOnlyMap) switched.value).getInt("code"));
        assertFalse(RNTXCloudVideoModule.mTXDeviceManager.isFrontCamera());

        // All four keys are given, and the accepted config resolves 1; the next call shows that
        // videoResolution alone rejects with code Error.
        JSPromise configured = call(p -> video.setVideoConfig(map("videoResolution", 108, "videoResolutionMode", 1, "videoFps", 15, "enableAdjustRes", true), p));
        assertEquals(1, configured.value);
        assertEquals(108, cloud.videoEncParam.videoResolution);
        assertEquals(15, cloud.videoEncParam.videoFps);
        JSPromise incomplete = call(p -> video.setVideoConfig(map("videoResolution", 108), p));
        assertEquals("Error", incomplete.code);

        video.setGSensorMode(2);
        video.setLocalRenderParams();
        assertEquals(2, cloud.gSensorMode);
        assertTrue(cloud.localRenderParams != null);

        // Views are added on the cloud directly, so stopRemoteView has to remove only bob's, and
        // stopAllRemoteView the rest.
        cloud.startRemoteView("bob", 0, new com.tencent.rtmp.ui.TXCloudVideoView(app.activity));
        cloud.startRemoteView("carol", 0, new com.tencent.rtmp.ui.TXCloudVideoView(app.activity));
        video.stopRemoteView("bob", 0);
        assertEquals(1, cloud.remoteViews.size());
        video.stopAllRemoteView();
        assertTrue(cloud.remoteViews.isEmpty());

        // After exitRoom and stopLocalPreview, switchCamera rejects with the same message it gives
        // before init.
        video.exitRoom();
        video.stopLocalPreview();
        JSPromise noCamera = call(p -> video.switchCamera(true, p));
        assertEquals("Please use init() first", noCamera.message);
    }

    @Test
    public void customMessagesAndRemoteUsersReachJS() {
        // sendCustomCmdMsg rejects with a different text for each failure: before init, after init
        // but outside a room, and a null message inside a room; only text sent from inside a room
        // resolves true.
        JSPromise outside = call(p -> video.sendCustomCmdMsg(1, "hi", true, true, p));
        assertEquals("Please init first", outside.message);
        video.init(new JSPromise());
        JSPromise notInRoom = call(p -> video.sendCustomCmdMsg(1, "hi", true, true, p));
        assertEquals("Send fail", notInRoom.message);
        initAndEnter(1234);
        JSPromise sent = call(p -> video.sendCustomCmdMsg(1, "hi", true, true, p));
        assertEquals(true, sent.value);
        JSPromise broken = call(p -> video.sendCustomCmdMsg(1, null, true, true, p));
        assertEquals("have Error", broken.message);

        // RemoteUser plays a second participant; its payloads are UTF-8 bytes, so the Chinese text
        // checks how the module decodes them, and the second message arrives with seq 2.
        TRTCCloud.RemoteUser bob = new TRTCCloud.RemoteUser("bob");
        bob.enter();
        bob.sendCustomCmdMsg(7, "你好".getBytes(StandardCharsets.UTF_8));
        bob.sendCustomCmdMsg(7, "bye".getBytes(StandardCharsets.UTF_8));
        bob.setVideoAvailable(true);
        bob.setAudioAvailable(false);
        bob.leave(1);

        List<JavaOnlyMap> received = events("onRecvCustomCmdMsg");
        assertEquals("你好", received.get(0).getString("message"));
        assertEquals("bye", received.get(1).getString("message"));
        assertEquals(2, received.get(1).getInt("seq"));
        assertEquals(7, received.get(0).getInt("cmdID"));
        assertTrue(events("onUserVideoAvailable").get(0).getBoolean("available"));
        assertFalse(events("onUserAudioAvailable").get(0).getBoolean("available"));
        assertEquals("bob", events("onOtherLeaveRoom").get(0).getString("userId"));
        assertEquals(1, events("onOtherLeaveRoom").get(0).getInt("reason"));
    }
}
