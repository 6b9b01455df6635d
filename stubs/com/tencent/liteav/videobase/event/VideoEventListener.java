/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.event;

public interface VideoEventListener {
    void onPlayEvent(VideoEvent event, String eventUucode, String serverId, Object... customInf);

    void onStatusUpdate(VideoStatus status, Object customInf);

    void onVideoError(VideoEvent event, String eventUucode, String serverId, Object... customInf);
}
