/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.util;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
