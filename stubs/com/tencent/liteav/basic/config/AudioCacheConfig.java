/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.config;

/** The remote audio cache's default bounds, in seconds. */
public class AudioCacheConfig {
    public static float defaultCacheTime = 1.0f;
    public static float defaultMaxCacheTime = 5.0f;
}
