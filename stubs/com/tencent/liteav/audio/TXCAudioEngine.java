/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The audio engine: it keeps each remote stream's state; there is no sound device here. */
public class TXCAudioEngine {
    /** The engine's start parameters; the stand-in takes none. */
    public static class AudioEngineParam {
    }

    /** One remote stream, by its user id. */
    public static class RemoteStream {
        public boolean started;
        public boolean muted;
        public int volume = 100;
        public int minCacheMs;
        public int maxCacheMs;
        public RemoteAudioStreamEventListener listener;
    }

    private static TXCAudioEngine sInstance;
    public static boolean volumeEvaluationEnabled;
    public static int volumeEvaluationIntervalMs;

    private final Map<String, RemoteStream> streams = new HashMap<>();

    public static synchronized void CreateInstance(Context context, AudioEngineParam param, boolean dspEnabled) {
        if (sInstance == null) {
            sInstance = new TXCAudioEngine();
        }
    }

    public static synchronized TXCAudioEngine getInstance() {
        return sInstance;
    }

    public static void enableAudioVolumeEvaluation(boolean enable, int intervalMs) {
        volumeEvaluationEnabled = enable;
        volumeEvaluationIntervalMs = intervalMs;
    }

    public synchronized RemoteStream stream(String userId) {
        RemoteStream stream = streams.get(userId);
        if (stream == null) {
            stream = new RemoteStream();
            streams.put(userId, stream);
        }
        return stream;
    }

    public void setRemoteAudioCacheParams(String userId, boolean autoAdjust, int minCacheMs, int startCacheMs, int maxCacheMs) {
        RemoteStream stream = stream(userId);
        stream.minCacheMs = minCacheMs;
        stream.maxCacheMs = maxCacheMs;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        stream(userId).muted = mute;
    }

    public void setRemotePlayoutVolume(String userId, int volume) {
        stream(userId).volume = volume;
    }

    public void setRemoteAudioStreamEventListener(String userId, RemoteAudioStreamEventListener listener) {
        stream(userId).listener = listener;
    }

    /** The stand-in plays no decoded data out, so it keeps no such listener. */
    public void setSetAudioEngineRemoteStreamDataListener(String userId, Object listener) {
    }

    public void startRemoteAudio(String userId, boolean isTRTC) {
        stream(userId).started = true;
    }

    public void stopRemoteAudio(String userId) {
        stream(userId).started = false;
    }

    /** The level played out: the stream's volume while it plays unmuted, else 0. */
    public int getRemotePlayoutVolumeLevel(String userId) {
        RemoteStream stream = stream(userId);
        return stream.started && !stream.muted ? Math.min(100, stream.volume) : 0;
    }

    /** Tells the stream's listener of a jitter buffer event, as the audio decoder would. */
    public void notifyJitterBuffer(String userId, int type, String data) {
        RemoteAudioStreamEventListener listener = stream(userId).listener;
        if (listener != null) {
            listener.onAudioJitterBufferNotify(userId, type, data);
        }
    }
}
