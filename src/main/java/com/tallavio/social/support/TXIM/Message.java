/*
 * Converts an instant-messaging SDK message into a React Native map for the JavaScript side.
 * buildMsg fills the conversation ID and header fields, then calls BuildPayload, which adds the
 * element type, a display string and a per-type payload. Group messages also get their @-mention
 * user IDs through Session.getGroupAtInfoList. Building a sound message also records its element
 * in the static SoundMessageMap, so that map is state shared by every caller.
 */
package com.tallavio.social.support.TXIM;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.util.HashMap;
import java.util.Map;

public class Message {
  /**
   * Keyed by sound UUID, so a caller holding the uuid from a payload can look up the original
   * sound element; a repeated UUID replaces the earlier entry.
   */
  public static Map<String, V2TIMSoundElem> SoundMessageMap = new HashMap<>();


  /**
   * Writes "type", "messageForShow" and "payload" into msg; for element types other than text,
   * custom, image and sound, the payload stays empty and messageForShow is null.
   */
  public static void BuildPayload(V2TIMMessage v2TIMMessage, WritableMap msg) {
    String messageForShow = null;
    WritableMap payload = Arguments.createMap();
    int type = v2TIMMessage.getElemType();
    msg.putInt("type", type);

    switch (v2TIMMessage.getElemType()) {
      case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
        payload.putString("text", v2TIMMessage.getTextElem().getText());
        messageForShow = v2TIMMessage.getTextElem().getText();

        break;
      case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
        V2TIMCustomElem v2TIMCustomElem = v2TIMMessage.getCustomElem();
        // Null data or extension bytes are left out of the payload rather than stored; non-null
        // bytes are decoded with new String(byte[]), which uses the platform default charset.
        if (v2TIMCustomElem.getData() != null) {
          payload.putString("data", new String(v2TIMCustomElem.getData()));
        }
        if (v2TIMCustomElem.getExtension() != null) {
          payload.putString("extension", new String(v2TIMCustomElem.getExtension()));
        }
        payload.putString("description", v2TIMCustomElem.getDescription());
        messageForShow = "[自定义消息]";
        break;
      case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
        V2TIMImageElem v2TIMImageElem = v2TIMMessage.getImageElem();
        WritableArray wa = Arguments.createArray();
        // Each image variant becomes one map of width, height and url, so a list of three variants
        // yields a three-entry imageInfoArray.
        for (V2TIMImageElem.V2TIMImage image : v2TIMImageElem.getImageList()
        ) {
          WritableMap wm = Arguments.createMap();
          wm.putInt("width", image.getWidth());
          wm.putInt("height", image.getHeight());
          wm.putString("url", image.getUrl());
          wa.pushMap(wm);
        }
        payload.putArray("imageInfoArray", wa);
        messageForShow = "A Image Message";
        break;
      case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
        V2TIMSoundElem v2TIMSoundElem = v2TIMMessage.getSoundElem();
        payload.putString("uuid", v2TIMSoundElem.getUUID());
        payload.putString("path", v2TIMSoundElem.getPath());
        SoundMessageMap.put(v2TIMSoundElem.getUUID(), v2TIMSoundElem);
        payload.putInt("second", v2TIMSoundElem.getDuration());

        messageForShow = "A Sound Message";
        break;

    }
    msg.putString("messageForShow", messageForShow);
    msg.putMap("payload", payload);
  }

  public static WritableMap buildMsg(V2TIMMessage v2TIMMessage) {
    WritableMap message = Arguments.createMap();
    // A C2C message for user "abc" gets conversationID "c2c_abc"; every other type is treated as a
    // group and also gets atUserList.
    if (v2TIMMessage.getMessage().getMessageType() == com.tencent.imsdk.message.Message.MESSAGE_TYPE_C2C) {
      message.putString("conversationID", "c2c_" + v2TIMMessage.getUserID());
    } else {
      message.putString("conversationID", "group_" + v2TIMMessage.getGroupID());
      message.putArray("atUserList",Session.getGroupAtInfoList(v2TIMMessage.getGroupAtUserList()));
    }

    message.putInt("messageType", v2TIMMessage.getMessage().getMessageType());
    message.putString("ID", v2TIMMessage.getMsgID());
    message.putString("avatar", v2TIMMessage.getFaceUrl());
    message.putString("from", v2TIMMessage.getSender());
    message.putString("nameCard", v2TIMMessage.getNameCard());
    message.putString("nick", v2TIMMessage.getNickName());
    // The long sequence and timestamp are narrowed to int, which keeps only their low 32 bits.
    message.putInt("sequence", (int) v2TIMMessage.getSeq());
    message.putInt("status", v2TIMMessage.getStatus());
    message.putInt("time", (int) v2TIMMessage.getTimestamp());
    message.putBoolean("isSelf", v2TIMMessage.isSelf());
    // Runs after the header fields are set and adds its keys to the same map.
    BuildPayload(v2TIMMessage, message);

    return message;
  }


}
