/*
 * Plays a live stream by wiring a native session (TXLEBPlayerJNI) to a VideoPlayer for decoding
 * and rendering and a RemoteAudioPlayer for audio, then reporting to a V2TXLivePlayerObserver.
 * startPlay configures the native session, starts both players and MediaSource, and starts a
 * two-second timer; stopPlay and a failed reconnect tear them down in the same order. Native,
 * decoder and audio callbacks arrive on other threads and are posted to the main looper. There
 * they update the shared loading, first-frame and playing flags and drive audio and video status
 * changes, which are filtered through V2TXLiveUtils.isNextPlayerStatusValid. Metrics are written
 * to TXCStatus under a per-session traceId and read back by the timer to fill the statistics it
 * reports.
 */
package com.tencent.live2.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.basic.module.TXCStatus;
import com.tencent.liteav.basic.util.LooperHandler;
import com.tencent.liteav.basic.util.LooperTimer;
import com.tencent.liteav.basic.util.TXCSystemUtil;
import com.tencent.liteav.basic.util.TXCTimeUtil;
import com.tencent.liteav.videobase.codec.CodecType;
import com.tencent.liteav.videobase.codec.EncodedVideoFrame;
import com.tencent.liteav.videobase.event.VideoEvent;
import com.tencent.liteav.videobase.event.VideoEventListener;
import com.tencent.liteav.videobase.event.VideoStatus;
import com.tencent.liteav.videobase.frame.PixelFrame;
import com.tencent.liteav.videobase.snapshot.SnapshotListener;
import com.tencent.liteav.videoengine.player.VideoPlayer;
import com.tencent.liteav.videoengine.render.CustomRenderListener;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLiveUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Implements the public player API and also serves as the listener for the timer, video player,
 * audio player, video events and native session, so every component reports back to this one
 * instance.
 */
public class TXLEBPlayerImpl extends V2TXLivePlayer
        implements LooperTimer.Callback,
                VideoPlayer.Listener,
                RemoteAudioPlayer.AudioEventListener,
                VideoEventListener,
                TXLEBPlayerJNI.Callback{
    private static final String TAG = "TXLEBPlayerImpl";
    /**
     * Created once per instance; stopPlay stops playback, and a later startPlay starts it again.
     */
    private final RemoteAudioPlayer audioPlayer;
    /**
     * Re-initialized on every startPlay because stopPlayInner releases it.
     */
    private final VideoPlayer videoPlayer;
    private final TXLEBPlayerJNI jniPlayer;
    /**
     * Every observer callback and every read or write of the session flags and status fields
     * inside posted runnables goes through this handler, so that work runs in FIFO order on the
     * main thread.
     */
    private final LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    /**
     * True between a buffering start from onNetState(0) and the next encoded video frame; used to
     * pick BufferingBegin or BufferingEnd transitions.
     */
    private boolean loading;
    /**
     * Set once per session on the first decode-start event; status updates for video are only sent
     * after this is true.
     */
    private boolean firstVideoFrameReceived;
    private boolean firstAudioFrameReceived;
    private boolean playing;

    private V2TXLiveDef.V2TXLiveRotation renderRotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveFillMode renderFillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
    /**
     * Last audio status sent to the observer; it is only changed on the main looper, except for
     * the direct reset in startPlay.
     */
    private V2TXLiveDef.V2TXLivePlayStatus audioPlayStatus = V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped;
    private V2TXLiveDef.V2TXLivePlayStatus videoPlayStatus = V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped;

    private boolean debugViewEnabled;
    /**
     * Key under which all TXCStatus values of the current session are stored; also given to the
     * audio player and native session as their user id.
     */
    private String traceId = "";
    private V2TXLivePlayer publicPlayer;
    private V2TXLivePlayerObserver playerObserver;
    private TXCloudVideoView videoView;
    private MediaSource mediaSource;
    private LooperTimer timer;
    /**
     * One object that is reused: each timer tick overwrites its fields and posts it to the
     * observer.
     */
    private V2TXLiveDef.V2TXLivePlayerStatistics statistics;
    private boolean hardwareDecoder = false;

    /**
     * The audio player gets this instance both as a constructor argument and as its event
     * listener; the timer is bound to the main looper but is only started by startPlay.
     */
    public TXLEBPlayerImpl(V2TXLivePlayer publicPlayer, Context context) {
        this.publicPlayer = publicPlayer;
        audioPlayer = new RemoteAudioPlayer(context, this);
        audioPlayer.setEventListener(this);
        videoPlayer = new VideoPlayer(this);
        jniPlayer = new TXLEBPlayerJNI();
        mediaSource = new MediaSource(context, jniPlayer);
        timer = new LooperTimer(Looper.getMainLooper(), this);
        statistics = new V2TXLiveDef.V2TXLivePlayerStatistics();
    }

    /**
     * Appends the last four digits of the time tick to the URL so repeated plays of one URL get
     * distinct keys; for example, URL "stream" at tick 123456789 gives "stream-6789".
     */
    private void generateTraceId(String url) {
        traceId = String.format(Locale.ENGLISH, "%s-%d", url, TXCTimeUtil.getTimeTick() % 10000L);
    }

    private void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Keeps the view so startPlay and resumeVideo can reattach it after stopPlayInner or
     * pauseVideo has detached it from the video player.
     */
    private void setVideoView(TXCloudVideoView videoView) {
        this.videoView = videoView;
        videoPlayer.setDisplayView(videoView);
        TXCLog.i(TAG, "update video view to %s", videoView);
    }

    /**
     * The check and the assignment run inside the posted runnable, so audioPlayStatus is only
     * changed on the main looper; a transition the utility rejects is dropped without notifying
     * the observer. Each notification gets a new empty Bundle.
     */
    private void updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!V2TXLiveUtils.isNextPlayerStatusValid(audioPlayStatus, status, reason)) {
                    return;
                }
                audioPlayStatus = status;
                if (playerObserver != null) {
                    playerObserver.onAudioPlayStatusUpdate(publicPlayer, audioPlayStatus, reason, new Bundle());
                }
            }
        });
    }

    /**
     * Same as updateAudioPlayStatus but for videoPlayStatus and onVideoPlayStatusUpdate; callers
     * on the main looper still post again, so the status is delivered after the current runnable
     * finishes.
     */
    private void updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!V2TXLiveUtils.isNextPlayerStatusValid(videoPlayStatus, status, reason)) {
                    return;
                }
                videoPlayStatus = status;
                if (playerObserver != null) {
                    playerObserver.onVideoPlayStatusUpdate(publicPlayer, videoPlayStatus, reason, new Bundle());
                }
            }
        });
    }

    /**
     * All options and the callback are set before start(url), so the session already has its
     * configuration and this instance as receiver when it begins.
     */
    private void startNativePlayer(String url) {
        jniPlayer.enableAAC(true);
        jniPlayer.enableEncryption(false);
        jniPlayer.enableH265(false);
        jniPlayer.enableReceiveAudio(true);
        jniPlayer.enableReceiveVideo(true);
        jniPlayer.enableFlexFec(true);
        jniPlayer.setUserId(traceId);
        jniPlayer.setCallback(this);
        jniPlayer.start(url);
    }

    private void stopNativePlayer() {
        jniPlayer.stop();
    }

    private void logInfo(String msg) {
        TXCLog.i(TAG, "v2_api_leb_player_impl(" + this + ") " + msg);
    }

    private void logError(String msg) {
        TXCLog.e(TAG, "v2_api_leb_player_impl(" + this + ") " + msg);
    }

    private void logWarning(String msg) {
        TXCLog.w(TAG, "v2_api_leb_player_impl(" + this + ") " + msg);
    }

    /**
     * Resets the flags so the next startPlay detects first frames again. The listener is cleared
     * before stop and release, so late video events do not reach this instance. The native session
     * is stopped last. MediaSource and the timer are not touched here, so callers stop them first.
     */
    private void stopPlayInner() {
        logInfo("stopPlayInner: ");

        firstVideoFrameReceived = false;
        firstAudioFrameReceived = false;
        loading = false;
        playing = false;

        videoPlayer.setDisplayView(null);
        videoPlayer.setListener(null);
        videoPlayer.stop();
        videoPlayer.release();
        audioPlayer.stopPlayback();

        stopNativePlayer();
    }

    /**
     * Runs on the caller's thread and only records the value under the session key; nothing is
     * posted.
     */
    @Override
    public void reportPlayoutStatus(int pts) {
        TXCStatus.setValue(traceId, 5006, pts);
    }

    /**
     * Only the event code checked below does anything: its first occurrence per session marks the
     * first audio frame, stamps the time and reports audio Playing. Any later occurrence and every
     * other code are ignored.
     */
    @Override
    public void onJitterBuffer(final int event, final String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (event == 2026 && !firstAudioFrameReceived) {
                    logInfo("onEvent: onRecvFirstAudioFrame.");
                    firstAudioFrameReceived = true;

                    TXCStatus.setValue(traceId, 2033, TXCTimeUtil.getTimeTick());
                    updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
                }
            }
        });
    }

    /**
     * jniPlayer is assigned in the constructor, so each render timestamp goes straight to the
     * native side on the renderer's thread.
     */
    @Override
    public void onRenderFramePts(long pts) {
        if (jniPlayer != null) {
            jniPlayer.notifyRenderFramePTS(pts);
        }
    }

    @Override
    public void onPlayEvent(VideoEvent event, String eventUucode, String serverId, Object... customInf) {
        switch (event) {
            case EVT_VIDEO_DECODE_START_DECODE_FIRST_FRAME: {
                // Reported once per session; repeated first-frame events after that are ignored.
                // The flag is read and set on the main looper, as the other callbacks do.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!firstVideoFrameReceived) {
                            logInfo("onPlayEvent: onRecvFirstVideoFrame.");
                            firstVideoFrameReceived = true;
                            TXCStatus.setValue(traceId, 6001, TXCTimeUtil.getTimeTick());
                            updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
                        }
                    }
                });
                break;
            }
            // Only records the decode timestamp on the calling thread; the video status does not
            // change for this event.
            case EVT_VIDEO_DECODE_FIRST_FRAME_DECODED: {
                logInfo("onPlayEvent: onFirstVideoFrameDecode.");
                TXCStatus.setValue(traceId, 5005, TXCTimeUtil.getTimeTick());
                break;
            }
            default: break;
        }

    }

    /**
     * customInf is cast according to the event, so a value of the wrong boxed type throws
     * ClassCastException. Events with no case are ignored. Width, height and render fps are stored
     * under keys that onTimeout reads back into the statistics.
     */
    @Override
    public void onStatusUpdate(VideoStatus event, Object customInf) {
        switch (event) {
            case STATUS_VIDEO_RENDER_AVARAGE_FPS: {
                TXCStatus.setValue(traceId, 6002, ((Double)customInf).doubleValue());
                break;
            }
            case STATUS_VIDEO_CONSUMER_RECEIVE_FPS: {
                TXCStatus.setValue(traceId, 5007, ((Double)customInf).doubleValue());
                break;
            }
            case STATUS_VIDEO_CONSUMER_WIDTH: {
                TXCStatus.setValue(traceId, 6010, ((Integer)customInf).intValue());
                break;
            }
            case STATUS_VIDEO_CONSUMER_HEIGHT: {
                TXCStatus.setValue(traceId, 6011, ((Integer)customInf).intValue());
                break;
            }
            // Must arrive before DECODER_STREAM_CODEC_TYPE to be reflected there; otherwise the
            // previous value is used, which is false until first set.
            case DECODER_IS_HARDWARE: {
                hardwareDecoder = (boolean)customInf;
                break;
            }
            // For example, an H264 stream after DECODER_IS_HARDWARE reported true gives 1; an H265
            // stream with a software decoder gives 2.
            case DECODER_STREAM_CODEC_TYPE: {
                // 3/2: H265 hardware/software, 1/0: H264 hardware/software
                int val = customInf.equals(CodecType.H265) ?
                        (hardwareDecoder ? 3 : 2) :
                        (hardwareDecoder ? 1 : 0);
                TXCStatus.setValue(traceId, 5004, val);
                break;
            }
        }
    }

    /**
     * Ignores the key and value and reports success.
     */
    @Override
    public int setProperty(String key, Object value) {
        logInfo("setProperty do not work for webrtc url: key-" + key + " value-" + value);
        return 0;
    }

    /**
     * Wraps the SurfaceView in a TXCloudVideoView; the debug-view flag is not applied to this
     * wrapper here.
     */
    @Override
    public int setRenderView(SurfaceView view) {
        logInfo("setRenderView: surface view-" + view);
        setVideoView(new TXCloudVideoView(view));
        return 0;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        logInfo("setRenderView: cloud view-" + view);
        // Applies the stored debug flag so a view set after showDebugView matches it.
        if (view != null) {
            view.showLog(debugViewEnabled);
        }
        setVideoView(view);
        return 0;
    }

    /**
     * Wraps the TextureView in TextureVideoView so the video player can take it as a
     * TXCloudVideoView.
     */
    @Override
    public int setRenderView(TextureView view) {
        logInfo("setRenderView: texture view-" + view);
        setVideoView(new TextureVideoView(view));
        return 0;
    }

    /**
     * A null rotation falls back to Rotation0. The value is stored so startPlay can apply it again
     * to the re-initialized video player.
     */
    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        if (rotation == null) {
            logWarning("setRenderRotation: param is null, fix it.");
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        }
        logInfo("setRenderRotation: rotation-" + rotation);
        this.renderRotation = rotation;
        videoPlayer.setRotation(TypeConverter.convert(rotation));
        return 0;
    }

    /**
     * A null mode falls back to Fill, while the field starts as Fit until a mode is set; the
     * stored mode is applied again on each startPlay.
     */
    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        if (mode == null) {
            logWarning("setRenderFillMode: param is null, fix it.");
            mode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
        }
        logInfo("setRenderFillMode: mode-" + mode);
        renderFillMode = mode;
        videoPlayer.setFillMode(TypeConverter.convert(mode));
        return 0;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        logInfo("setPlayoutVolume: volume-" + volume);
        audioPlayer.setPlayoutVolume(volume);
        return 0;
    }

    /**
     * Nothing stops a second call while playing; it re-runs the whole setup with a new traceId.
     * The video player is initialized and started before its listener, view, rotation and fill
     * mode are applied, because stopPlayInner released it. The native session is started before
     * MediaSource.
     */
    @Override
    public int startPlay(String url) {
        logInfo("startPlay: url-" + url);
        generateTraceId(url);
        videoPlayer.initialize();
        videoPlayer.start();
        videoPlayer.setListener(this);
        videoPlayer.setDisplayView(videoView);
        videoPlayer.setRotation(TypeConverter.convert(renderRotation));
        videoPlayer.setFillMode(TypeConverter.convert(renderFillMode));

        firstVideoFrameReceived = false;
        firstAudioFrameReceived = false;
        loading = false;
        playing = true;

        // Reset directly, without the observer, so the first Playing transition of the new session
        // is checked against Stopped.
        audioPlayStatus = V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped;
        videoPlayStatus = V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped;

        audioPlayer.setRemoteUserId(traceId);
        audioPlayer.startPlayback();
        startNativePlayer(url);

        mediaSource.start(url, traceId);

        TXCStatus.setValue(traceId, 7119, String.valueOf(url));
        TXCStatus.setValue(traceId, 7111, 3);
        TXCStatus.setValue(traceId, 7112, 4);
        // First tick after 0 ms, then every 2000 ms, each calling onTimeout.
        timer.start(0, (int) TimeUnit.SECONDS.toMillis(2));
        return 0;
    }

    /**
     * Returns 0 without side effects when already stopped. Otherwise it stops MediaSource, the
     * timer and the players in that order, then queues Stopped with a local reason for both
     * tracks.
     */
    @Override
    public int stopPlay() {
        logInfo("stopPlay:");
        if (!playing) {
            logWarning("stopPlay: player have been stop.");
            return 0;
        }
        mediaSource.stop();
        timer.stop();
        stopPlayInner();
        updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        return 0;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    /**
     * Mutes rather than stopping playback, so the session and first-frame flag stay as they are
     * and resumeAudio can report Playing at once.
     */
    @Override
    public int pauseAudio() {
        logInfo("pauseAudio:");
        audioPlayer.setRemoteMuted(true);
        updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        return 0;
    }

    @Override
    public int resumeAudio() {
        logInfo("resumeAudio:");
        audioPlayer.setRemoteMuted(false);
        // Playing is only reported once audio has actually arrived. If buffering is in progress,
        // Loading is queued right after it, so the observer ends in the buffering state.
        if (firstAudioFrameReceived) {
            updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
            if (loading) {
                updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin);
            }
        }
        return 0;
    }

    /**
     * Detaching the view and pausing keeps the session running; resumeVideo reattaches the stored
     * view.
     */
    @Override
    public int pauseVideo() {
        logInfo("pauseVideo:");
        videoPlayer.setDisplayView(null);
        videoPlayer.pause();
        updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
        return 0;
    }

    /**
     * Mirrors resumeAudio: Playing only after the first video frame, followed by Loading while
     * buffering.
     */
    @Override
    public int resumeVideo() {
        logInfo("resumeVideo:");
        videoPlayer.setDisplayView(videoView);
        videoPlayer.resume();
        if (firstVideoFrameReceived) {
            updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
            if (loading) {
                updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin);
            }
        }
        return 0;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        logInfo("enableVolumeEvaluation: intervalMs-" + intervalMs);
        // Any value of zero or below becomes 0, which turns evaluation off; for example, -100
        // becomes 0.
        if (intervalMs <= 0) {
            logInfo("enableVolumeEvaluation: disable volume evaluation.");
            intervalMs = 0;
        }
        audioPlayer.setVolumeInterval(intervalMs);
        return 0;
    }

    /**
     * Called from the audio player; the level is passed to the observer on the main looper.
     */
    @Override
    public void onVolumeLevel(int volumeLevel) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (playerObserver != null) {
                    playerObserver.onPlayoutVolumeUpdate(publicPlayer, volumeLevel);
                }
            }
        });
    }

    /**
     * Only the audio player receives the cache bounds; video buffering is not changed here.
     */
    @Override
    public int setCacheParams(float minTime, float maxTime) {
        logInfo("setCacheParams: min-" + minTime + " max-" + maxTime);
        audioPlayer.setAudioCacheParams(minTime, maxTime);
        return 0;
    }

    /**
     * Always returns null; this player has no user id to report.
     */
    @Override
    public String getUserId() {
        return null;
    }

    /**
     * Passing enable as false installs a null listener, which stops frame delivery. The listener
     * copies each frame's size, data, buffer, texture id and GL context into a new
     * V2TXLiveVideoFrame on the render thread and posts it. The observer is checked on both
     * threads because setObserver may change it in between.
     */
    @Override
    public int enableCustomRendering(boolean enable, final V2TXLiveDef.V2TXLivePixelFormat pixelFormat, final V2TXLiveDef.V2TXLiveBufferType bufferType) {
        logInfo("setVideoFrameObserver: enable-" + enable + " format-" + pixelFormat + " type-" + bufferType);
        videoPlayer.setCustomRenderListener(TypeConverter.convert(pixelFormat), TypeConverter.convert(bufferType), !enable ? null : new CustomRenderListener() {
            @Override
            public void onRenderFrame(final PixelFrame frame) {
                if (playerObserver == null || frame == null) {
                    return;
                }
                final V2TXLiveDef.V2TXLiveVideoFrame videoFrame = new V2TXLiveDef.V2TXLiveVideoFrame();
                videoFrame.pixelFormat = pixelFormat;
                videoFrame.bufferType = bufferType;
                videoFrame.width = frame.getWidth();
                videoFrame.height = frame.getHeight();
                // Always 0; the frame's rotation is not read.
                videoFrame.rotation = 0;
                videoFrame.data = frame.getData();
                videoFrame.buffer = frame.getBuffer();
                videoFrame.texture = new V2TXLiveDef.V2TXLiveTexture();
                videoFrame.texture.textureId = frame.getTextureId();
                // Only one of the two context fields is filled, depending on whether the frame
                // carries an EGL10 or an EGL14 context; with any other type both stay unset.
                if (frame.getGLContext() instanceof EGLContext) {
                    videoFrame.texture.eglContext10 = (EGLContext) frame.getGLContext();
                } else if (frame.getGLContext() instanceof android.opengl.EGLContext) {
                    videoFrame.texture.eglContext14 = (android.opengl.EGLContext) frame.getGLContext();
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerObserver != null) {
                            playerObserver.onRenderVideoFrame(publicPlayer, videoFrame);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * The assignment is posted, so callbacks already queued on the main looper see the previous
     * observer and those queued later see the new one.
     */
    @Override
    public void setObserver(final V2TXLivePlayerObserver observer) {
        logInfo("setObserver: observer-" + observer);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                playerObserver = observer;
            }
        });
    }

    /**
     * Stored so that a TXCloudVideoView passed to setRenderView later is set up the same way.
     */
    @Override
    public void showDebugView(boolean showDebugView) {
        logInfo("showDebugView: enable-" + showDebugView + " video view-" + videoView);
        debugViewEnabled = showDebugView;
        if (videoView != null) {
            videoView.showLog(showDebugView);
        }
    }

    /**
     * Returns 0 at once; the bitmap comes later through onSnapshotComplete on the main looper.
     */
    @Override
    public int snapshot() {
        logInfo("snapshot: start.");
        videoPlayer.snapshot(new SnapshotListener() {
            @Override
            public void onComplete(final Bitmap bitmap) {
                logInfo("snapshot: finish.");
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerObserver != null) {
                            playerObserver.onSnapshotComplete(publicPlayer, bitmap);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * The first encoded frame after a buffering start ends buffering: each track whose first frame
     * has arrived moves to Playing with BufferingEnd. The frame is pushed on the main looper after
     * those updates, so decoding follows the order of the native callbacks.
     */
    @Override
    public void onEncodedVideo(final EncodedVideoFrame videoFrame) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    logInfo("onEncodedVideo: loading finish.");
                    loading = false;
                    if (firstAudioFrameReceived) {
                        updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd);
                    }
                    if (firstVideoFrameReceived) {
                        updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd);
                    }
                }
                videoPlayer.pushEncodedFrame(videoFrame);
            }
        });
    }

    /**
     * State 0 starts buffering and is ignored while it is already in progress; 1 and 2 are only
     * logged; 3 tears the session down like stopPlay, but with a remote stop reason. Other values
     * are ignored.
     */
    @Override
    public void onNetState(final int state) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 0:
                        // loading
                        if (loading) {
                            return;
                        }
                        logInfo("onPlayEvent: loading start.");
                        loading = true;
                        // Tracks that have not delivered a first frame yet get no Loading status;
                        // the same holds for BufferingEnd in onEncodedVideo.
                        if (firstAudioFrameReceived) {
                            updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin);
                        }
                        if (firstVideoFrameReceived) {
                            updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusLoading, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingBegin);
                        }
                        break;
                    case 1:
                        // connected
                        logInfo("onPlayEvent: network connected.");
                        break;
                    case 2:
                        // disconnected
                        logWarning("onPlayEvent: disconnected, network is trying connect.");
                        break;
                    case 3:
                        // reconnect failed
                        logError("onPlayEvent: stop play because of connect failed after trying.");
                        // Guards against a second teardown when stopPlay or an earlier failure
                        // already stopped the session.
                        if (!playing) {
                            logWarning("stopPlay: player have been stop.");
                            return;
                        }
                        mediaSource.stop();
                        timer.stop();
                        stopPlayInner();
                        updateAudioPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteStopped);
                        updateVideoPlayStatus(V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteStopped);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Answered synchronously on the native caller's thread; nothing is posted.
     */
    @Override
    public int onRequestVideoDecodeCacheNum() {
        return videoPlayer.getDecodeCacheNum();
    }

    @Override
    public void onSetHWDecoderMaxCache(int width, int height) {
        videoPlayer.setHWDecoderMaxCache(width, height);
    }

    /**
     * Every native error code reaches the observer with the same fixed message and no extra info.
     */
    @Override
    public void onError(final int code) {
        TXCLog.w(TAG, "onError: " + code);
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (playerObserver != null) {
                    playerObserver.onError(publicPlayer, code, "network error", null);
                }
            }
        });
    }

    @Override
    public void onRequestKeyFrame() {
        TXCLog.i(TAG, "onRequestKeyFrame: do nothing");
    }

    /**
     * The timer is bound to the main looper. CPU rates are divided by 10 with integer division, so
     * 253 becomes 25; they are only updated when exactly two values come back, and an exception
     * leaves the previous values in place. Size and fps come from the keys written in
     * onStatusUpdate.
     */
    @Override
    public void onTimeout() {
        try {
            int[] cpuArray = TXCSystemUtil.getProcessCPURate();
            if (cpuArray != null && cpuArray.length == 2) {
                statistics.appCpu = cpuArray[0] / 10;
                statistics.systemCpu = cpuArray[1] / 10;
            }
        }catch (Exception e) {
            logWarning("TXCSystemUtil.getProcessCPURate: exception");
        }

        statistics.width = TXCStatus.getIntValue(traceId, 6010);
        statistics.height = TXCStatus.getIntValue(traceId, 6011);
        statistics.fps = (int) TXCStatus.getDoubleValue(traceId, 6002);
        statistics.videoBitrate = TXCStatus.getIntValue(traceId, 7101);
        statistics.audioBitrate = TXCStatus.getIntValue(traceId, 7102);

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (playerObserver != null) {
                    playerObserver.onStatisticsUpdate(publicPlayer, statistics);
                }
            }
        });
    }

    /**
     * Formats the arguments with the default locale before logging.
     */
    @Override
    public void onOnlineLog(String format, Object... args) {
        TXCLog.i(TAG, "onlineLog:" + String.format(format, args));
    }

    /**
     * Every video error is logged; only the illegal-argument decode-start failure reaches the
     * observer, with code -2 and the event code text as its message.
     */
    @Override
    public void onVideoError(VideoEvent event, String eventUucode, String serverId, Object... customInf) {
        TXCLog.w(TAG, "notifyError: code:" + event + " msg:" + eventUucode);
        switch (event) {
            case ERR_VIDEO_DECODE_START_FAILED_ILLEGAL_ARGUMENT: {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerObserver != null) {
                            playerObserver.onError(publicPlayer, -2, "notifyError: " + eventUucode, null);
                        }
                    }
                });
                break;
            }
            default: break;
        }
    }

    /**
     * Constructs a TXCloudVideoView from the texture view's context and stores the TextureView in
     * the inherited mVideoView field, so the video player gets the TextureView through the view
     * type it accepts.
     */
    private static class TextureVideoView extends TXCloudVideoView {

        public TextureVideoView(final TextureView mVideoView) {
            super(mVideoView.getContext());
            this.mVideoView = mVideoView;
        }
    }
}
