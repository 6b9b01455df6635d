/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.util;

import android.os.SystemClock;

public class TXCTimeUtil {
    /** Milliseconds since boot. */
    public static long getTimeTick() {
        return SystemClock.elapsedRealtime();
    }
}
