/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videoengine.render;

import com.tencent.liteav.videobase.frame.PixelFrame;

public interface CustomRenderListener {
    void onRenderFrame(PixelFrame frame);
}
