/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
