/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.Message;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    final int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    /** The file a media message uploads, or null. */
    String filePath;

    Message message = new Message(Message.MESSAGE_TYPE_C2C);
    String msgID;
    String sender;
    String receiver;
    String groupID;
    long seq;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public Message getMessage() {
        return message;
    }

    /** For a one-to-one message, the other user as the logged-in user sees it. */
    public String getUserID() {
        if (message.getMessageType() != Message.MESSAGE_TYPE_C2C) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    /**
     * The stub always gives an empty list, unlike the SDK, where a group message lists the users
     * it mentions.
     */
    public List<String> getGroupAtUserList() {
        return new ArrayList<>();
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getFaceUrl() {
        return V2TIMManager.INSTANCE.profile(sender).getFaceUrl();
    }

    public String getNickName() {
        return V2TIMManager.INSTANCE.profile(sender).getNickName();
    }

    /**
     * This stub always gives null; the SDK gives the sender's name card in the group.
     */
    public String getNameCard() {
        return null;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.INSTANCE.loginUser);
    }
}
