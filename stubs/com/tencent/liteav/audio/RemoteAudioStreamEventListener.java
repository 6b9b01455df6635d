/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.audio;

public interface RemoteAudioStreamEventListener {
    void onAudioJitterBufferNotify(String userId, int type, String data);
}
