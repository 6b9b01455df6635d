package com.tencent.live2.audio;

import android.widget.ImageView;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.liteav.videobase.frame.PixelFrame;

/**
 * Converts the player API's rotation, fill mode, pixel format and buffer type to the types that
 * the video player takes. An unknown pixel format or buffer type becomes null: frames are handed
 * on as they are decoded.
 */
public class TypeConverter {

    /** Degrees clockwise. */
    public static int convert(V2TXLiveDef.V2TXLiveRotation rotation) {
        switch (rotation) {
            case V2TXLiveRotation90:
                return 90;
            case V2TXLiveRotation180:
                return 180;
            case V2TXLiveRotation270:
                return 270;
            default:
                return 0;
        }
    }

    /** Fill crops the image to fill the view; Fit shows all of it. */
    public static ImageView.ScaleType convert(V2TXLiveDef.V2TXLiveFillMode mode) {
        return mode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
    }

    public static PixelFrame.PixelFormat convert(V2TXLiveDef.V2TXLivePixelFormat format) {
        switch (format) {
            case V2TXLivePixelFormatI420:
                return PixelFrame.PixelFormat.I420;
            case V2TXLivePixelFormatTexture2D:
                return PixelFrame.PixelFormat.TEXTURE_2D;
            default:
                return null;
        }
    }

    public static PixelFrame.BufferType convert(V2TXLiveDef.V2TXLiveBufferType type) {
        switch (type) {
            case V2TXLiveBufferTypeByteBuffer:
                return PixelFrame.BufferType.BYTE_BUFFER;
            case V2TXLiveBufferTypeByteArray:
                return PixelFrame.BufferType.BYTE_ARRAY;
            case V2TXLiveBufferTypeTexture:
                return PixelFrame.BufferType.TEXTURE;
            default:
                return null;
        }
    }
}
