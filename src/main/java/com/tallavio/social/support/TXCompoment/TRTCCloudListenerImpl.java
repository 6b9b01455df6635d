/*
 * Adapts the TRTC SDK's callback base class to a TRTCCloudManagerListener. Each overridden
 * callback is passed on with the same arguments, on the thread the SDK calls it from, and nothing
 * is filtered, changed or stored on the way. Callbacks of the base class that are not overridden
 * here keep its own behaviour and never reach the manager listener.
 */
package com.tallavio.social.support.TXCompoment;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Hands every TRTC callback on to the TRTCCloudManagerListener it was given.
 */
public class TRTCCloudListenerImpl extends TRTCCloudListener {
    /**
     * Set once in the constructor and called without a null check, so it must not be null.
     */
    private final TRTCCloudManagerListener mListener;

    public TRTCCloudListenerImpl(TRTCCloudManagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        mListener.onError(errCode, errMsg, extraInfo);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // The same ArrayList the SDK passed is handed on, so the receiver works on the SDK's list
        // itself and not on a copy.
        mListener.onNetworkQuality(localQuality, remoteQuality);
    }

    @Override
    public void onEnterRoom(long result) {
        mListener.onEnterRoom(result);
    }

    @Override
    public void onExitRoom(int reason) {
        mListener.onExitRoom(reason);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        mListener.onRemoteUserEnterRoom(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        mListener.onRemoteUserLeaveRoom(userId, reason);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        mListener.onUserSubStreamAvailable(userId, available);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        mListener.onUserVideoAvailable(userId, available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        mListener.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // totalVolume is forwarded beside the per-user list; it is not computed from that list
        // here.
        mListener.onUserVoiceVolume(userVolumes, totalVolume);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        mListener.onConnectOtherRoom(userId, errCode, errMsg);
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        mListener.onDisConnectOtherRoom(errCode, errMsg);
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        mListener.onAudioEffectFinished(effectId, code);
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        mListener.onStatistics(statistics);
    }

    @Override
    public void onCameraDidReady() {
        mListener.onCameraDidReady();
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // The message bytes are passed on by reference, as received, without decoding or copying.
        mListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        // As with custom command messages, the SEI payload is forwarded as the same array
        // reference.
        mListener.onRecvSEIMsg(userId, data);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // streamType, width and height are forwarded as the SDK reports them, with no mapping to
        // other types.
        mListener.onFirstVideoFrame(userId, streamType, width, height);
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        mListener.onSwitchRoom(errCode, errMsg);
    }
}
