/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.codec;

/** One encoded frame as the receiver hands it on. */
public class EncodedVideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public long pts;
    public CodecType codecType = CodecType.H264;

    public EncodedVideoFrame(byte[] data, int width, int height, long pts, CodecType codecType) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.pts = pts;
        this.codecType = codecType;
    }
}
