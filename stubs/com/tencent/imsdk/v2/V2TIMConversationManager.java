/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private static final V2TIMManager SERVER = V2TIMManager.INSTANCE;

    V2TIMConversationManager() {
    }

    /** The logged-in user's conversations, newest last message first, from index nextSeq on. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> list = new ArrayList<>();
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation conversation : SERVER.conversations(SERVER.loginUser).values()) {
                if (conversation.getLastMessage() != null) {
                    list.add(conversation);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastMessage().getSeq(), a.getLastMessage().getSeq()));
        int from = (int) Math.min(nextSeq, list.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(list.subList(from, Math.min(from + count, list.size())))));
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        synchronized (SERVER) {
            SERVER.conversationListener = listener;
        }
    }
}
