/*
 * Bridges the TRTC SDK to React Native JS: init() gets the shared TRTCCloud, installs a
 * TRTCCloudListenerImpl built around this module, caches the device and beauty managers, and
 * applies default beauty settings. JS then calls enterRoom, media controls and finally exitRoom or
 * destroySharedInstance. The SDK callbacks implemented here turn each event into a map and emit it
 * under the single device event "onEvent", with an "event" key naming the kind. The TRTC objects
 * live in public static fields, so the preview and remote video views reach the same instance.
 * Only enterRoom, switchCamera, sendCustomCmdMsg and stopLocalPreview check for it first; the
 * other controls expect init() to have run.
 */
package com.tallavio.social.support.TXCompoment;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class RNTXCloudVideoModule extends ReactContextBaseJavaModule implements TRTCCloudManagerListener {
    private ReactApplicationContext reactContext;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Set by init() and nulled by exitRoom(); the view classes read it statically, so a view
     * created while it is null starts no video.
     */
    public static TRTCCloud mTRTCCloud;
    /**
     * Both managers are set only by init(); exitRoom() leaves them assigned.
     */
    public static TXDeviceManager mTXDeviceManager;
    public static TXBeautyManager mTXBeautyManager;
    /**
     * Error code used when a promise rejects for a missing init() or a bad video config.
     */
    private String ERROR_TAG = "Error";

    public RNTXCloudVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Every forwarded callback passes Events.EVENT ("onEvent") here, so JS listens to one event
     * and switches on the map's "event" value.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * This runs exitRoom() first, so local audio and preview stop and the listener is detached
     * before the shared instance is destroyed. With no instance, before init() or after exitRoom(),
     * it resolves as well.
     */
    @ReactMethod
    public void destroySharedInstance(Promise promise) {
        if (mTRTCCloud != null) {
            exitRoom();
            TRTCCloud.destroySharedInstance();
            // exitRoom() has already cleared the shared instance
            if (mTRTCCloud != null) {
                mTRTCCloud.setListener(null);
            }
            mTRTCCloud = null;
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void enterRoom(int sdkAppId, String userId, String userSig, int roomId, int appScene, Promise promise) {
        if (mTRTCCloud != null) {
            // The promise resolves with code 0 once the request is issued; the enter result
            // reaches JS later through the onEnterRoom event.
            mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "");
            mTRTCCloud.enterRoom(mTRTCParams, appScene);
            WritableMap data = Arguments.createMap();
            data.putInt("code", 0);
            promise.resolve(data);
            return;
        }
        promise.reject(ERROR_TAG, "Please use init() first");
    }

    /**
     * Stops local audio and preview before leaving, then detaches the listener so later SDK
     * callbacks no longer reach this module. It nulls the static reference and destroys the shared
     * instance even when no instance existed. After this, init() must run again before entering
     * another room.
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    @ReactMethod
    public void exitRoom(Promise promise) {
        exitRoom();
        promise.resolve(true);
    }

    @Override
    public String getName() {
        return "RNTXCloudVideoModule";
    }

    @ReactMethod
    public synchronized void init(Promise promise) {
        // The managers must be fetched before the beauty setters below, because those setters call
        // mTXBeautyManager directly.
        mTRTCCloud = TRTCCloud.sharedInstance(reactContext);
        mTRTCCloud.setListener(new TRTCCloudListenerImpl(this));
        mTXDeviceManager = mTRTCCloud.getDeviceManager();
        mTXBeautyManager = mTRTCCloud.getBeautyManager();
        // Defaults applied at every init(): beauty 9, whiteness 9, ruddiness 9 and style 0. JS can
        // change them later through the same setters.
        setBeautyLevel(9);
        setWhitenessLevel(9);
        setRuddyLevel(9);
        setBeautyStyle(0);
        promise.resolve(true);
    }

    @ReactMethod
    public void muteAllRemoteAudio(boolean mute) {
        mTRTCCloud.muteAllRemoteAudio(mute);
    }

    @ReactMethod
    public void muteLocalAudio(boolean mute) {
        mTRTCCloud.muteLocalAudio(mute);
    }

    @ReactMethod
    public void muteLocalVideo(boolean mute) {
        mTRTCCloud.muteLocalVideo(mute);
    }

    @ReactMethod
    public void muteRemoteAudio(String userId, boolean mute) {
        mTRTCCloud.muteRemoteAudio(userId, mute);
    }

    /**
     * Callbacks left empty here are not forwarded to JS.
     */
    @Override
    public void onAudioEffectFinished(int effectId, int code) {

    }

    @Override
    public void onCameraDidReady() {
        // JS receives {ready: true, event: "onCameraDidReady"} under "onEvent".
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putBoolean("ready", true);
        cloudDict.putString("event", Events.EVENT_CAMERA_DID_READY.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {

    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {

    }

    @Override
    public void onEnterRoom(long result) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putString("event", Events.EVENT_ENTER_ROOM.toString());
        // The result is sent as a string, so 350 arrives as "350".
        cloudDict.putString("elapsed", result + "");
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle bundle) {
        // Each error shows a toast such as "onError: msg[-3301]". Only code -3301 also tears down,
        // and that teardown destroys the instance, so init() is needed again.
        Toast.makeText(reactContext, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
        // entering the room failed
        if (errCode == -3301) {
            exitRoom();
        }
    }

    @Override
    public synchronized void onExitRoom(int reason) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putString("event", Events.EVENT_EXIT_LEAVE.toString());
        cloudDict.putInt("reason", reason);
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // The payload bytes are decoded as UTF-8, matching how sendCustomCmdMsg encodes them; the
        // sender's userId is not included.
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putInt("cmdID", cmdID);
        cloudDict.putInt("seq", seq);
        cloudDict.putString("message", new String(message, StandardCharsets.UTF_8));
        cloudDict.putString("event", Events.EVENT_RECV_MSG.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String uid, int reason) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putString("userId", uid);
        cloudDict.putInt("reason", reason);
        // JS sees this as event "onOtherLeaveRoom", the string behind EVENT_OTHER_USER_VIDEO.
        cloudDict.putString("event", Events.EVENT_OTHER_USER_VIDEO.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {

    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putInt("errCode", errCode);
        cloudDict.putString("errMsg", errMsg);
        cloudDict.putString("event", Events.EVENT_SWITCH_ROOM.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putString("userId", userId);
        cloudDict.putBoolean("available", available);
        cloudDict.putString("event", Events.EVENT_USER_AUDIO.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        WritableMap cloudDict = Arguments.createMap();
        cloudDict.putString("userId", userId);
        cloudDict.putBoolean("available", available);
        cloudDict.putString("event", Events.EVENT_USER_VIDEO.toString());
        sendEvent(reactContext, Events.EVENT.toString(), cloudDict);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @ReactMethod
    public void sendCustomCmdMsg(int cmdID, String message, boolean reliable, boolean ordered, Promise promise) {
        // Resolves true only when the SDK accepts the bytes. Each failure rejects with code "Send
        // Error": "Send fail" when the SDK refuses, "Please init first" with no instance, and
        // "have Error" for any thrown exception, such as a null message failing in getBytes.
        try {
            if (mTRTCCloud != null) {
                if (mTRTCCloud.sendCustomCmdMsg(cmdID, message.getBytes(StandardCharsets.UTF_8), reliable, ordered)) {
                    promise.resolve(true);
                    return;
                }
                promise.reject("Send Error", "Send fail");
                return;
            }
            promise.reject("Send Error", "Please init first");
            return;
        } catch (Exception e) {
            promise.reject("Send Error", "have Error");
        }
    }

    @ReactMethod
    public void setBeautyLevel(int beautyLevel) {
        mTXBeautyManager.setBeautyLevel(beautyLevel);
    }

    @ReactMethod
    public void setBeautyStyle(int beautyStyle) {
        mTXBeautyManager.setBeautyStyle(beautyStyle);
    }

    @ReactMethod
    public void setGSensorMode(int mode) {
        mTRTCCloud.setGSensorMode(mode);
    }

    @ReactMethod
    public void setLocalRenderParams() {
        // Applies a default-constructed TRTCRenderParams; JS passes no settings.
        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
        mTRTCCloud.setLocalRenderParams(trtcRenderParams);
    }

    @ReactMethod
    public void setRuddyLevel(int ruddyLevel) {
        mTXBeautyManager.setRuddyLevel(ruddyLevel);
    }

    @ReactMethod
    public void setVideoConfig(ReadableMap config, Promise promise) {
        // All four keys are required, because a missing key makes the ReadableMap getter throw.
        // That exception, or a missing instance, is caught and rejected with its text; on success
        // the promise resolves 1.
        try {

            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = config.getInt("videoResolution");
            encParam.videoResolutionMode = config.getInt("videoResolutionMode");
            encParam.videoFps = config.getInt("videoFps");
            encParam.enableAdjustRes = config.getBoolean("enableAdjustRes");
            mTRTCCloud.setVideoEncoderParam(encParam);
            promise.resolve(1);
        } catch (Exception e) {
            promise.reject(ERROR_TAG, e.toString());
        }
    }

    @ReactMethod
    public void setWhitenessLevel(int whitenessLevel) {
        mTXBeautyManager.setWhitenessLevel(whitenessLevel);
    }

    /**
     * The default quality, for Java callers. JS calls startLocalAudio(quality): the bridge takes one
     * method per name.
     */
    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio(2);
    }

    @ReactMethod
    public void startLocalAudio(int quality) {
        mTRTCCloud.startLocalAudio(quality);
    }

    @ReactMethod
    public void stopAllRemoteView() {
        mTRTCCloud.stopAllRemoteView();
    }

    @ReactMethod
    public void stopLocalAudio() {
        mTRTCCloud.stopLocalAudio();
    }

    @ReactMethod
    public void stopLocalPreview() {
        // Guarded so that it does nothing before init() or after exitRoom().
        if (mTRTCCloud == null) {
            return;
        }
        mTRTCCloud.stopLocalPreview();
    }

    @ReactMethod
    public void stopRemoteView(String userId, int streamType) {
        mTRTCCloud.stopRemoteView(userId, streamType);
    }

    @ReactMethod
    public void switchCamera(Boolean isFrontCamera, Promise promise) {
        if (mTRTCCloud != null) {
            // The manager is checked only through mTRTCCloud, since init() assigns both together.
            mTXDeviceManager.switchCamera(isFrontCamera);
            WritableMap data = Arguments.createMap();
            data.putInt("code", 0);
            promise.resolve(data);
            return;
        }
        promise.reject(ERROR_TAG, "Please use init() first");
    }

    @ReactMethod
    public void switchRoom(int roomID, String userSig) {
        // No promise is returned; the result reaches JS as an "onSwitchRoom" event carrying
        // errCode and errMsg.
        TRTCCloudDef.TRTCSwitchRoomConfig trtcSwitchRoomConfig = new TRTCCloudDef.TRTCSwitchRoomConfig();
        trtcSwitchRoomConfig.roomId = roomID;
        trtcSwitchRoomConfig.userSig = userSig;
        mTRTCCloud.switchRoom(trtcSwitchRoomConfig);
    }

    /**
     * toString() gives the JS-facing string, used both as the device event name (EVENT) and as the
     * "event" value. A constant's name can differ from its string, as with EVENT_OTHER_USER_VIDEO.
     */
    public enum Events {
        EVENT("onEvent"),// 自定义TRTC Event
        EVENT_ENTER_ROOM("onEnterRoom"),// 进入房间
        EVENT_EXIT_LEAVE("onLeaveRoom"),// 退出房间
        EVENT_OTHER_USER_VIDEO("onOtherLeaveRoom"),// 有用户离开房间
        EVENT_USER_VIDEO("onUserVideoAvailable"),// 远端视频状态发生变化
        EVENT_USER_AUDIO("onUserAudioAvailable"),// 远端音频状态发生变化
        EVENT_SWITCH_ROOM("onSwitchRoom"),// 房间切换
        EVENT_RECV_MSG("onRecvCustomCmdMsg"),// 消息回调
        EVENT_CAMERA_DID_READY("onCameraDidReady");// 相机准备就绪

        private final String mName;

        Events(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
