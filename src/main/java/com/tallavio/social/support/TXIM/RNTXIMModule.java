/*
 * Bridges a JavaScript app to the V2TIM instant-messaging SDK, exposing login, conversations,
 * history, sending, read marks, blacklist and profile calls as promise-returning methods. init
 * must run before any other call, because it fills the static SDK managers and creates the three
 * maps the other methods read. Messages built in createMessage are kept in newMessage until
 * sendMessage2 sends them by ID, and getMessageList keeps a cursor message in lastMessage between
 * pages. SDK callbacks come back to JavaScript either as resolved or rejected promises or as a
 * single device event whose "event" field names what happened. Incoming messages that are not
 * custom are forwarded only for conversation IDs registered through addCurrentConversationID.
 */
package com.tallavio.social.support.TXIM;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationManager;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RNTXIMModule extends ReactContextBaseJavaModule {


    /**
     * Static, so every module instance shares one SDK manager; it is replaced on each init and is
     * null until the first one.
     */
    private static V2TIMManager timManager;
    private static V2TIMOfflinePushManager offlinePushManager;
    private static V2TIMConversationManager conversationManager;
    private static V2TIMMessageManager messageManager;
    private static V2TIMFriendshipManager friendshipManager;
    /**
     * Holds the conversation IDs that JS marked as open; only the keys matter, each value is true.
     * It stays null until init creates it, so add and leave calls made before init throw.
     */
    private Map<String, Boolean> CurrentConversationID;
    /**
     * Kept so init can hand the context to the SDK and each listener can emit events through it.
     */
    private ReactApplicationContext reactContext;

    public RNTXIMModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Emits on the device event emitter. Every caller passes Events.EVENT as the name and puts the
     * specific event in the "event" field of params.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Registers an ID such as "c2c_alice" or "group_g1"; a duplicate add leaves the map unchanged.
     */
    @ReactMethod
    public void addCurrentConversationID(String ConversationID) {
        this.CurrentConversationID.put(ConversationID, true);
    }

    /**
     * Copies the JS array into a list of user IDs and resolves 1 once the SDK accepts it; the
     * per-user operation results are not read.
     */
    @ReactMethod
    public void addToBlacklist(ReadableArray userIDList, final Promise promise) {
        List<String> remoteUsers = new ArrayList<>();
        for (int i = 0; i < userIDList.size(); i++) {
            remoteUsers.add(userIDList.getString(i));
        }
        friendshipManager.addToBlackList(remoteUsers, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("AddToBlacklistError", code, desc, promise);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                promise.resolve(1);
            }
        });
    }

    /**
     * Builds a message now but does not send it; JS later passes the returned ID to sendMessage2.
     */
    @ReactMethod
    public void createMessage(ReadableMap message, final Promise promise) {
        V2TIMMessage msg = createMessage2(message);
        if (msg == null) {
            promise.reject("createMessageError", "Unknown message type or missing payload");
            return;
        }
        WritableMap res = Message.buildMsg(msg);
        // The ID is the target, the current time in milliseconds and the number of messages kept,
        // so "alice" at 1234 with none kept gives "alice1234_0". Two messages created in the same
        // millisecond differ in that number.
        String messageID = message.getString("to") + System.currentTimeMillis() + "_" + newMessage.size();
        res.putString("ID", messageID);
        // The entry stays in the map until logout or the next init clears it.
        this.newMessage.put(messageID, msg);
        promise.resolve(res);
    }

    /**
     * Maps the JS "type" number to an SDK element type. It returns null for an unknown type or a
     * custom request without a payload, and throws NullPointerException when payload is missing
     * for text, image or sound.
     */
    public V2TIMMessage createMessage2(ReadableMap message) {


        int type = message.getInt("type");
        switch (type) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT://文本
                // A text message needs payload.text; a missing payload map fails in requireNonNull
                // rather than returning null.
                return messageManager.createTextMessage(Objects.requireNonNull(message.getMap("payload")).getString("text"));
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                ReadableMap payload = message.getMap("payload");
                if (payload != null) {
                    // All three custom fields are read as strings and turned into bytes with the
                    // platform default charset, so each must be present.
                    byte[] data = payload.getString("data").getBytes();
                    String desc = payload.getString("description");
                    byte[] ext = payload.getString("extension").getBytes();

                    return messageManager.createCustomMessage(data, desc, ext);
                }
                return null;
            // Image messages strip the first "file:" from the path, so "file:/sdcard/a.jpg"
            // becomes "/sdcard/a.jpg".
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                //路径
                String fileName = Objects.requireNonNull(message.getMap("payload")).getString("path").replaceFirst("file:", "");
                return messageManager.createImageMessage(fileName);
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                //路径
                String soundPath = Objects.requireNonNull(message.getMap("payload")).getString("path").replaceFirst("file:", "");
                //时间
                int soundTime = Objects.requireNonNull(message.getMap("payload")).getInt("time");
                // The sound path is stripped like an image path; time is read as an int from the
                // same payload.
                return messageManager.createSoundMessage(soundPath, soundTime);
            default:
                return null;
        }
    }

    /**
     * Deleting takes two SDK calls: findMessages turns the IDs into message objects, then
     * deleteMessages removes those objects.
     */
    @ReactMethod
    public void deleteMessages(ReadableArray msgIDs, final Promise promise) {
        List<String> messageIds = new ArrayList<String>();
        for (int i = 0; i < msgIDs.size(); i++) {
            messageIds.add(msgIDs.getString(i));
        }
        messageManager.findMessages(messageIds, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                messageManager.deleteMessages(v2TIMMessages, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(1);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Both failures reject with the fixed code "123" and a fixed text; the SDK
                        // code and description are not passed on.
                        promise.reject("123", "deleteMessagesError");
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                promise.reject("123", "findMessagesError");

            }
        });
    }

    @ReactMethod
    public void getBlacklist(final Promise promise) {
        // On success each blacklisted user becomes a map with ID, gender, avatar and nick, taken
        // from the friend's profile.
        friendshipManager.getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("RemoveBlackError", code, desc, promise);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                WritableArray res = Arguments.createArray();
                for (V2TIMFriendInfo friend : v2TIMFriendInfos) {
                    WritableMap friendInfo = Arguments.createMap();
                    friendInfo.putString("ID", friend.getUserProfile().getUserID());
                    // Only gender value 2 maps to "female"; any other value, unset included, maps
                    // to "male".
                    friendInfo.putString("gender", (friend.getUserProfile().getGender() == 2) ? "female" : "male");
                    friendInfo.putString("avatar", friend.getUserProfile().getFaceUrl());
                    friendInfo.putString("nick", friend.getUserProfile().getNickName());
                    res.pushMap(friendInfo);
                }
                promise.resolve(res);

            }
        });
    }

    /**
     * nextSeq and count are passed straight to the SDK; the returned next sequence is not handed
     * back to JS.
     */
    @ReactMethod
    public void getConversationList(int nextSeq, int count, final Promise promise) {
        conversationManager.getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("getConversationListError", code, desc, promise);
            }

            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();

                WritableArray conversationList = getConversationListMap(list);
                promise.resolve(conversationList);
            }
        });
    }

    /**
     * Shared by getConversationList and both conversation listener callbacks, so all three give JS
     * the same shape.
     */
    public WritableArray getConversationListMap(List<V2TIMConversation> list) {
        WritableArray conversationList = Arguments.createArray();
        for (V2TIMConversation conversation : list) {

            WritableMap conv = Arguments.createMap();
            V2TIMMessage imMessage = conversation.getLastMessage();
            WritableArray groupAtInfoList = Arguments.createArray();
            // The catch keeps a null last message or a null at-user list from aborting the loop;
            // the conversation then gets an empty groupAtInfoList.
            try {
                for (String msg : imMessage.getGroupAtUserList()) {
                    groupAtInfoList.pushString(msg);
                }
            } catch (Exception ignored) {
            }

            conv.putArray("groupAtInfoList", groupAtInfoList);

            V2TIMMessage lastMessage = conversation.getLastMessage();
            WritableMap message = Arguments.createMap();
            // A conversation with no last message is skipped entirely, so the result can be
            // shorter than the list passed in.
            if (lastMessage != null) {
                message.putString("fromAccount", lastMessage.getSender());
                message.putInt("messageStatus", lastMessage.getStatus());
                // Sequence and timestamp are longs in the SDK and are narrowed to int because
                // putInt takes an int.
                message.putInt("lastSequence", (int) lastMessage.getSeq());
                message.putInt("lastTime", (int) lastMessage.getTimestamp());
                message.putBoolean("isSelf", lastMessage.isSelf());

                conv.putString("conversationID", conversation.getConversationID());
                //消息内容
                Message.BuildPayload(lastMessage, message);
                conv.putMap("lastMessage", message);
                //类型
                conv.putInt("type", conversation.getType());
                //未读
                conv.putInt("unreadCount", conversation.getUnreadCount());
                WritableMap userProfile = Arguments.createMap();
                userProfile.putString("avatar", conversation.getFaceUrl());
                userProfile.putString("nick", conversation.getShowName());
                userProfile.putString("userID", conversation.getUserID());
                conv.putMap("userProfile", userProfile);

                conversationList.pushMap(conv);
            }
        }
        return conversationList;
    }

    /**
     * Reads timManager with no null check, so it depends on init having run.
     */
    @ReactMethod
    public void getLoginStatus(Promise promise) {
        promise.resolve(timManager.getLoginStatus());
    }

    /**
     * Pagination cursors for getMessageList, keyed by the message sequence as a string.
     */
    private Map<String, V2TIMMessage> lastMessage;

    /**
     * JS passes "0" as nextReqMessageID for the first page, then the nextReqMessageID from the
     * previous result to continue.
     */
    @ReactMethod
    public void getMessageList(ReadableMap message, final Promise promise) {
        String ID = message.getString("conversationID");
        int count = message.getInt("count");
        String nextReqMessageID = message.getString("nextReqMessageID");
        V2TIMMessage
                msg = null;
        // A cursor is used once: it is removed here, and a missing or already used one resolves an
        // empty array instead of the usual result map.
        if (!nextReqMessageID.equals("0")) {
            msg = lastMessage.get(nextReqMessageID);
            if (msg != null) {
                lastMessage.remove(nextReqMessageID);
            } else {
                promise.resolve(Arguments.createArray());
                return;
            }

        }

        // The callback and the SDK call need an effectively final reference to the starting
        // message.
        final V2TIMMessage finalMsg = msg;

        V2TIMValueCallback<List<V2TIMMessage>> valueCallback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("getMessageListError", code, desc, promise);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                WritableMap result = Arguments.createMap();

                WritableArray data = Arguments.createArray();

                // The list is walked from its last element to its first, so data is in reverse SDK
                // order. The last element becomes the next cursor, stored under its sequence, for
                // example 57 gives key "57".
                if (v2TIMMessages.size() > 0) {
                    for (int i = v2TIMMessages.size() - 1; i >= 0; i--) {
                        V2TIMMessage msg = v2TIMMessages.get(i);
                        if (i == v2TIMMessages.size() - 1) {
                            //把当前最新的一条存起来
                            lastMessage.put(String.valueOf(msg.getSeq()), msg);
                            result.putString("nextReqMessageID", String.valueOf(msg.getSeq()));
                        }
                        data.pushMap(Message.buildMsg(msg));
                    }
                }
                result.putArray("data", data);
                promise.resolve(result);
            }
        };
        // An ID starting with "c2c_" loads one-to-one history for the ID minus that prefix; any
        // other ID loads group history after removing the first "group_".
        if ((ID.indexOf("c2c_") == 0)) {
            messageManager.getC2CHistoryMessageList(ID.replaceFirst("c2c_", ""), count, finalMsg, valueCallback);
        } else {
            messageManager.getGroupHistoryMessageList(ID.replaceFirst("group_", ""), count, finalMsg, valueCallback);
        }
    }

    @Override
    public String getName() {
        return "RNTXIMModule";
    }


    /**
     * The server time is narrowed to int; before init this rejects instead of throwing.
     */
    @ReactMethod
    public void getServerTime(Promise promise) {
        if (timManager != null) {
            promise.resolve((int) timManager.getServerTime());
        } else {
            promise.reject("getServerTimeError", "Please init IM first");
        }
    }

    @ReactMethod
    public void getSoundMessageUrl(String url, final Promise promise) {
        // Looks up the sound element keyed by the string JS passes; an absent key rejects with
        // code -2 before any SDK call.
        if (Message.SoundMessageMap.get(url) != null) {
            Objects.requireNonNull(Message.SoundMessageMap.get(url)).getUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    promise.resolve(url);
                }

                @Override
                public void onError(int code, String desc) {
                    onIMError("getSoundMessageUrlError", code, desc, promise);
                }
            });
        } else {
            onIMError("getSoundMessageUrlError", -2, "no finnd", promise);
        }

    }

    /**
     * Resolves an array of makeUser maps, or an empty array when the SDK returns null or nothing.
     */
    @ReactMethod
    public void getUsersInfo(ReadableArray UserIDs, final Promise promise) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < UserIDs.size(); i++) {
            ids.add(UserIDs.getString(i));
        }
        V2TIMValueCallback<List<V2TIMUserFullInfo>> valueCallback = new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("getUsersInfoError", code, desc, promise);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                WritableArray users = Arguments.createArray();
                if (v2TIMUserFullInfos != null && v2TIMUserFullInfos.size() != 0) {
                    for (int i = 0; i < v2TIMUserFullInfos.size(); i++) {
                        V2TIMUserFullInfo info = v2TIMUserFullInfos.get(i);
                        users.pushMap(makeUser(info));
                    }
                }
                promise.resolve(users);

            }


        };
        timManager.getUsersInfo(ids, valueCallback);

    }

    //初始化IM
    @ReactMethod
    public void init(int devEnvironment, Promise promise) {
        // Running init again uninitializes the previous SDK instance and replaces all three maps,
        // so cursors, created messages and open conversations from before are discarded.
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(0);
        if (timManager != null) {
            timManager.unInitSDK();
            timManager = null;
        }
        lastMessage = new HashMap<>();
        newMessage = new HashMap<>();
        CurrentConversationID = new HashMap<>();
        timManager = V2TIMManager.getInstance();
        // The SDK reports its own state through this listener. Kick and signature expiry both emit
        // onKickedOffline, told apart by type 1 or 2, while the connection callbacks emit nothing.
        boolean success = timManager.initSDK(reactContext, devEnvironment, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFailed(int code, String error) {
            }

            @Override
            public void onKickedOffline() {
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.ON_KICKED_OFFLINE.toString());
                params.putInt("type", 1);
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }

            @Override
            public void onUserSigExpired() {
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.ON_KICKED_OFFLINE.toString());
                params.putInt("type", 2);
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.ON_SELF_INFO_UPDATED.toString());
                params.putMap("data", makeUser(info));
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }

        });
        // The promise settles on the initSDK result, but the managers and listeners below are set
        // up whether or not it succeeded.
        if (success) {
            promise.resolve(1);
        } else {
            promise.reject("initError", "IM Init Error");
        }
        offlinePushManager = V2TIMManager.getOfflinePushManager();
        conversationManager = V2TIMManager.getConversationManager();
        messageManager = V2TIMManager.getMessageManager();
        friendshipManager = V2TIMManager.getFriendshipManager();
        // Each init registers a new message listener on the manager it gets back.
        messageManager.addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // custom messages are always forwarded; others only for the open conversation
                if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    String key;
                    // This key has to match the string JS passes to addCurrentConversationID
                    // exactly. Otherwise messages that are not custom are dropped silently.
                    if ((msg.getMessage().getMessageType() == com.tencent.imsdk.message.Message.MESSAGE_TYPE_C2C)) {
                        key = "c2c_" + msg.getUserID();
                    } else {
                        key = "group_" + msg.getGroupID();
                    }
                    if (!CurrentConversationID.containsKey(key)) {
                        return;
                    }
                }
                // Custom messages, and others whose conversation is open, reach JS as onNewMessage
                // with the built message as data.
                WritableMap message = Message.buildMsg(msg);
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.NEW_NEW_MESSAGE.toString());
                params.putMap("data", message);
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }



            @Override
            public void onRecvMessageRevoked(String msg) {
                super.onRecvMessageRevoked(msg);

            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);

            }
        });

        // Conversation changes and new conversations are converted with getConversationListMap and
        // pushed under their own event names.
        conversationManager.setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.CONVERSATION_UPDATE.toString());
                params.putArray("data", getConversationListMap(conversationList));
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {

                WritableMap params = Arguments.createMap();
                params.putString("event", Events.NEW_CONVERSATION_UPDATE.toString());
                params.putArray("data", getConversationListMap(conversationList));
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                WritableMap params = Arguments.createMap();
                params.putString("event", Events.CONVERSATION_UNREAD_UPDATE.toString());
                // The total is sent as a string, so the full long value reaches JS without
                // narrowing.
                params.putString("totalUnread", String.valueOf(totalUnreadCount));
                sendEvent(reactContext, Events.EVENT.toString(), params);
            }
        });
    }

    /**
     * Removing an ID that was never added changes nothing; after that, messages for it are no
     * longer forwarded unless they are custom.
     */
    @ReactMethod
    public void leaveCurrentConversationID(String ConversationID) {
        this.CurrentConversationID.remove(ConversationID);
    }

    /**
     * Clears the sound element map, so getSoundMessageUrl rejects for every earlier key until it
     * is filled again.
     */
    @ReactMethod
    public void leaveRoom() {
        Message.SoundMessageMap.clear();
    }

    //登陆IM
    @ReactMethod
    public void login(String userID, String userSig, final Promise promise) {
        // Needs init first, since it calls the static timManager.
        timManager.login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(1);
            }

            @Override
            public void onError(int code, String desc) {
                onIMError("LoginError", code, desc, promise);
            }

        });
    }

    //注销IM
    @ReactMethod
    public void logout(final Promise promise) {
        // The three maps are cleared only after the SDK confirms logout; a failed logout keeps
        // cursors, stored messages and open conversations.
        timManager.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                lastMessage.clear();
                newMessage.clear();
                CurrentConversationID.clear();
                promise.resolve(1);
            }

            @Override
            public void onError(int code, String desc) {
                onIMError("LogoutError", code, desc, promise);
            }


        });
    }

    /**
     * Builds the user map used by getUsersInfo and the self-info event, with the same gender rule
     * as getBlacklist.
     */
    public WritableMap makeUser(V2TIMUserFullInfo userFullInfo) {
        WritableMap user = Arguments.createMap();
        user.putString("avatar", userFullInfo.getFaceUrl());
        user.putString("userID", userFullInfo.getUserID());
        user.putString("nick", userFullInfo.getNickName());
        user.putString("gender", (userFullInfo.getGender() == 2) ? "female" : "male");
        return user;

    }

    /**
     * The label becomes the rejection code, and the SDK code and description travel in the
     * userInfo map so JS can read both.
     */
    public void onIMError(String message, int code, String desc, Promise promise) {
        WritableMap error = Arguments.createMap();
        error.putInt("code", code);
        error.putString("desc", desc);
        promise.reject(message, error);

    }

    /**
     * Mirrors addToBlacklist, but removes the listed users and resolves 1 without reading the
     * per-user results.
     */
    @ReactMethod
    public void removeBlack(ReadableArray userIDList, final Promise promise) {
        List<String> users = new ArrayList<String>();
        for (int i = 0; i < userIDList.size(); i++) {
            users.add(userIDList.getString(i));
        }
        friendshipManager.deleteFromBlackList(users, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("RemoveBlackError", code, desc, promise);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                promise.resolve(1);
            }
        });
    }

    /**
     * Sends plain text straight to one user through timManager and resolves with the built form of
     * the sent message.
     */
    @ReactMethod
    public void sendC2CTextMessage(String userID, String message, final Promise promise) {
        timManager.sendC2CTextMessage(userID, message, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                onIMError("SendMessageError", code, desc, promise);
            }

            @Override
            public void onSuccess(V2TIMMessage msg) {
                promise.resolve(Message.buildMsg(msg));
            }
        });
    }

    /**
     * The one map must hold both the message fields for createMessage2 (type, payload) and the
     * send fields read by the overload (to, conversationType, priority, onlineUserOnly).
     */
    @ReactMethod
    public void sendMessage(ReadableMap payload, final Promise promise) {
        sendMessage(payload, createMessage2(payload), promise);
    }

    /**
     * Used by both sendMessage and sendMessage2, so messages built on the spot and messages stored
     * earlier are sent the same way.
     */
    public void sendMessage(ReadableMap payload, V2TIMMessage message, final Promise promise) {

        String toID = null;
        String groupID = null;
        // Only one target is set: "to" is the receiver for a one-to-one conversation and the group
        // ID otherwise, and the other stays null.
        if (payload.getInt("conversationType") == V2TIMConversation.V2TIM_C2C) {
            toID = payload.getString("to");
        } else {
            groupID = payload.getString("to");
        }

        // priority and onlineUserOnly are read with getInt and getBoolean, so both keys must be
        // present in the map.
        int priority = payload.getInt("priority");

        boolean onlineUserOnly = payload.getBoolean("onlineUserOnly");
        // A null message, from an unknown type, a type 2 request without a payload, or a missing
        // ID, skips sending. The promise is then rejected.
        if (message != null) {
            // No offline push info is passed. Progress goes out as events while the promise waits
            // for onSuccess or onError.
            messageManager.sendMessage(message, toID, groupID, priority, onlineUserOnly, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int progress) {
                    WritableMap params = Arguments.createMap();
                    params.putString("event", Events.SEND_MESSAGE_PROGRESS.toString());
                    // Progress events carry the SDK message ID, not the ID that createMessage
                    // returned.
                    params.putString("messageId", message.getMsgID());
                    params.putInt("onProgress", progress);
                    sendEvent(reactContext, Events.EVENT.toString(), params);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.e("sendMessageError", "code=" + code + "desc=" + desc);
                    onIMError("sendMessageError", code, desc, promise);
                }

                @Override
                public void onSuccess(V2TIMMessage msg) {
                    WritableMap res = Message.buildMsg(msg);
                    promise.resolve(res);
                }
            });
        } else {
            promise.reject("sendMessageError", "No message to send");
        }


    }

    @ReactMethod
    public void sendMessage2(ReadableMap payload, Promise promise) {
        // Looks up a message by the ID returned from createMessage. An unknown ID yields null, and
        // sendMessage then sends nothing and rejects.
        String id = payload.getString("ID");
        // The stored entry is not removed after sending, so it stays in newMessage until logout or
        // init.
        sendMessage(payload, this.newMessage.get(id), promise);
    }

    /**
     * Messages built by createMessage and waiting to be sent, keyed by the ID it returned.
     */
    private Map<String, V2TIMMessage> newMessage;


    /**
     * Marks a whole conversation as read, using the same "c2c_" and "group_" prefix rule as
     * getMessageList.
     */
    @ReactMethod
    public void setMessageRead(String ID, final Promise promise) {
        V2TIMCallback callback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(1);
            }

            @Override
            public void onError(int code, String desc) {
                onIMError("setMessageReadError", code, desc, promise);
            }
        };
        if ((ID.indexOf("c2c_") == 0)) {
            messageManager.markC2CMessageAsRead(ID.replaceFirst("c2c_", ""), callback);
        } else {
            messageManager.markGroupMessageAsRead(ID.replaceFirst("group_", ""), callback);
        }

    }

    //离线推送
    @ReactMethod
    public void setOfflinePushManager(int businessID, String androidPrivateId, final Promise promise) {
        // Builds the push config from the business ID and the private ID given by JS;
        // offlinePushManager is only set after init.
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, androidPrivateId);
        offlinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(1);
            }

            @Override
            public void onError(int code, String desc) {
                onIMError("setOfflinePushManagerError", code, desc, promise);
            }
        });
    }

    @ReactMethod
    public void setSelfInfo(ReadableMap userFullInfo, final Promise promise) {
        // Only nick and avatar are copied, and only when present, so the SDK gets a profile with
        // just those fields set.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();

        if (userFullInfo.getString("nick") != null) {
            info.setNickname(userFullInfo.getString("nick"));
        }
        if (userFullInfo.getString("avatar") != null) {
            info.setFaceUrl(userFullInfo.getString("avatar"));
        }
        timManager.setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(1);
            }

            @Override
            public void onError(int code, String desc) {
                onIMError("SendMessageError", code, desc, promise);
            }
        });
    }

    /**
     * Names JS sees for events: EVENT is the emitter channel and the others are values of the
     * "event" field.
     */
    public enum Events {
        EVENT("onIMEvent"),
        ON_KICKED_OFFLINE("onKickedOffline"),
        CONVERSATION_UPDATE("onConversationChanged"),
        NEW_CONVERSATION_UPDATE("onNewConversation"),
        NEW_NEW_MESSAGE("onNewMessage"),
        ON_SELF_INFO_UPDATED("onSelfInfoUpdated"),
        SEND_MESSAGE_PROGRESS("onSendMessageProgress"),
        CONVERSATION_UNREAD_UPDATE("onUnReadUpdate");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        /**
         * Returns the JS-facing name, which every caller uses through toString when it fills
         * params or picks the channel.
         */
        @Override
        public String toString() {
            return mName;
        }
    }
}
