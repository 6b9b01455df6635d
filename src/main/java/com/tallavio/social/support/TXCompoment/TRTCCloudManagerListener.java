/*
 * Declares the callbacks an implementer receives for a real-time audio and video room: errors,
 * network quality, entering, leaving and switching rooms, remote users joining, leaving or
 * toggling video, sub-stream and audio, voice volume, cross-room connections, audio effects,
 * statistics, camera readiness, custom command and SEI messages, and first video frames.
 */
package com.tallavio.social.support.TXCompoment;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public interface TRTCCloudManagerListener {
    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    /**
     * Carries one volume entry per user in the list plus a single overall volume.
     */
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    void onDisConnectOtherRoom(int errCode, String errMsg);

    void onAudioEffectFinished(int effectId, int code);

    void onStatistics(TRTCStatistics statistics);

    void onCameraDidReady();

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onRecvSEIMsg(String userId, byte[] data);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onSwitchRoom(int errCode, String errMsg);
}
