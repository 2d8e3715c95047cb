package com.belmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import com.jalvedex.Papaya;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.FriendsActivity;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.CardGroup;
import com.jalvedex.support.ChatGroup;
import com.jalvedex.support.ChatMessage;
import com.jalvedex.support.ChatRoom;
import com.jalvedex.support.DataCodec;
import com.jalvedex.support.ImAccount;
import com.jalvedex.support.UserCard;
import com.jalvedex.view.EmoticonPanelView;
import com.jalvedex.view.OverlayProgressDialog;
import gameservice.ChannelServer;
import gameservice.GameServer;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat and friends over the message channel: the friends screen and the chat screen, through the
 * app as it opens them ("friends://"), against the channel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * A new driver for each test. The servers are static and shared, so freshServers resets them
	 * before every test.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void freshServers() {
		AppDriver.startServers();
		GameServer.reset();
		ChannelServer.reset();
	}

	@After
	public void leave() {
		// Runs even when a test fails, so the next test starts a new app.
		app.exit();
	}

	/** Starts the app and waits until the channel brought the friends, rooms and group. */
	private void startWithChannel() {
		app.start();
		app.settle();
		// Waits for every list the tests read, not just the connection: three friends, two rooms,
		// at least five card lists, and one entry in list 2. Screens described before these arrive
		// would be incomplete.
		until("the channel's lists", () -> Papaya.messageChannel.isConnected() && Papaya.getSession().getFriends().size() == 3
			&& Papaya.getSession().getChatRooms().size() == 2 && Papaya.getSession().getCardLists().size() >= 5
			&& ((CardGroup) Papaya.getSession().getCardLists().get(2)).size() == 1);
	}

	/** Opens the friends screen as the library's pages do. */
	private void openFriends() {
		ActivityManager.openPRIALink(app.top(), "friends://");
		app.settle();
		assertTrue(app.top() instanceof FriendsActivity);
	}

	/** Lets the app and the stand-in work until the condition holds, at most 8 s. */
	private void until(String what, BooleanSupplier condition) {
		// Wall-clock limit, not the app's clock. A condition that already holds returns without
		// any settle.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what + " on " + app.describe());
			}
			app.settle();
		}
	}

	/**
	 * The card's message list must be non-null and non-empty, otherwise this throws.
	 */
	private static ChatMessage lastMessage(ChatActivity chat) {
		return (ChatMessage) chat.currentCard.messages.get(chat.currentCard.messages.size() - 1);
	}

	/**
	 * Depth-first, children in order: the first match wins, and null when there is none.
	 */
	private static <T extends View> T findView(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void friendsListShowsTheChannelsFriendsWithTheirPresence() {
		startWithChannel();
		openFriends();
		String screen = app.describe();
		assertTrue(screen, screen.contains("group[\"Friends (3)\", item[picture, \"Alice\", \"Looking for the exit of chapter 2\", \"5 minutes ago\"], "
			+ "item[picture, \"Bob\", \"Three stars on every level!\", \"2 hours ago\"], item[picture(gray), \"Carol\", \"Back tomorrow\", \"1 day ago\"]]"));
		assertTrue(screen, screen.contains("group[\"Chat rooms (2)\", item[picture(gray), \"Lobby (1/50)\"], item[picture(gray), \"Maze Talk (1/20)\"]]"));
	}

	@Test
	public void privateChatSendsAnEmoticonAndTheReplyCountsAsUnread() {
		startWithChannel();
		openFriends();
		app.click("Alice");
		ChatActivity chat = (ChatActivity) app.top();
		app.type("chat_input", "Hi Alice ");
		app.click("#chat_emoticon");
		// The emoticon panel lives in the top dialog that the emoticon button opened. Its item 1
		// enters ":D" in the input.
		EmoticonPanelView panel = findView(AndroidScreens.topDialog().getWindow().getDecorView(), EmoticonPanelView.class);
		panel.performItemClick(null, 1, 1);
		app.settle();
		assertNull("the panel closes", AndroidScreens.topDialog());
		assertEquals("Hi Alice :D", chat.inputBox.getText().toString());

		app.click("Send");
		ChatMessage sent = lastMessage(chat);
		assertEquals("self", 2, sent.type);
		// The input read ":D", but the sent content holds the emoticon as one image span.
		assertEquals("the emoticon as a picture", 1, ((Spanned) sent.content).getSpans(0, sent.content.length(), ImageSpan.class).length);
		assertEquals("", chat.inputBox.getText().toString());

		// Leaving the chat before the reply comes makes the reply count as unread. It is read once
		// the chat shows it again.
		app.back();
		UserCard alice = Papaya.getSession().getFriends().findByUserID(ChannelServer.FRIEND_UIDS[0]);
		// Two messages: the one sent and the reply.
		until("reply", () -> alice.messages.size() == 2);
		assertEquals(1, alice.messages.getUnread());
		assertTrue(app.describe(), app.describe().contains("group[\"Chatting now (1)\", item[picture, \"Alice\", \"Looking for the exit of chapter 2\", \"5 minutes ago\", \"1\"]]"));

		app.click("Alice");
		chat = (ChatActivity) app.top();
		ChatMessage reply = lastMessage(chat);
		assertEquals("friend", 3, reply.type);
		assertSame(alice, reply.target);
		// The reply quotes the text and counts its words: "Hi Alice :D" is 3 words.
		assertTrue(reply.content.toString(), reply.content.toString().startsWith("You said \"Hi Alice :D\" (3 words). Nice!"));
		assertEquals("read once shown", 0, alice.messages.getUnread());
	}

	@Test
	public void blankOrBlockedMessagesAreNotSent() {
		startWithChannel();
		openFriends();
		app.click("Alice");
		ChatActivity chat = (ChatActivity) app.top();
		app.type("chat_input", "   ");
		app.click("Send");
		// A blank message adds nothing: the card still has no message list, and the input keeps
		// its spaces.
		assertNull("nothing sent", chat.currentCard.messages);
		assertEquals("   ", chat.inputBox.getText().toString());

		app.click("#chat_actions");
		app.click("Report");
		assertTrue(app.describe(), app.describe().contains("\"Report Alice and block messages in this chat?\""));
		app.click("#dialog_positive");
		app.type("chat_input", "still there?");
		app.click("Send");
		ChatMessage last = lastMessage(chat);
		assertEquals("system", 1, last.type);
		assertTrue(last.content.toString().startsWith("You blocked this user: no messages are sent."));
		// The text sent after blocking and the system notice. Nothing goes to the channel.
		assertEquals(2, chat.currentCard.messages.size());
		// Gives a reply 1.5 s to arrive, as Alice's did in the test above.
		settleFor(1500);
		assertEquals("no reply comes", 2, chat.currentCard.messages.size());
	}

	/** Another user of the channel, on a raw link: logs in and sends and receives packets. */
	private static final class Peer implements AutoCloseable {
		private final Socket socket;
		private final DataOutputStream out;
		private final BlockingQueue<List<?>> received = new LinkedBlockingQueue<List<?>>();

		Peer(int uid) throws IOException {
			socket = new Socket(InetAddress.getByName(ChannelServer.HOST), ChannelServer.PORT);
			out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Each frame is a 4-byte big-endian length, then a DataCodec body. Every frame is
			// decoded into the queue in arrival order.
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						byte[] body = new byte[in.readInt()];
						in.readFully(body);
						received.add((List<?>) DataCodec.loads(body));
					}
				} catch (IOException ex) {
					// closed
				}
			});
			// Daemon, so a reader blocked in readInt never keeps the JVM alive. Closing the socket
			// ends it through the IOException.
			reader.setDaemon(true);
			reader.start();
			// Logs in as the given uid before anything else is sent.
			send(1, "peer-key-" + uid, uid);
		}

		void send(Object... packet) throws IOException {
			byte[] body = DataCodec.dumps(Arrays.asList(packet));
			// The same framing the reader expects: length first, then the body.
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}

		/** The next packet of the command, skipping others; fails after 8 s. */
		List<?> next(int cmd) throws InterruptedException {
			long end = System.currentTimeMillis() + 8000;
			List<?> packet;
			// poll waits only for the time left. Once that is negative, poll returns null at once
			// and the loop ends.
			while ((packet = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				// Packets of other commands are dropped, so a later next for one of them will not
				// find it.
				if (((Number) packet.get(0)).intValue() == cmd) {
					return packet;
				}
			}
			fail("no packet " + cmd);
			// fail throws; the return only satisfies the method's type.
			return null;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	@Test
	public void roomRulesAreAcceptedBeforeEnteringThenMessagesGoToMembersUntilLeft() throws Exception {
		try (Peer peer = new Peer(20002)) {
			// The peer enters room 2 before the app starts, so the room counts 2/20 rather than
			// the 1/20 shown without a peer.
			peer.send(31, 2);
			peer.next(31);
			startWithChannel();
			int uid = Papaya.getSession().getUserID();
			ChatRoom room = Papaya.getSession().getChatRooms().findByRoomID(2);
			assertEquals("Maze Talk (2/20)", room.getTitle());
			openFriends();

			app.click("Maze Talk (2/20)");
			assertTrue(app.describe(), app.describe().contains("[\"Rules of this chat room\", \"Be kind, and no spoilers for the last chapter.\", <Cancel>, <Accept>]"));
			// Cancel on the rules leaves the room's state at 0 and the friends screen on top.
			app.click("Cancel");
			assertTrue("not entered", app.top() instanceof FriendsActivity);
			assertEquals(0, room.getState());

			app.click("Maze Talk (2/20)");
			app.click("Accept");
			ChatActivity chat = (ChatActivity) app.top();
			assertSame(room, chat.currentCard);
			// The chat opens on the room at once. The join is confirmed later, when the state
			// turns 1 and the peer gets packet 32 with the room and the app user's uid.
			until("room joined", () -> room.getState() == 1);
			assertEquals(Arrays.asList(32, 2, uid), peer.next(32).subList(0, 3));
			// Three members: the one before either, the peer, and the app's user.
			assertEquals("Maze Talk (3/20)", room.getTitle());

			app.type("chat_input", "Hi room");
			app.click("Send");
			List<?> message = peer.next(34);
			assertEquals(Arrays.asList(34, 2, uid), message.subList(0, 3));
			// Index 5 holds the text; fields 3 and 4 are not checked.
			assertEquals("Hi room", message.get(5));

			peer.send(34, 2, "Welcome in");
			until("the member's message", () -> room.messages.size() == 2);
			ChatMessage got = lastMessage(chat);
			assertEquals(3, got.type);
			assertEquals("Player 20002", got.target.getTitle());
			assertTrue(got.content.toString().startsWith("Welcome in"));

			app.click("#chat_actions");
			app.click("Close chat");
			// Leaving sends packet 33 with exactly the room and the uid, nothing more.
			assertEquals(Arrays.asList(33, 2, uid), peer.next(33));
			assertTrue(app.top() instanceof FriendsActivity);
			assertEquals("left", 0, room.getState());

			app.click("Maze Talk (2/20)");
			// Reopening goes straight to the chat: accepted rules are not asked again, even after
			// leaving.
			assertTrue("rules accepted once", app.top() instanceof ChatActivity);
		}
	}

	@Test
	public void mutedGroupStaysMutedWhenTheConnectionComesBack() {
		startWithChannel();
		openFriends();
		app.click("Maze Runners");
		ChatActivity chat = (ChatActivity) app.top();
		ChatGroup group = (ChatGroup) chat.currentCard;
		// The group's records come after the chat opens; the list stays null until then.
		until("the group's records", () -> group.messages != null);
		assertTrue(lastMessage(chat).content.toString().startsWith("Anyone found the exit of chapter 2?"));

		app.click("#chat_actions");
		app.click("Group settings");
		app.click("Mute notifications");
		assertEquals(1, group.flags & 1);

		// finally brings the channel back even when the overlay check fails. The server is static,
		// so a channel left down would break the waits that follow.
		ChannelServer.setDown(true);
		try {
			until("the overlay", () -> AndroidScreens.topDialog() instanceof OverlayProgressDialog);
			assertTrue(app.describe(), app.describe().contains("OverlayProgressDialog [\"Reconnecting…\", \"Please wait…\"]"));
		} finally {
			ChannelServer.setDown(false);
		}
		// Back means connected again and the overlay gone.
		until("the channel back", () -> Papaya.messageChannel.isConnected() && AndroidScreens.topDialog() == null);
		assertTrue(app.top() instanceof ChatActivity);
		// Checked after the channel sent the group again, so the mute bit must survive that
		// reload.
		assertEquals("the group as the channel sends it again: muted", 1, group.flags & 1);
	}

	@Test
	public void imAccountAddedOnAPageIsRefusedWithoutPasswordThenSignsInAndOutAndIsDeleted() throws Exception {
		startWithChannel();
		openFriendsPage();
		// "null" as the password: the sign-in is refused (state 4) but the account is still added.
		page("addIMAccount", "1", "me@im", "null");
		until("the account", () -> Papaya.getSession().getCardLists().size() == 6);
		ImAccount account = (ImAccount) Papaya.getSession().getCardLists().get(5);
		until("the sign-in refused", () -> account.getImState() == 4);
		// The same address with a password signs in the existing account. No list is added, so
		// there are still six.
		page("addIMAccount", "1", "me@im", "secret");
		until("signed in", () -> account.getImState() == 3 && account.size() == 2);
		assertEquals("the same account", 6, Papaya.getSession().getCardLists().size());

		page("openChat");
		assertTrue(app.top() instanceof FriendsActivity);
		String signedIn = "group[\"me@im (2)\", <Sign out>, item[picture, \"dana\", \"Online\"], item[picture, \"eli\", \"Busy\"]]";
		assertTrue(app.describe(), app.describe().contains(signedIn));

		app.click("Sign out");
		until("signed out", () -> account.getImState() == 1);
		assertTrue(app.describe(), app.describe().contains("group[\"me@im (0)\", <Sign in>, <Delete>]"));
		app.click("Sign in");
		until("signed in again", () -> account.getImState() == 3 && account.size() == 2);
		assertTrue(app.describe(), app.describe().contains(signedIn));

		app.click("Sign out");
		until("signed out", () -> account.getImState() == 1);
		app.click("Delete");
		assertTrue(app.describe(), app.describe().contains("\"Delete this IM account?\""));
		// This second Delete is the confirm dialog's button, which has the same label as the
		// group's.
		app.click("Delete");
		until("deleted", () -> Papaya.getSession().getCardLists().size() == 5);
		assertFalse(app.describe().contains("me@im"));
	}

	/** Opens the friends web page (the library's page 1), whose bridge the page calls below use. */
	private void openFriendsPage() {
		PPYSocial.show(app.top(), 1);
		app.settle();
		until("the friends page", () -> {
			app.frames(5);
			return app.describe().contains("static_friends\"");
		});
	}

	/** Calls window.Papaya.CALL(ARGS) on the top page as its script does; what it returns, as the launcher shows it. */
	private String page(String call, String... args) throws Exception {
		app.page(call, args);
		String screen = app.describe();
		// Worked example: a screen holding "| isFriend_ -> 1 | " gives "1". The start skips "| "
		// and " -> " (6 characters) plus the call. The value reads to the end of the screen when
		// no " | " follows, and null comes back when the call's result is not shown.
		int start = screen.indexOf("| " + call + " -> ");
		if (start < 0) {
			return null;
		}
		start += call.length() + 6;
		int end = screen.indexOf(" | ", start);
		return screen.substring(start, end < 0 ? screen.length() : end);
	}

	@Test
	public void pagesAskAboutFriendsStartChatsAndPollTheUnreadCounts() throws Exception {
		startWithChannel();
		openFriendsPage();
		assertEquals("1", page("isFriend_", "9001"));
		assertEquals("0", page("isFriend_", "12345"));
		assertEquals("[[9001,\"Alice\"],[9002,\"Bob\"],[9003,\"Carol\"]]", page("listFriends_", "0"));

		// Its second argument sets the chat colour, asserted below as 2.
		page("startChat", "9002", "2", "0", "0");
		ChatActivity chat = (ChatActivity) app.top();
		assertEquals("Bob", chat.currentCard.getTitle());
		assertEquals("the page's bubble colour", 2, AppServices.chatTheme.getColor());
		app.type("chat_input", "Any tips?");
		app.click("Send");
		app.back();
		assertTrue(app.describe(), app.describe().contains("static_friends"));
		// Two seconds for a reply that Bob never sends.
		settleFor(2000);
		assertEquals("Bob is idle: no reply", 1, chat.currentCard.messages.size());

		page("startChat", "9001", "3", "0", "0");
		app.type("chat_input", "Hi");
		app.click("Send");
		app.back();
		UserCard alice = Papaya.getSession().getFriends().findByUserID(9001);
		until("Alice's reply", () -> alice.messages.size() == 2);
		// 1 after a new message. Reading it resets it, so the next poll gives 0.
		assertEquals("1", page("isRefreshChat"));
		assertEquals("reset by the poll", "0", page("isRefreshChat"));
		assertEquals("[[1,9001,1,\"Alice\"]]", page("getUnread"));
		// A later startChat with colour 3 does not replace the colour set first.
		assertEquals("the first colour stays", 2, AppServices.chatTheme.getColor());

		page("startGroupChat", "7", "0", "Speedrunners");
		chat = (ChatActivity) app.top();
		ChatGroup group = (ChatGroup) chat.currentCard;
		assertEquals(7, group.groupId);
		assertEquals("Speedrunners", group.getTitle());
		assertTrue(app.describe(), app.describe().contains("[\"Speedrunners\", <Bob>, <Alice (1)>, <Speedrunners>"));
	}

	/** Lets the app and the stand-in work for the given time. */
	private void settleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			app.settle();
		}
	}

	@Test
	public void aStrangerGetsThroughOnlyWhileLetIntoAPrivateChat() throws Exception {
		try (Peer stranger = new Peer(20002)) {
			startWithChannel();
			int uid = Papaya.getSession().getUserID();
			// A message from a user who is not a friend, while no chat is open, makes no private
			// chat.
			stranger.send(20, uid, "psst");
			settleFor(1000);
			assertEquals("ignored", 0, Papaya.getSession().getPrivateChats().size());

			openFriendsPage();
			// Opening the chat through the link lets the stranger in. The message ignored earlier
			// is then the chat's first record.
			app.link("papaya://startchat~20002");
			ChatActivity chat = (ChatActivity) app.top();
			until("the peer named", () -> "Player 20002".equals(chat.currentCard.getTitle()));
			app.type("chat_input", "who is this?");
			app.click("Send");
			List<?> got = stranger.next(20);
			assertEquals(Arrays.asList(20, uid), got.subList(0, 2));
			// Index 4 holds the text in an outgoing private packet.
			assertEquals("who is this?", got.get(4));

			stranger.send(20, uid, "a fan");
			until("the answer", () -> lastMessage(chat).content.toString().startsWith("a fan"));
			assertEquals(3, lastMessage(chat).type);
			assertTrue("the ignored message is in the chat's records", ((ChatMessage) chat.currentCard.messages.get(0)).content.toString().startsWith("psst"));

			app.click("#chat_actions");
			app.click("Private chat");
			// With private chat off, the stranger's next message is dropped. The count is
			// compared, not the content.
			app.click("Private chat off");
			assertTrue(lastMessage(chat).content.toString().startsWith("Private chat is off"));
			int shown = chat.currentCard.messages.size();
			stranger.send(20, uid, "still there?");
			settleFor(1000);
			assertEquals("ignored again", shown, chat.currentCard.messages.size());
		}
	}
}
