/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user's blacklist. */
public class V2TIMFriendshipManager {
    private static final V2TIMManager SERVER = V2TIMManager.INSTANCE;

    V2TIMFriendshipManager() {
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    private void change(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String userID : userIDList) {
                if (add) {
                    SERVER.blacklist(SERVER.loginUser).add(userID);
                } else {
                    SERVER.blacklist(SERVER.loginUser).remove(userID);
                }
                // Each user gets an empty result here, whether or not the change did anything; the
                // SDK's V2TIMFriendOperationResult carries the user's ID and a result code.
                results.add(new V2TIMFriendOperationResult());
            }
        }
        callback.onSuccess(results);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        List<V2TIMFriendInfo> friends = new ArrayList<>();
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String userID : SERVER.blacklist(SERVER.loginUser)) {
                friends.add(new V2TIMFriendInfo(SERVER.profile(userID)));
            }
        }
        callback.onSuccess(friends);
    }
}
