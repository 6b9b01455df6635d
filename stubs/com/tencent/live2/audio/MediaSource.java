/* Stand-in for LiteAV's WebRTC receiver (native code) and its link to the stream's server. */
package com.tencent.live2.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Links a receiver to the stream's server while playing; the server knows it by the URL, and the
 * receiver's measures go under the trace id.
 */
public class MediaSource {
    private static final Map<String, TXLEBPlayerJNI> RECEIVERS = new HashMap<>();

    private final TXLEBPlayerJNI receiver;
    private String url;

    public MediaSource(Context context, TXLEBPlayerJNI receiver) {
        this.receiver = receiver;
    }

    public void start(String url, String traceId) {
        this.url = url;
        receiver.measureUnder(traceId);
        synchronized (RECEIVERS) {
            RECEIVERS.put(url, receiver);
        }
    }

    public void stop() {
        synchronized (RECEIVERS) {
            RECEIVERS.remove(url);
        }
    }

    /** The stand-in's entry for the other side: the receiver that plays url, or null. */
    public static TXLEBPlayerJNI receiverOf(String url) {
        synchronized (RECEIVERS) {
            return RECEIVERS.get(url);
        }
    }
}
