/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videoengine.player;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.ImageView;

import com.tencent.liteav.videobase.codec.EncodedVideoFrame;
import com.tencent.liteav.videobase.event.VideoEvent;
import com.tencent.liteav.videobase.event.VideoEventListener;
import com.tencent.liteav.videobase.event.VideoStatus;
import com.tencent.liteav.videobase.frame.PixelFrame;
import com.tencent.liteav.videobase.snapshot.SnapshotListener;
import com.tencent.liteav.videoengine.render.CustomRenderListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Takes encoded frames, "decodes" them (a frame's bytes stand for its pixels), reports the
 * decoder's events and statuses and renders each frame: to the display view, to a custom
 * renderer and to the listener. Frames wait in the decode cache while paused.
 */
public class VideoPlayer {
    public interface Listener {
        void onRenderFramePts(long pts);
    }

    private final VideoEventListener eventListener;
    private final ArrayDeque<EncodedVideoFrame> decodeCache = new ArrayDeque<>();
    private Listener listener;
    private TXCloudVideoView displayView;
    private int rotation;
    private ImageView.ScaleType fillMode;
    private PixelFrame.PixelFormat customFormat;
    private PixelFrame.BufferType customBufferType;
    private CustomRenderListener customRenderListener;
    private boolean started;
    private boolean paused;
    private boolean decodeStarted;
    private EncodedVideoFrame lastRendered;
    private long fpsWindowStart;
    private int fpsWindowFrames;

    public VideoPlayer(VideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void initialize() {
        decodeStarted = false;
        lastRendered = null;
        decodeCache.clear();
    }

    public void start() {
        started = true;
        paused = false;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        decodeCache.clear();
        lastRendered = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        while (!decodeCache.isEmpty()) {
            render(decodeCache.poll());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The view that shows the video; it turns by the render rotation. */
    public void setDisplayView(TXCloudVideoView view) {
        displayView = view;
        if (view != null) {
            view.setRotation(rotation);
        }
    }

    public void setRotation(int degrees) {
        rotation = degrees;
        setDisplayView(displayView);
    }

    /**
     * This stub only stores the fill mode and never applies it to the display view, whereas a real
     * player scales the rendered picture by it.
     */
    public void setFillMode(ImageView.ScaleType fillMode) {
        this.fillMode = fillMode;
    }

    public void setCustomRenderListener(PixelFrame.PixelFormat format, PixelFrame.BufferType bufferType, CustomRenderListener listener) {
        customFormat = format;
        customBufferType = bufferType;
        customRenderListener = listener;
    }

    public int getDecodeCacheNum() {
        return decodeCache.size();
    }

    public void setHWDecoderMaxCache(int width, int height) {
    }

    /** Decodes a frame; the first one starts the decoder, and one without a size fails it. */
    public void pushEncodedFrame(EncodedVideoFrame frame) {
        if (!started) {
            return;
        }
        if (!decodeStarted) {
            if (frame.width <= 0 || frame.height <= 0) {
                eventListener.onVideoError(VideoEvent.ERR_VIDEO_DECODE_START_FAILED_ILLEGAL_ARGUMENT, "invalid frame size", "");
                return;
            }
            decodeStarted = true;
            eventListener.onStatusUpdate(VideoStatus.DECODER_IS_HARDWARE, false);
            eventListener.onStatusUpdate(VideoStatus.DECODER_STREAM_CODEC_TYPE, frame.codecType);
            eventListener.onPlayEvent(VideoEvent.EVT_VIDEO_DECODE_START_DECODE_FIRST_FRAME, "", "");
        }
        decodeCache.add(frame);
        if (!paused) {
            resume();
        }
    }

    private void render(EncodedVideoFrame frame) {
        long now = SystemClock.elapsedRealtime();
        if (lastRendered == null) {
            eventListener.onPlayEvent(VideoEvent.EVT_VIDEO_DECODE_FIRST_FRAME_DECODED, "", "");
            fpsWindowStart = now;
            fpsWindowFrames = 0;
        } else {
            fpsWindowFrames++;
        }
        lastRendered = frame;
        eventListener.onStatusUpdate(VideoStatus.STATUS_VIDEO_CONSUMER_WIDTH, frame.width);
        eventListener.onStatusUpdate(VideoStatus.STATUS_VIDEO_CONSUMER_HEIGHT, frame.height);
        if (now - fpsWindowStart >= 1000) {
            eventListener.onStatusUpdate(VideoStatus.STATUS_VIDEO_RENDER_AVARAGE_FPS, fpsWindowFrames * 1000.0 / (now - fpsWindowStart));
            fpsWindowStart = now;
            fpsWindowFrames = 0;
        }
        if (listener != null) {
            listener.onRenderFramePts(frame.pts);
        }
        if (customRenderListener != null) {
            boolean texture = customBufferType == PixelFrame.BufferType.TEXTURE;
            customRenderListener.onRenderFrame(new PixelFrame(frame.width, frame.height,
                    texture ? null : frame.data,
                    customBufferType == PixelFrame.BufferType.BYTE_BUFFER ? ByteBuffer.wrap(frame.data) : null,
                    texture ? 0 : -1));
        }
    }

    /** Answers with a bitmap the size of the last rendered frame, or null before any frame. */
    public void snapshot(SnapshotListener listener) {
        EncodedVideoFrame frame = lastRendered;
        // In this stub the bitmap is a blank one of the last frame's size, whereas a real player's
        // snapshot holds the rendered picture.
        listener.onComplete(frame == null ? null : Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888));
    }
}
