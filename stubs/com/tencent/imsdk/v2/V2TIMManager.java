/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import android.content.Context;

import com.tencent.imsdk.message.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client session (init, login, listeners) and, behind it, the server's store: every user's
 * conversations and histories, blacklists, profiles and offline push configs.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IN_BLACKLIST = 20007;

    static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private boolean initialized;
    String loginUser;
    private V2TIMSDKListener sdkListener;
    final List<V2TIMAdvancedMsgListener> msgListeners = new ArrayList<>();
    V2TIMConversationListener conversationListener;

    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    final Map<String, Set<String>> blacklists = new HashMap<>();
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private long lastSeq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /**
     * The context and config are ignored here, and only a non-positive sdkAppID makes init fail.
     */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        initialized = true;
        sdkListener = listener;
        return true;
    }

    /** Ends the session and drops every listener. */
    public synchronized void unInitSDK() {
        initialized = false;
        loginUser = null;
        sdkListener = null;
        msgListeners.clear();
        conversationListener = null;
    }

    /**
     * Any non-empty userSig logs in here, and the callback runs before login returns; the SDK
     * checks the sig with its server and answers later.
     */
    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig must not be empty");
        } else {
            loginUser = userID;
            callback.onSuccess();
        }
    }

    public synchronized void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    /**
     * Only LOGINED or LOGOUT comes back here, since login finishes at once; the SDK also reports
     * LOGINING while a login is under way.
     */
    public synchronized int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** Seconds since the epoch, as the server's clock. */
    public long getServerTime() {
        // This reads the device's clock; the SDK reports the time synced from its server.
        return System.currentTimeMillis() / 1000;
    }

    public synchronized void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            result.add(profile(userID));
        }
        callback.onSuccess(result);
    }

    /** Sets the fields of the logged-in user's profile that info holds. */
    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMUserFullInfo self = profile(loginUser);
        if (info.getNickName() != null) {
            self.setNickname(info.getNickName());
        }
        if (info.getFaceUrl() != null) {
            self.setFaceUrl(info.getFaceUrl());
        }
        callback.onSuccess();
        sdkListener.onSelfInfoUpdated(self);
    }

    public String sendC2CTextMessage(String userID, String text, final V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createTextMessage(text), userID, null, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
    }

    synchronized V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
            profiles.put(userID, info);
        }
        return info;
    }

    synchronized Map<String, V2TIMConversation> conversations(String userID) {
        Map<String, V2TIMConversation> result = conversations.get(userID);
        if (result == null) {
            result = new HashMap<>();
            conversations.put(userID, result);
        }
        return result;
    }

    synchronized Set<String> blacklist(String userID) {
        Set<String> result = blacklists.get(userID);
        if (result == null) {
            result = new HashSet<>();
            blacklists.put(userID, result);
        }
        return result;
    }

    /**
     * Sends msg from sender to a user (groupID null) or to a group: it gets an ID, the next
     * sequence and a timestamp, goes into the sender's and the receiver's histories, counts as
     * unread for the receiver and reaches the logged-in receiver's listeners. A message that is
     * for online users only is delivered but not stored.
     */
    synchronized String deliver(V2TIMMessage msg, String sender, String receiver, String groupID, boolean onlineUserOnly,
                                V2TIMSendCallback<V2TIMMessage> callback) {
        msg.sender = sender;
        msg.receiver = receiver;
        msg.groupID = groupID;
        msg.message = new Message(groupID == null ? Message.MESSAGE_TYPE_C2C : Message.MESSAGE_TYPE_GROUP);
        msg.seq = ++lastSeq;
        msg.msgID = sender + "-" + msg.seq;
        msg.timestamp = System.currentTimeMillis() / 1000;
        if (groupID == null && blacklist(receiver).contains(sender)) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) {
                callback.onError(ERR_IN_BLACKLIST, "the receiver has blacklisted the sender");
            }
            return msg.msgID;
        }
        // A media file is only read through locally here, not uploaded, and the progress counts
        // bytes read.
        if (msg.filePath != null && !upload(msg.filePath, callback)) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            return msg.msgID;
        }
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        // A group message is stored only for the sender and whoever is logged in, with no check of
        // group membership; the SDK keeps it for all of the group's members.
        String reader = groupID != null ? loginUser : receiver;
        if (!onlineUserOnly) {
            store(sender, groupID == null ? receiver : groupID, msg, false);
            if (reader != null && !reader.equals(sender)) {
                store(reader, groupID == null ? sender : groupID, msg, true);
            }
        }
        if (reader != null && reader.equals(loginUser) && !reader.equals(sender)) {
            for (V2TIMAdvancedMsgListener listener : new ArrayList<>(msgListeners)) {
                listener.onRecvNewMessage(msg);
            }
        }
        if (callback != null) {
            callback.onSuccess(msg);
        }
        return msg.msgID;
    }

    /** Reads the media file through, reporting progress in percent. */
    private boolean upload(String path, V2TIMSendCallback<V2TIMMessage> callback) {
        File file = new File(path);
        byte[] buffer = new byte[64 * 1024];
        long sent = 0;
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                sent += n;
                if (callback != null) {
                    callback.onProgress((int) (sent * 100 / file.length()));
                }
            }
            return true;
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "cannot read " + path);
            }
            return false;
        }
    }

    private void store(String owner, String peer, V2TIMMessage msg, boolean unread) {
        int type = msg.getMessage().getMessageType() == Message.MESSAGE_TYPE_C2C ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP;
        Map<String, V2TIMConversation> owned = conversations(owner);
        String id = (type == V2TIMConversation.V2TIM_C2C ? "c2c_" : "group_") + peer;
        V2TIMConversation conversation = owned.get(id);
        boolean isNew = conversation == null;
        if (isNew) {
            conversation = new V2TIMConversation(type, peer);
            owned.put(id, conversation);
        }
        conversation.history.add(msg);
        if (unread) {
            conversation.unreadCount++;
        }
        if (owner.equals(loginUser) && conversationListener != null) {
            List<V2TIMConversation> changed = new ArrayList<>();
            changed.add(conversation);
            if (isNew) {
                conversationListener.onNewConversation(changed);
            } else {
                conversationListener.onConversationChanged(changed);
            }
            if (unread) {
                conversationListener.onTotalUnreadMessageCountChanged(totalUnread(owner));
            }
        }
    }

    synchronized long totalUnread(String userID) {
        long total = 0;
        for (V2TIMConversation conversation : conversations(userID).values()) {
            total += conversation.unreadCount;
        }
        return total;
    }

    /** The stand-in's entry for the other side: another user of this server, on another device. */
    public static class OtherUser {
        private final String userID;

        public OtherUser(String userID) {
            this.userID = userID;
        }

        /** Sends to a user (groupID null) or to a group (receiver null). */
        public void sendMessage(V2TIMMessage msg, String receiver, String groupID) {
            INSTANCE.deliver(msg, userID, receiver, groupID, false, null);
        }

        /** Logs this user in on another device: if logged in here, it is kicked offline. */
        public void loginElsewhere() {
            synchronized (INSTANCE) {
                if (userID.equals(INSTANCE.loginUser)) {
                    INSTANCE.loginUser = null;
                    INSTANCE.sdkListener.onKickedOffline();
                }
            }
        }

        /** Lets this user's sig expire: if logged in here, the session ends. */
        public void expireSig() {
            synchronized (INSTANCE) {
                if (userID.equals(INSTANCE.loginUser)) {
                    INSTANCE.loginUser = null;
                    INSTANCE.sdkListener.onUserSigExpired();
                }
            }
        }
    }
}
