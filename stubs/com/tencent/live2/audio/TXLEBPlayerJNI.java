/* Stand-in for LiteAV's WebRTC receiver (native code) and its link to the stream's server. */
package com.tencent.live2.audio;

import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.liteav.videobase.codec.EncodedVideoFrame;

/**
 * The stream's receiver. Its other side (the stream's server, reached through MediaSource) hands
 * it frames, audio events and the network's state, which it passes to its callback.
 */
public class TXLEBPlayerJNI {
    public interface Callback {
        void onEncodedVideo(EncodedVideoFrame videoFrame);

        void onNetState(int state);

        void onError(int code);

        void onRequestKeyFrame();

        void onOnlineLog(String format, Object... args);

        void reportPlayoutStatus(int pts);

        int onRequestVideoDecodeCacheNum();

        void onSetHWDecoderMaxCache(int width, int height);
    }

    public boolean aacEnabled;
    public boolean encryptionEnabled;
    public boolean h265Enabled;
    public boolean receiveAudio;
    public boolean receiveVideo;
    public boolean flexFecEnabled;
    public String userId;
    public String url;
    public long lastRenderedPts;
    private Callback callback;

    public void enableAAC(boolean enable) {
        aacEnabled = enable;
    }

    public void enableEncryption(boolean enable) {
        encryptionEnabled = enable;
    }

    public void enableH265(boolean enable) {
        h265Enabled = enable;
    }

    public void enableReceiveAudio(boolean enable) {
        receiveAudio = enable;
    }

    public void enableReceiveVideo(boolean enable) {
        receiveVideo = enable;
    }

    public void enableFlexFec(boolean enable) {
        flexFecEnabled = enable;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start(String url) {
        this.url = url;
    }

    public void stop() {
        url = null;
    }

    public void notifyRenderFramePTS(long pts) {
        lastRenderedPts = pts;
    }

    /** The server's side: a video frame arrives. */
    public void receiveVideo(EncodedVideoFrame frame) {
        if (url != null && receiveVideo) {
            callback.onEncodedVideo(frame);
        }
    }

    /** The server's side: the audio decoder reports a jitter buffer event for this stream. */
    public void receiveAudioEvent(int type, String data) {
        if (url != null && receiveAudio) {
            TXCAudioEngine.getInstance().notifyJitterBuffer(userId, type, data);
        }
    }

    /** The server's side: the network's state changes (0 loading, 1 connected, 2 lost, 3 given up). */
    public void changeNetState(int state) {
        if (url != null) {
            callback.onNetState(state);
        }
    }

    /** The server's side: the stream fails with code. */
    public void fail(int code) {
        if (url != null) {
            callback.onError(code);
        }
    }
}
