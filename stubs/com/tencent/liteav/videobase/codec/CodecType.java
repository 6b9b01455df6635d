/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.codec;

public enum CodecType {
    H264, H265
}
