/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import android.net.Uri;

import java.io.File;
import java.util.UUID;

public class V2TIMSoundElem {
    private final String uuid = UUID.randomUUID().toString();
    private final String path;
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getUUID() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    /** Answers the URL of the stored sound file. */
    public void getUrl(V2TIMValueCallback<String> callback) {
        callback.onSuccess(Uri.fromFile(new File(path)).toString());
    }
}
