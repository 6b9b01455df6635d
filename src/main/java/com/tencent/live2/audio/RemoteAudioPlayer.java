/*
 * Plays one remote user's audio stream through the shared audio engine and reports its volume
 * level and jitter-buffer events to a single listener. Mute state, playout volume and the user id
 * are kept locally, so startPlayback can re-apply them and every engine call is keyed by the
 * stored remoteUserId. Volume reporting runs on a main-looper Handler: setVolumeInterval starts or
 * stops a VolumeTask that polls the engine and reposts itself. Jitter-buffer notices arrive
 * through the stream event listener this object registers.
 */
package com.tencent.live2.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.AudioServerConfig;
import com.tencent.liteav.audio.RemoteAudioStreamEventListener;
import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.liteav.basic.config.AudioCacheConfig;
import com.tencent.liteav.basic.context.ContextManager;
import com.tencent.live2.V2TXLivePlayer;

public class RemoteAudioPlayer implements RemoteAudioStreamEventListener {

    private boolean remoteMuted;
    private AudioEventListener listener;

    private int volumeInterval = 0;
    private VolumeTask volumeTask = null;
    private String remoteUserId = "";
    private boolean volumeEvaluation = false;
    private int playoutVolume = 100;

    private final Handler handler;
    private final V2TXLivePlayer player;

    /**
     * The context is stored in ContextManager before the engine is created, because the engine
     * parameters are read from it; the DSP flag comes from saved preferences.
     */
    protected RemoteAudioPlayer(Context ctx, V2TXLivePlayer player) {
        this.player = player;
        this.handler = new Handler(Looper.getMainLooper());
        ContextManager.getInstance().setContext(ctx);
        AudioServerConfig config = AudioServerConfig.loadFromSharedPreferences(ctx);
        TXCAudioEngine.CreateInstance(ctx, ContextManager.getInstance().getAudioEngineParam(), config.isAudioDeviceDSPEnabled());
    }

    private void setVolumeEvaluation(boolean enable, int vadInterval) {
        // The flag is kept so that startPlayback can apply the same evaluation setting again.
        volumeEvaluation = enable;
        TXCAudioEngine.enableAudioVolumeEvaluation(enable, vadInterval);
    }

    private void startVolumeTask() {
        if (player != null) {
            // Evaluation is switched on only when the interval is positive.
            setVolumeEvaluation(volumeInterval > 0, volumeInterval);
            if (volumeInterval > 0) {
                if (null == volumeTask)
                    volumeTask = new VolumeTask();
                volumeTask.setInterval(volumeInterval);
                if (null != handler) {
                    // Removing before posting keeps a single pending run, so calling
                    // setVolumeInterval(500) twice still leaves one task due in 500 ms.
                    handler.removeCallbacks(volumeTask);
                    handler.postDelayed(volumeTask, volumeInterval);
                }
            }
        }
    }

    private void stopVolumeTask() {
        setVolumeEvaluation(false, 0);

        if (null != handler)
            handler.removeCallbacks(volumeTask);
        // Dropping the task means the next start builds a fresh one.
        volumeTask = null;
        volumeInterval = 0;
    }

    /** Periodically reports the remote playout volume level while the player is playing. */
    private class VolumeTask implements Runnable {
        private int interval = 300;

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // A level is reported only while the player is playing, but the task still reschedules
            // itself when it is not.
            if (player != null && player.isPlaying() == 1) {
                int level = getVolumeLevel();
                if (listener != null) {
                    listener.onVolumeLevel(level);
                }
            }
            // The task reposts the volumeTask field, so after stopVolumeTask sets that field to
            // null any run already in progress posts null.
            if (handler != null && interval > 0) {
                handler.postDelayed(volumeTask, interval);
            }
        }
    }

    protected void startPlayback() {
        // The stored flag is re-applied here with a fixed 300 ms interval.
        TXCAudioEngine.enableAudioVolumeEvaluation(volumeEvaluation, 300);
        // Cache times are configured in seconds and passed in milliseconds, so 1.5 becomes 1500.
        TXCAudioEngine.getInstance().setRemoteAudioCacheParams(
                remoteUserId,
                false,
                (int) (AudioCacheConfig.defaultCacheTime * 1000),
                (int) (AudioCacheConfig.defaultCacheTime * 1000),
                (int) (AudioCacheConfig.defaultMaxCacheTime * 1000)
        );

        TXCAudioEngine.getInstance().muteRemoteAudio(remoteUserId, remoteMuted);
        TXCAudioEngine.getInstance().setRemotePlayoutVolume(remoteUserId, playoutVolume);
        TXCAudioEngine.getInstance().setRemoteAudioStreamEventListener(remoteUserId, this);
        // The listener is registered before the stream starts, so early jitter notices reach this
        // object.
        TXCAudioEngine.getInstance().startRemoteAudio(remoteUserId, false);
    }

    protected void setAudioCacheParams(float min, float max) {
        // The minimum is passed for both the first and the second cache parameter.
        TXCAudioEngine.getInstance().setRemoteAudioCacheParams(
                remoteUserId,
                false,
                (int) (min * 1000),
                (int) (min * 1000),
                (int) (max * 1000)
        );
    }

    protected void setPlayoutVolume(int volume) {
        playoutVolume = volume;
        TXCAudioEngine.getInstance().setRemotePlayoutVolume(remoteUserId, playoutVolume);
    }

    protected void setEventListener(AudioEventListener listener) {
        this.listener = listener;
    }

    protected void setRemoteUserId(String userId) {
        remoteUserId = userId;
    }

    protected void setRemoteMuted(boolean muted) {
        remoteMuted = muted;
        TXCAudioEngine.getInstance().muteRemoteAudio(remoteUserId, remoteMuted);
    }

    protected void stopPlayback() {
        // Listeners are cleared before the stream stops, so no callbacks arrive for a stream that
        // has been torn down.
        TXCAudioEngine.getInstance().setRemoteAudioStreamEventListener(remoteUserId, null);
        TXCAudioEngine.getInstance().setSetAudioEngineRemoteStreamDataListener(remoteUserId, null);
        TXCAudioEngine.getInstance().stopRemoteAudio(remoteUserId);
    }

    protected void setVolumeInterval(int interval) {
        if (interval > 0) {
            // Positive intervals are clamped to at least 100 ms, so 50 becomes 100, while zero or
            // a negative value stops reporting.
            volumeInterval = Math.max(interval, 100);
            startVolumeTask();
        } else {
            volumeInterval = 0;
            stopVolumeTask();
        }
    }

    protected int getVolumeLevel() {
        return TXCAudioEngine.getInstance().getRemotePlayoutVolumeLevel(remoteUserId);
    }

    @Override
    public void onAudioJitterBufferNotify(String userId, int type, String data) {
        if(listener != null) {
            listener.onJitterBuffer(type, data);
        }
    }

    protected interface AudioEventListener {
        void onVolumeLevel(int level);
        void onJitterBuffer(int type, String data);
    }
}
