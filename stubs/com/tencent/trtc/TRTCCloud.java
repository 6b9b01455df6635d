/* Stand-in for the TRTC SDK (native code for devices that talks to the vendor's RTC cloud): a plain room in this process. */
package com.tencent.trtc;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** One shared instance; its public fields are the state that the calls left, for a reader. */
public class TRTCCloud {
    private static TRTCCloud sInstance;

    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    public TRTCCloudDef.TRTCParams params;
    public boolean inRoom;
    /** The quality of the local audio, 0 while it is stopped. */
    public int localAudioQuality;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public boolean allRemoteAudioMuted;
    public final Set<String> mutedRemoteAudio = new HashSet<>();
    public TXCloudVideoView localPreview;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public int gSensorMode;
    public TRTCCloudDef.TRTCRenderParams localRenderParams;
    public TRTCCloudDef.TRTCVideoEncParam videoEncParam;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Enters with a positive app id and room and a user; anything else fails with -3301. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params.sdkAppId <= 0 || params.roomId <= 0 || params.userId == null || params.userId.isEmpty()) {
            if (listener != null) {
                listener.onError(-3301, "enter room failed: invalid sdkAppId, roomId or userId", null);
            }
            return;
        }
        this.params = params;
        inRoom = true;
        if (listener != null) {
            listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
        }
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        remoteViews.clear();
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        if (!inRoom) {
            if (listener != null) {
                listener.onSwitchRoom(-1, "not in a room");
            }
            return;
        }
        params.roomId = config.roomId;
        params.userSig = config.userSig;
        remoteViews.clear();
        if (listener != null) {
            listener.onSwitchRoom(0, "");
        }
    }

    public void startLocalAudio(int quality) {
        localAudioQuality = quality;
    }

    public void stopLocalAudio() {
        localAudioQuality = 0;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localPreview = view;
        if (listener != null) {
            listener.onCameraDidReady();
        }
    }

    public void stopLocalPreview() {
        localPreview = null;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void stopRemoteView(String userId, int streamType) {
        stopRemoteView(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    /** Sends to the others in the room; there is no room to send to outside one. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        return inRoom;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    /** The stand-in's entry for the other side: a remote member of the shared instance's room. */
    public static class RemoteUser {
        private final String userId;
        private int seq;

        public RemoteUser(String userId) {
            this.userId = userId;
        }

        /** The room's listener, or one that hears nothing when there is no room or listener. */
        private static TRTCCloudListener listener() {
            TRTCCloudListener listener = sInstance != null && sInstance.inRoom ? sInstance.listener : null;
            return listener != null ? listener : new TRTCCloudListener() {
            };
        }

        public void enter() {
            listener().onRemoteUserEnterRoom(userId);
        }

        public void leave(int reason) {
            listener().onRemoteUserLeaveRoom(userId, reason);
        }

        public void setVideoAvailable(boolean available) {
            listener().onUserVideoAvailable(userId, available);
        }

        public void setAudioAvailable(boolean available) {
            listener().onUserAudioAvailable(userId, available);
        }

        /** Only a message that reaches a room takes the next sequence number. */
        public void sendCustomCmdMsg(int cmdID, byte[] data) {
            if (sInstance != null && sInstance.inRoom && sInstance.listener != null) {
                sInstance.listener.onRecvCustomCmdMsg(userId, cmdID, ++seq, data);
            }
        }
    }
}
