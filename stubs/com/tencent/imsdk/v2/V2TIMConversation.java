/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with another user or a group, with its history, oldest first. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final int type;
    final String peer;
    final List<V2TIMMessage> history = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(int type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getConversationID() {
        return (type == V2TIM_C2C ? "c2c_" : "group_") + peer;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? peer : null;
    }

    public V2TIMMessage getLastMessage() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getShowName() {
        if (type != V2TIM_C2C) {
            return peer;
        }
        String nick = V2TIMManager.INSTANCE.profile(peer).getNickName();
        return nick != null ? nick : peer;
    }

    public String getFaceUrl() {
        return type == V2TIM_C2C ? V2TIMManager.INSTANCE.profile(peer).getFaceUrl() : null;
    }
}
