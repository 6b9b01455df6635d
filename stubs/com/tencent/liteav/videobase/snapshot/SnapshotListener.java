/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.videobase.snapshot;

import android.graphics.Bitmap;

public interface SnapshotListener {
    void onComplete(Bitmap bitmap);
}
