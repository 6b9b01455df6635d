/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav;

import android.content.Context;

/** The audio settings that the server last gave this device, kept in shared preferences. */
public class AudioServerConfig {
    private boolean audioDeviceDSPEnabled;

    public static AudioServerConfig loadFromSharedPreferences(Context context) {
        AudioServerConfig config = new AudioServerConfig();
        config.audioDeviceDSPEnabled = context.getSharedPreferences("liteav_audio_server_config", Context.MODE_PRIVATE)
                .getBoolean("audio_device_dsp_enabled", false);
        return config;
    }

    public boolean isAudioDeviceDSPEnabled() {
        return audioDeviceDSPEnabled;
    }
}
