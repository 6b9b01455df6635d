/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.event;

public enum VideoStatus {
    STATUS_VIDEO_RENDER_AVARAGE_FPS,
    STATUS_VIDEO_CONSUMER_RECEIVE_FPS,
    STATUS_VIDEO_CONSUMER_WIDTH,
    STATUS_VIDEO_CONSUMER_HEIGHT,
    DECODER_IS_HARDWARE,
    DECODER_STREAM_CODEC_TYPE
}
