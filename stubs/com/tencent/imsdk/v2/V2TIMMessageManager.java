/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class V2TIMMessageManager {
    private static final V2TIMManager SERVER = V2TIMManager.INSTANCE;

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        msg.customElem = new V2TIMCustomElem(data, description, extension);
        return msg;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        msg.imageElem = new V2TIMImageElem(imagePath);
        msg.filePath = imagePath;
        return msg;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.soundElem = new V2TIMSoundElem(soundPath, duration);
        msg.filePath = soundPath;
        return msg;
    }

    /** Sends to receiver, or to groupID when receiver is null; offline push info is not used here. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (SERVER.loginUser == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (receiver == null && groupID == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver");
            return null;
        }
        // The priority argument goes no further, so it has no effect here, unlike the SDK, where
        // it ranks group messages.
        return SERVER.deliver(message, SERVER.loginUser, receiver, groupID, onlineUserOnly, callback);
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (SERVER) {
            SERVER.msgListeners.add(listener);
        }
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    /** Up to count messages, newest first, older than lastMsg when it is given. */
    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation conversation = SERVER.conversations(SERVER.loginUser).get(conversationID);
            if (conversation != null) {
                for (int i = conversation.history.size() - 1; i >= 0 && page.size() < count; i--) {
                    V2TIMMessage msg = conversation.history.get(i);
                    if (lastMsg == null || msg.getSeq() < lastMsg.getSeq()) {
                        page.add(msg);
                    }
                }
            }
        }
        callback.onSuccess(page);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead("group_" + groupID, callback);
    }

    private void markAsRead(String conversationID, V2TIMCallback callback) {
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation conversation = SERVER.conversations(SERVER.loginUser).get(conversationID);
            if (conversation != null && conversation.unreadCount > 0) {
                conversation.unreadCount = 0;
                if (SERVER.conversationListener != null) {
                    List<V2TIMConversation> changed = new ArrayList<>();
                    changed.add(conversation);
                    SERVER.conversationListener.onConversationChanged(changed);
                    SERVER.conversationListener.onTotalUnreadMessageCountChanged(SERVER.totalUnread(SERVER.loginUser));
                }
            }
        }
        callback.onSuccess();
    }

    /** The logged-in user's stored messages with these IDs; unknown IDs are left out. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation conversation : SERVER.conversations(SERVER.loginUser).values()) {
                for (V2TIMMessage msg : conversation.history) {
                    if (messageIDList.contains(msg.getMsgID())) {
                        found.add(msg);
                    }
                }
            }
        }
        callback.onSuccess(found);
    }

    /** Deletes the messages from the logged-in user's histories. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        synchronized (SERVER) {
            if (SERVER.loginUser == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation conversation : SERVER.conversations(SERVER.loginUser).values()) {
                for (Iterator<V2TIMMessage> it = conversation.history.iterator(); it.hasNext(); ) {
                    if (messages.contains(it.next())) {
                        it.remove();
                    }
                }
            }
        }
        callback.onSuccess();
    }
}
