/* Stand-in for LiteAV's WebRTC receiver (native code) and its link to the stream's server. */
package com.tencent.live2.audio;

import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.liteav.basic.module.TXCStatus;
import com.tencent.liteav.basic.util.TXCTimeUtil;
import com.tencent.liteav.videobase.codec.EncodedVideoFrame;

/**
 * The stream's receiver. Its other side (the stream's server, reached through MediaSource) hands
 * it frames, audio events and the network's state, which it passes to its callback, and audio. It
 * measures the bitrates of what it receives.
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
    private String traceId;
    private long windowStart;
    private long videoBytes;
    private long audioBytes;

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

    /** MediaSource's side: from now on, the bitrates of what arrives are written under traceId. */
    synchronized void measureUnder(String traceId) {
        this.traceId = traceId;
        windowStart = TXCTimeUtil.getTimeTick();
        videoBytes = 0;
        audioBytes = 0;
    }

    /** Counts the bytes received; each second or more, writes the video and audio kbit/s. */
    private synchronized void count(int video, int audio) {
        videoBytes += video;
        audioBytes += audio;
        long elapsed = TXCTimeUtil.getTimeTick() - windowStart;
        if (elapsed >= 1000) {
            TXCStatus.setValue(traceId, 7101, (int) (videoBytes * 8 / elapsed));
            TXCStatus.setValue(traceId, 7102, (int) (audioBytes * 8 / elapsed));
            measureUnder(traceId);
        }
    }

    /** The server's side: a video frame arrives. */
    public void receiveVideo(EncodedVideoFrame frame) {
        if (url != null && receiveVideo) {
            count(frame.data.length, 0);
            callback.onEncodedVideo(frame);
        }
    }

    /** The server's side: an audio packet arrives. */
    public void receiveAudio(byte[] packet) {
        if (url != null && receiveAudio) {
            count(0, packet.length);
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
