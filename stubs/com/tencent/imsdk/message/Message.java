/* Stand-in for the Tencent IM SDK: a small in-memory IM server in this process (the SDK is native code that talks to the vendor's server). */
package com.tencent.imsdk.message;

public class Message {
    public static final int MESSAGE_TYPE_C2C = 1;
    public static final int MESSAGE_TYPE_GROUP = 2;

    private final int messageType;

    public Message(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }
}
