/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

/** The result of one user's blacklist change; the module reads nothing from it. */
public class V2TIMFriendOperationResult {
}
