/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.frame;

import java.nio.ByteBuffer;

/** A decoded frame in the format and buffer that a custom renderer asked for. */
public class PixelFrame {
    public enum PixelFormat {
        I420, TEXTURE_2D
    }

    public enum BufferType {
        BYTE_BUFFER, BYTE_ARRAY, TEXTURE
    }

    private final int width;
    private final int height;
    private final byte[] data;
    private final ByteBuffer buffer;
    private final int textureId;

    public PixelFrame(int width, int height, byte[] data, ByteBuffer buffer, int textureId) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.buffer = buffer;
        this.textureId = textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getTextureId() {
        return textureId;
    }

    /** The GL context of a texture frame; there is no GL here. */
    public Object getGLContext() {
        return null;
    }
}
