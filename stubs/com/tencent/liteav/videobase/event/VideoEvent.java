/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.event;

public enum VideoEvent {
    EVT_VIDEO_DECODE_START_DECODE_FIRST_FRAME,
    EVT_VIDEO_DECODE_FIRST_FRAME_DECODED,
    ERR_VIDEO_DECODE_START_FAILED_ILLEGAL_ARGUMENT
}
