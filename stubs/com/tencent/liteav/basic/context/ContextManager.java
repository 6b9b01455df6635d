/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.context;

import android.content.Context;

import com.tencent.liteav.audio.TXCAudioEngine;

public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private Context context;

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public TXCAudioEngine.AudioEngineParam getAudioEngineParam() {
        return new TXCAudioEngine.AudioEngineParam();
    }
}
