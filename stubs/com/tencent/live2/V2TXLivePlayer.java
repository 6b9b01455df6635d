/* Stand-in for LiteAV's live player API (the SDK's native player cannot be had here). */
package com.tencent.live2;

import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class V2TXLivePlayer {
    public abstract void setObserver(V2TXLivePlayerObserver observer);

    public abstract int setRenderView(TXCloudVideoView view);

    public abstract int setRenderView(SurfaceView view);

    public abstract int setRenderView(TextureView view);

    public abstract int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    public abstract int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    public abstract int startPlay(String url);

    public abstract int stopPlay();

    public abstract int isPlaying();

    public abstract int pauseAudio();

    public abstract int resumeAudio();

    public abstract int pauseVideo();

    public abstract int resumeVideo();

    public abstract int setPlayoutVolume(int volume);

    public abstract int setCacheParams(float minTime, float maxTime);

    public abstract int enableVolumeEvaluation(int intervalMs);

    public abstract int snapshot();

    public abstract int enableCustomRendering(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat,
                                              V2TXLiveDef.V2TXLiveBufferType bufferType);

    public abstract int setProperty(String key, Object value);

    public abstract String getUserId();

    public abstract void showDebugView(boolean isShow);
}
