/*
 * Exercises the RNTXIMModule bridge against V2TIMManager: session lifecycle, kicks, creating and
 * sending each message type, delivery of incoming messages, conversation lists, history paging,
 * read state, deletion, blacklists, profiles, sound URLs and offline push. Each test uses a new
 * TestApp and logs in as a new user. Other participants are played by V2TIMManager.OtherUser,
 * sending messages built with the shared message manager. Results come from promise values,
 * rejection codes and userInfo, and from events on the onIMEvent channel.
 */
package com.tallavio.social.support.TXIM;

import static com.tallavio.social.TestApp.array;
import static com.tallavio.social.TestApp.call;
import static com.tallavio.social.TestApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tallavio.social.TestApp;
import com.tallavio.social.TestApp.JSPromise;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RNTXIMModuleTest {
    /**
     * Incremented before each test to give me and bob new names, so state held by the static IM
     * manager from an earlier test cannot match.
     */
    private static int sUsers;
    private TestApp app;
    private RNTXIMModule im;
    private String me;
    private String bob;
    /**
     * Builds the messages that other users send to me.
     */
    private final V2TIMMessageManager messages = V2TIMManager.getMessageManager();

    @Before
    public void startAndLogin() {
        app = new TestApp();
        im = app.module("RNTXIMModule");
        me = "me" + ++sUsers;
        bob = "bob" + sUsers;
        // Both init and login resolve 1 on success.
        assertEquals(1, call(p -> im.init(1400000001, p)).value);
        assertEquals(1, call(p -> im.login(me, "sig-" + me, p)).value);
    }

    private List<JavaOnlyMap> imEvents(String kind) {
        return app.events("onIMEvent", kind);
    }

    private JavaOnlyMap sendText(String to, String text) {
        return (JavaOnlyMap) call(p -> im.sendC2CTextMessage(to, text, p)).value;
    }

    /**
     * Writes size zero bytes to a new temp file; tests pass its path with a file: prefix as a
     * sound or image payload.
     */
    private File file(String name, int size) throws IOException {
        File file = File.createTempFile(name, ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void sessionInitLoginStatusServerTimeAndLogout() {
        // An app id of 0 rejects with initError; a second init after the one in setup succeeds but
        // leaves the user logged out, so login has to follow.
        JSPromise badInit = call(p -> im.init(0, p));
        assertEquals("initError", badInit.code);
        assertEquals(1, call(p -> im.init(1400000001, p)).value);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, call(im::getLoginStatus).value);
        // An empty signature rejects with LoginError.
        assertEquals("LoginError", call(p -> im.login(me, "", p)).code);
        call(p -> im.login(me, "sig", p));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, call(im::getLoginStatus).value);
        // Server time is in seconds, so the device clock in milliseconds is divided by 1000 and
        // allowed 5 seconds of drift.
        int serverTime = (int) call(im::getServerTime).value;
        assertTrue(Math.abs(serverTime - System.currentTimeMillis() / 1000) < 5);
        assertEquals(1, call(im::logout).value);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, call(im::getLoginStatus).value);
        // A second logout rejects with LogoutError.
        assertEquals("LogoutError", call(im::logout).code);
    }

    @Test
    public void kickedOfflineAndSigExpiredReachJS() {
        // A login elsewhere kicks this session with type 1; after logging back in, an expired
        // signature also arrives as onKickedOffline, with type 2, and the user ends logged out.
        new V2TIMManager.OtherUser(me).loginElsewhere();
        call(p -> im.login(me, "sig", p));
        new V2TIMManager.OtherUser(me).expireSig();
        List<JavaOnlyMap> events = imEvents("onKickedOffline");
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).getInt("type"));
        assertEquals(2, events.get(1).getInt("type"));
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, call(im::getLoginStatus).value);
    }

    @Test
    public void createdAndSentMessagesOfEachType() throws IOException {
        // createMessage returns a message ID that sendMessage2 sends; the sent copy carries
        // conversationID c2c_ plus the peer, the sender as from, and isSelf true.
        JavaOnlyMap created = (JavaOnlyMap) call(p -> im.createMessage(map("type", 1, "to", bob, "payload", map("text", "hi")), p)).value;
        JavaOnlyMap sent = (JavaOnlyMap) call(p -> im.sendMessage2(map("ID", created.getString("ID"), "to", bob,
                "conversationType", 1, "priority", 0, "onlineUserOnly", false), p)).value;
        assertEquals("hi", sent.getMap("payload").getString("text"));
        assertEquals("c2c_" + bob, sent.getString("conversationID"));
        assertEquals(me, sent.getString("from"));
        assertTrue(sent.getBoolean("isSelf"));

        // Type 2 to a group gives conversationID group_ plus the group id, keeps the data string
        // as given and fills messageForShow with a fixed placeholder.
        JavaOnlyMap custom = (JavaOnlyMap) call(p -> im.sendMessage(map("type", 2, "to", "g1", "conversationType", 2,
                "priority", 0, "onlineUserOnly", false, "payload", map("data", "{\"gift\":1}", "description", "gift",
                        "extension", "ext")), p)).value;
        assertEquals("group_g1", custom.getString("conversationID"));
        assertEquals("{\"gift\":1}", custom.getMap("payload").getString("data"));
        assertEquals("[自定义消息]", custom.getString("messageForShow"));

        File sound = file("sound", 200 * 1024);
        // For a sound, payload time 3 comes back as second 3 and the file: prefix is dropped from
        // path; progress events name the message by messageId, and the last one reports 100.
        JavaOnlyMap voice = (JavaOnlyMap) call(p -> im.sendMessage(map("type", 4, "to", bob, "conversationType", 1,
                "priority", 0, "onlineUserOnly", false, "payload", map("path", "file:" + sound.getPath(), "time", 3)), p)).value;
        assertEquals(3, voice.getMap("payload").getInt("second"));
        assertEquals(sound.getPath(), voice.getMap("payload").getString("path"));
        List<JavaOnlyMap> progress = imEvents("onSendMessageProgress");
        assertEquals(voice.getString("ID"), progress.get(0).getString("messageId"));
        assertEquals(100, progress.get(progress.size() - 1).getInt("onProgress"));

        File image = file("image", 10);
        JavaOnlyMap picture = (JavaOnlyMap) call(p -> im.sendMessage(map("type", 3, "to", bob, "conversationType", 1,
                "priority", 0, "onlineUserOnly", false, "payload", map("path", "file:" + image.getPath())), p)).value;
        JavaOnlyArray images = (JavaOnlyArray) picture.getMap("payload").getArray("imageInfoArray");
        assertEquals("file://" + image.getPath(), images.getMap(0).getString("url"));

        assertEquals("hello", sendText(bob, "hello").getMap("payload").getString("text"));
    }

    @Test
    public void unknownTypeOrCreatedIdSendsNothingAndRejects() {
        // An ID that createMessage never returned rejects with sendMessageError, unknown type 9
        // makes createMessage reject, and neither call creates a conversation.
        JSPromise unknown = call(p -> im.sendMessage2(map("ID", "nope", "to", bob, "conversationType", 1,
                "priority", 0, "onlineUserOnly", false), p));
        assertEquals("sendMessageError", unknown.code);
        assertTrue(call(p -> im.createMessage(map("type", 9, "to", bob), p)).rejected);
        assertEquals(0, ((JavaOnlyArray) call(p -> im.getConversationList(0, 10, p)).value).size());
    }

    @Test
    public void newMessagesReachJSOnlyForTheOpenConversationButCustomOnesAlways() {
        V2TIMManager.OtherUser other = new V2TIMManager.OtherUser(bob);
        // Only c2c_bob is opened with addCurrentConversationID, so of the five messages only open
        // reaches JS as onNewMessage; closed, the group message and left do not, while the custom
        // message still arrives after the conversation is left.
        other.sendMessage(messages.createTextMessage("closed"), me, null);
        im.addCurrentConversationID("c2c_" + bob);
        other.sendMessage(messages.createTextMessage("open"), me, null);
        other.sendMessage(messages.createTextMessage("group"), null, "g2");
        im.leaveCurrentConversationID("c2c_" + bob);
        other.sendMessage(messages.createTextMessage("left"), me, null);
        other.sendMessage(messages.createCustomMessage("call".getBytes(), "invite", "x".getBytes()), me, null);

        List<JavaOnlyMap> received = imEvents("onNewMessage");
        assertEquals(2, received.size());
        JavaOnlyMap open = (JavaOnlyMap) received.get(0).getMap("data");
        assertEquals("open", open.getMap("payload").getString("text"));
        assertEquals("c2c_" + bob, open.getString("conversationID"));
        assertFalse(open.getBoolean("isSelf"));
        assertEquals("call", received.get(1).getMap("data").getMap("payload").getString("data"));
    }

    @Test
    public void conversationsListNewestFirstAndTheirEventsReachJS() {
        // Two sent messages and one received one give two conversations, with carol's first
        // because it is newest; only the received message counts as unread.
        sendText(bob, "one");
        sendText(bob, "two");
        new V2TIMManager.OtherUser("carol" + sUsers).sendMessage(messages.createTextMessage("hey"), me, null);
        JavaOnlyArray list = (JavaOnlyArray) call(p -> im.getConversationList(0, 10, p)).value;
        assertEquals(2, list.size());
        assertEquals("c2c_carol" + sUsers, list.getMap(0).getString("conversationID"));
        assertEquals(1, list.getMap(0).getInt("unreadCount"));
        JavaOnlyMap withBob = (JavaOnlyMap) list.getMap(1);
        assertEquals("two", withBob.getMap("lastMessage").getMap("payload").getString("text"));
        assertEquals(0, withBob.getInt("unreadCount"));
        // With no profile set, bob's nick comes back as his user id.
        assertEquals(bob, withBob.getMap("userProfile").getString("nick"));

        // Each conversation is announced once as new, bob's second message changes his once, and
        // totalUnread arrives as a string.
        assertEquals(2, imEvents("onNewConversation").size());
        assertEquals(1, imEvents("onConversationChanged").size());
        assertEquals("1", imEvents("onUnReadUpdate").get(0).getString("totalUnread"));
        // Starting from 1 instead of 0 returns one of the two conversations.
        assertEquals(1, ((JavaOnlyArray) call(p -> im.getConversationList(1, 10, p)).value).size());
    }

    @Test
    public void historyPagesEndWithoutACursorAndACursorWorksOnce() {
        sendText(bob, "m1");
        sendText(bob, "m2");
        sendText(bob, "m3");
        // Cursor 0 asks for the newest page; each page of count 2 lists its messages oldest first,
        // here m2 then m3, and carries the cursor for the older page.
        JavaOnlyMap first = (JavaOnlyMap) call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 2,
                "nextReqMessageID", "0"), p)).value;
        JavaOnlyArray data = (JavaOnlyArray) first.getArray("data");
        assertEquals("m2", data.getMap(0).getMap("payload").getString("text"));
        assertEquals("m3", data.getMap(1).getMap("payload").getString("text"));
        String cursor = first.getString("nextReqMessageID");
        JavaOnlyMap second = (JavaOnlyMap) call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 2,
                "nextReqMessageID", cursor), p)).value;
        assertEquals("m1", second.getArray("data").getMap(0).getMap("payload").getString("text"));
        // The third call finds nothing older, so data is empty and nextReqMessageID is absent,
        // which marks the end.
        JavaOnlyMap last = (JavaOnlyMap) call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 2,
                "nextReqMessageID", second.getString("nextReqMessageID")), p)).value;
        assertEquals(0, last.getArray("data").size());
        assertFalse(last.hasKey("nextReqMessageID"));

        // A cursor that was already used resolves a bare empty array instead of a page map.
        Object reused = call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 2,
                "nextReqMessageID", cursor), p)).value;
        assertEquals(0, ((JavaOnlyArray) reused).size());
    }

    @Test
    public void markAsReadZeroesUnreadAndDeleteRemovesFromHistory() {
        V2TIMManager.OtherUser other = new V2TIMManager.OtherUser(bob);
        other.sendMessage(messages.createTextMessage("a"), me, null);
        other.sendMessage(messages.createTextMessage("b"), me, null);
        // Index 1 is the update after the second message, with totalUnread 2; setMessageRead
        // resolves 1 and sends a third update with 0.
        assertEquals("2", imEvents("onUnReadUpdate").get(1).getString("totalUnread"));
        assertEquals(1, call(p -> im.setMessageRead("c2c_" + bob, p)).value);
        assertEquals("0", imEvents("onUnReadUpdate").get(2).getString("totalUnread"));
        JavaOnlyArray list = (JavaOnlyArray) call(p -> im.getConversationList(0, 10, p)).value;
        assertEquals(0, list.getMap(0).getInt("unreadCount"));

        JavaOnlyMap page = (JavaOnlyMap) call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 10,
                "nextReqMessageID", "0"), p)).value;
        // Pages list oldest first, so index 1 is b; deleting it together with an unknown ID still
        // resolves 1, and only a remains.
        String newest = page.getArray("data").getMap(1).getString("ID");
        assertEquals(1, call(p -> im.deleteMessages(array(newest, "unknown"), p)).value);
        page = (JavaOnlyMap) call(p -> im.getMessageList(map("conversationID", "c2c_" + bob, "count", 10,
                "nextReqMessageID", "0"), p)).value;
        assertEquals(1, page.getArray("data").size());
        assertEquals("a", page.getArray("data").getMap(0).getMap("payload").getString("text"));
    }

    @Test
    public void blacklistIsKeptAndBlocksMessagesToWhoeverBlacklistedTheSender() {
        // Logged in as bob, me is blacklisted; the entry comes back with gender male, a value the
        // test never set.
        call(p -> im.logout(p));
        call(p -> im.login(bob, "sig", p));
        assertEquals(1, call(p -> im.addToBlacklist(array(me), p)).value);
        JavaOnlyArray blacklist = (JavaOnlyArray) call(im::getBlacklist).value;
        assertEquals(me, blacklist.getMap(0).getString("ID"));
        assertEquals("male", blacklist.getMap(0).getString("gender"));
        call(p -> im.logout(p));
        call(p -> im.login(me, "sig", p));

        // Back as me, a message to bob, who blacklisted me, rejects with SendMessageError and code
        // 20007 in userInfo.
        JSPromise refused = call(p -> im.sendC2CTextMessage(bob, "let me in", p));
        assertEquals("SendMessageError", refused.code);
        assertEquals(20007, refused.userInfo.getInt("code"));

        // Blacklisting bob and then removing him leaves me's own list empty.
        call(p -> im.addToBlacklist(array(bob), p));
        assertEquals(1, call(p -> im.removeBlack(array(bob), p)).value);
        assertEquals(0, ((JavaOnlyArray) call(im::getBlacklist).value).size());
    }

    @Test
    public void profilesAreKeptAndSelfInfoUpdatesReachJS() {
        // setSelfInfo resolves 1 and sends onSelfInfoUpdated with the new data; a later update
        // with only avatar keeps the nick Alice.
        assertEquals(1, call(p -> im.setSelfInfo(map("nick", "Alice", "avatar", "https://img.example/a.png"), p)).value);
        JavaOnlyMap updated = (JavaOnlyMap) imEvents("onSelfInfoUpdated").get(0).getMap("data");
        assertEquals("Alice", updated.getString("nick"));
        call(p -> im.setSelfInfo(map("avatar", "https://img.example/b.png"), p));

        // Users come back in the order asked; bob, who set nothing, has his userID but a null
        // nick.
        JavaOnlyArray users = (JavaOnlyArray) call(p -> im.getUsersInfo(array(me, bob), p)).value;
        assertEquals("Alice", users.getMap(0).getString("nick"));
        assertEquals("https://img.example/b.png", users.getMap(0).getString("avatar"));
        assertEquals(bob, users.getMap(1).getString("userID"));
        assertNull(users.getMap(1).getString("nick"));
    }

    @Test
    public void soundUrlIsFoundUntilLeaveRoom() throws IOException {
        File sound = file("voice", 10);
        im.addCurrentConversationID("c2c_" + bob);
        new V2TIMManager.OtherUser(bob).sendMessage(messages.createSoundMessage(sound.getPath(), 2), me, null);
        String uuid = imEvents("onNewMessage").get(0).getMap("data").getMap("payload").getString("uuid");
        assertEquals("file://" + sound.getPath(), call(p -> im.getSoundMessageUrl(uuid, p)).value);
        im.leaveRoom();
        JSPromise gone = call(p -> im.getSoundMessageUrl(uuid, p));
        assertEquals("getSoundMessageUrlError", gone.code);
        assertEquals(-2, gone.userInfo.getInt("code"));
    }

    @Test
    public void offlinePushConfigIsKeptForTheLoggedInUserOnly() {
        // The push config is stored under the logged-in user's id; after logout, both it and
        // getConversationList reject.
        assertEquals(1, call(p -> im.setOfflinePushManager(10086, "device-token", p)).value);
        assertEquals(10086, V2TIMManager.getOfflinePushManager().configs.get(me).businessID);
        call(p -> im.logout(p));
        assertEquals("setOfflinePushManagerError", call(p -> im.setOfflinePushManager(1, "t", p)).code);
        assertEquals("getConversationListError", call(p -> im.getConversationList(0, 10, p)).code);
    }
}
