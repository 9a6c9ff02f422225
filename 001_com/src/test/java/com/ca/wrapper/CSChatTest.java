/*
 * Robolectric tests of CSChat that start the library's service, point it at a loopback Server
 * through the stored host and port settings, and check each request by decoding the frames that
 * reach that server. Server queues only protocol-0 messages, and next() hands them out in the
 * order the library wrote them. While waiting, the helpers idle the main looper so local
 * broadcasts and posted work run. Rows are seeded through ContactDirectory and read back with
 * cell(), and tearDown disconnects the shared connection before closing the server.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage.smsStatusType;
import com.calbelia.network.ConnectionManager;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CSChatTest {

	/**
	 * Destination number for one-to-one requests; the asserts compare the server-side destination
	 * field with it verbatim.
	 */
	static final String PEER = "+14155552671";

	Application app;
	Server server;
	CSChat chat;

	@Before
	public void setUp() throws Exception {
		// Runs the service's onCreate, which stores the application context that the library's
		// static code reads, before Server saves its settings.
		Robolectric.setupService(CACommonService.class);
		app = RuntimeEnvironment.getApplication();
		// Each test gets a new server on a new port; the first send opens the connection to
		// whatever port is saved then.
		server = new Server();
		AppConfig.mobileNumber = "+14155550000";
		chat = new CSChat();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void sendMessageSendsTextCappedAt16000ToTheNumber() throws Exception {
		// 20000 characters go in, 16000 a then 4000 b, and the request must carry exactly the a
		// prefix, so the cap drops the tail.
		String text = "a".repeat(16000) + "b".repeat(4000);
		assertTrue(chat.sendMessage(PEER, text, false, null));
		IamLiveProto.chatReq req = server.next().getStChatReq();
		assertEquals(PEER, req.getSDstMobNu());
		assertEquals("a".repeat(16000), req.getData());
	}

	@Test
	public void sendPhotoRefusesUnknownGroupAndMissingFile() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File photo = File.createTempFile("photo", ".jpg");
		// true marks the target as a group, and no group with this id was set up.
		assertFalse(chat.sendPhoto("nosuchgroup", photo.getAbsolutePath(), true, null));
		assertFalse(chat.sendPhoto(PEER, photo.getAbsolutePath() + ".missing", false, null));
	}

	@Test
	public void sendPhotoWithoutStoragePermissionAsksForIt() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registered before the call so a broadcast sent during it is not missed.
		List<Intent> asked = Server.listen(CSEvents.CSCLIENT_PERMISSION_NEEDED);
		assertFalse(chat.sendPhoto(PEER, "/nowhere/photo.jpg", false, null));
		Server.await(() -> asked.size() == 1);
		assertEquals("WRITE_EXTERNAL_STORAGE", asked.get(0).getStringExtra("neededpermission"));
	}

	@Test
	public void sentLocationIsReadBackByChatId() throws Exception {
		// The chat id is taken from the request the server received, so the lookup checks that the
		// stored row and the request share it.
		assertTrue(chat.sendLocation(PEER, new CSLocation(12.5, 77.25, "Main St"), false, null));
		IamLiveProto.chatReq req = server.next().getStChatReq();
		assertEquals(PEER, req.getSDstMobNu());
		assertEquals(IamLiveProto.chatType.E_LOCATION, req.getStChatType());
		CSLocation location = chat.getLocationFromChatID(req.getUChatID());
		// Delta 0: the coordinates must come back from the stored message text without any
		// rounding.
		assertEquals(12.5, location.getLat(), 0);
		assertEquals(77.25, location.getLng(), 0);
		assertEquals("Main St", location.getAddress());
	}

	@Test
	public void sentContactIsReadBackByChatId() throws Exception {
		CSChatContact card = new CSChatContact("Ann", Arrays.asList("+919876543210"), Arrays.asList("mobile"));
		assertTrue(chat.sendContact(PEER, card, false, null));
		IamLiveProto.chatReq req = server.next().getStChatReq();
		assertEquals(IamLiveProto.chatType.E_CONTACT, req.getStChatType());
		CSChatContact contact = chat.getContactFromChatID(req.getUChatID());
		assertEquals("Ann", contact.getName());
		// List.equals compares by position, so both the order and the count of numbers and labels
		// must round-trip.
		assertEquals(card.getNumbers(), contact.getNumbers());
		assertEquals(card.getLabels(), contact.getLabels());
	}

	@Test
	public void readReceiptConfirmsDeliveryThenReadAndMarksTheChatRead() throws Exception {
		// The two rows differ only in the fifth argument, 0 here and 1 for own, and
		// sendReadReceipt refuses the second.
		ContactDirectory.insertChatMessage("c1", "hi", 1L, 2, 0, 0, PEER, "", 1, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("own", "hi", 1L, 2, 1, 0, PEER, "", 1, "", "", "", "", 0L, false, "");
		assertFalse(chat.sendReadReceipt("own"));
		assertTrue(chat.sendReadReceipt("c1"));
		// Both receipts travel down the one socket, so the queue holds them in send order:
		// delivery first, then read.
		assertEquals("c1", server.next().getStChatDeliveryReq().getUChatID());
		IamLiveProto.chatReadReq read = server.next().getStChatReadReq();
		assertEquals(PEER, read.getSDstMobNu());
		assertEquals("c1", read.getUChatID());
		assertEquals("5", Server.cell(ContactDirectory.queryChatMessages("chat_id", "c1"), "status"));
	}

	@Test
	public void getPresenceAsksForTheNumbers() throws Exception {
		List<String> numbers = Arrays.asList(PEER, "+14155552672");
		assertTrue(chat.getPresence(numbers));
		assertEquals(numbers, server.next().getStGetPresReq().getSPhoneNumsList());
	}

	@Test
	public void typingGoesToTheNumberOrTheGroup() throws Exception {
		// Second argument false targets a number and the third sets the typing flag; the unused
		// destination field arrives as the protobuf default, an empty string.
		chat.sendIsTyping(PEER, false, true);
		IamLiveProto.isTypingReq typing = server.next().getStIsTypingReq();
		assertEquals(PEER, typing.getSDstMobNu());
		assertEquals("", typing.getSGroupID());
		assertTrue(typing.getBIsTyping());
		chat.sendIsTyping("g1", true, false);
		typing = server.next().getStIsTypingReq();
		assertEquals("", typing.getSDstMobNu());
		assertEquals("g1", typing.getSGroupID());
		assertFalse(typing.getBIsTyping());
	}

	@Test
	public void deleteChatMessageByFilterDeletesRowAndMedia() throws Exception {
		File media = File.createTempFile("media", ".jpg");
		ContactDirectory.insertChatMessage("d1", "photo.jpg", 1L, 5, 0, 0, PEER, "", 4, "", "", "", "", 0L, false, "");
		// Points the row at a real temp file so that deletion of the media can be observed.
		ContactDirectory.setChatColumn("d1", "download_file_path", media.getAbsolutePath());
		assertTrue(chat.deleteChatMessagebyfilter("chat_id", "d1", true));
		assertFalse(media.exists());
		// Same filter again: the row is already gone, and the test expects false when nothing
		// matches.
		assertFalse(chat.deleteChatMessagebyfilter("chat_id", "d1", false));
	}

	@Test
	public void autoDownloadAndPreferredNetworkAreKept() {
		assertTrue(chat.enableAutoDownloadOfFilesInChat(true));
		assertTrue(chat.isAutoDownloadOfFilesInChatEnabled());
		assertTrue(chat.enableAutoDownloadOfFilesInChat(false));
		assertFalse(chat.isAutoDownloadOfFilesInChatEnabled());
		assertTrue(chat.setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW.ANY));
		assertEquals(CSConstants.CHATFTDOWNLOADPREFNW.ANY, chat.getPreferredNWToDownloadFilesInChat());
	}

	@Test
	public void directoryListingNamesTheMediaFolders() throws Exception {
		// Documents lists two subfolders as a JSON array, while Thumbnails is a plain empty
		// string.
		JSONObject folders = chat.getDirectoryListing().getJSONObject(AppConfig.directoryListingKey);
		assertEquals("[\"Sent\",\"Received\"]", folders.getJSONArray("Documents").toString());
		assertEquals("", folders.getString("Thumbnails"));
	}

	@Test
	public void sendSMSSendsTextCappedAt16000() throws Exception {
		assertTrue(chat.sendSMS(PEER, "user1", "s".repeat(16000) + "t".repeat(4000), ""));
		IamLiveProto.smsReq sms = server.next().getStSmsReq();
		assertEquals(PEER, sms.getSDstMobNu());
		assertEquals("s".repeat(16000), sms.getSMessage());
	}

	@Test
	public void smsReadReceiptConfirmsDeliveryOnlyBelowStatus3() throws Exception {
		// The fifth argument is the stored status: 1 for s1 and 3 for s2, one on each side of the
		// cut-off the test name gives.
		ContactDirectory.storeSms("s1", "hello", PEER, 7L, 1, 0, 0, "", "+100", "t1", 0L, 0L, 0, 0, "m1");
		ContactDirectory.storeSms("s2", "hello", PEER, 7L, 3, 0, 0, "", "+100", "t1", 0L, 0L, 0, 0, "m2");
		assertTrue(chat.sendSMSReadReceipt("s1"));
		IamLiveProto.smsStatusReq status = server.next().getStSmsStatusReq();
		assertEquals("s1", status.getSSmsId());
		assertEquals(smsStatusType.E_SMS_STATUS_TYPE_DELIVERY, status.getESmsStatusType());
		assertEquals(smsStatusType.E_SMS_STATUS_TYPE_READ, server.next().getStSmsStatusReq().getESmsStatusType());
		assertEquals("5", Server.cell(ContactDirectory.querySmsByColumn("sms_id", "s1"), "sms_status"));
		// s2 starts at status 3, so its only message is the read status, with no delivery status
		// before it.
		assertTrue(chat.sendSMSReadReceipt("s2"));
		status = server.next().getStSmsStatusReq();
		assertEquals("s2", status.getSSmsId());
		assertEquals(smsStatusType.E_SMS_STATUS_TYPE_READ, status.getESmsStatusType());
	}

	@Test
	public void deleteSMSMessageByFilterDeletesTheRows() {
		ContactDirectory.storeSms("s1", "hello", PEER, 7L, 5, 0, 0, "", "+100", "t1", 0L, 0L, 0, 0, "m1");
		assertTrue(chat.deleteSMSMessagebyfilter("sms_id", "s1"));
		assertFalse(chat.deleteSMSMessagebyfilter("sms_id", "s1"));
	}

	/**
	 * A loopback chat server that the library is pointed at: it keeps the main-protocol messages
	 * the library sends and can send frames back.
	 */
	public static class Server {

		/**
		 * Port 0 lets the system pick a free port, and the socket listens on loopback only.
		 */
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final LinkedBlockingQueue<IamLiveProto.msg> frames = new LinkedBlockingQueue<>();
		/**
		 * Counted down when the reader thread stops on an IOException, such as when its socket is
		 * closed.
		 */
		public final CountDownLatch closed = new CountDownLatch(1);
		/**
		 * Written by the reader thread after accept and read by send and close on the test thread;
		 * null until the library connects.
		 */
		volatile Socket peer;

		public Server() throws IOException {
			ContactDirectory.saveSetting("setings_server_host", "127.0.0.1");
			ContactDirectory.saveSetting("setings_server_port", String.valueOf(socket.getLocalPort()));
			new Thread(this::read).start();
		}

		void read() {
			try {
				// Only this one connection is ever accepted and read.
				peer = socket.accept();
				DataInputStream in = new DataInputStream(peer.getInputStream());
				while (true) {
					// The header mirrors send below: protocol and type as unsigned shorts, a
					// 4-byte payload length, then 2 skipped bytes, 10 bytes in all.
					int protocol = in.readUnsignedShort();
					in.readUnsignedShort();
					byte[] payload = new byte[in.readInt()];
					in.skipNBytes(2);
					in.readFully(payload);
					// Frames of other protocols are still read in full and dropped, which keeps
					// the stream aligned on the next header.
					if (protocol == 0)
						frames.add(IamLiveProto.msg.parseFrom(payload));
				}
			} catch (IOException e) {
				closed.countDown();
			}
		}

		/** The next message, or null when none arrives within the time; runs the main looper. */
		public IamLiveProto.msg poll(int millis) throws InterruptedException {
			// Runs millis / 50 rounds of 50 ms each: poll(10000) gives 200 rounds, and any value
			// under 50 returns null without waiting.
			for (int i = 0; i < millis / 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				IamLiveProto.msg msg = frames.poll(50, TimeUnit.MILLISECONDS);
				if (msg != null)
					return msg;
			}
			return null;
		}

		public IamLiveProto.msg next() throws InterruptedException {
			IamLiveProto.msg msg = poll(10000);
			if (msg == null)
				throw new AssertionError("no message reached the server");
			return msg;
		}

		public void send(int protocol, int type, byte[] payload) throws IOException {
			// For a 5-byte payload this builds a 15-byte frame. It needs peer, so the library must
			// have connected first.
			peer.getOutputStream().write(ByteBuffer.allocate(10 + payload.length).putShort((short) protocol)
					.putShort((short) type).putInt(payload.length).put("\r\n".getBytes()).put(payload).array());
		}

		public void close() throws IOException {
			// Disconnecting first clears the library's shared socket, so its reader returns
			// without a network-error broadcast and the next test connects anew.
			new ConnectionManager().disconnect();
			// Closing the server socket also ends a reader still blocked in accept.
			socket.close();
			if (peer != null)
				peer.close();
		}

		public static void await(BooleanSupplier done) throws InterruptedException {
			// Up to 200 checks 50 ms apart, about 10 seconds in all, and the final assert fails
			// the test on timeout.
			for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(done.getAsBoolean());
		}

		/** The local broadcasts of this action that arrive from now on. */
		public static List<Intent> listen(String action) {
			List<Intent> received = Collections.synchronizedList(new ArrayList<>());
			// LocalBroadcastManager delivers on the main looper, so callers must idle it, as await
			// does, before checking the list.
			LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					received.add(intent);
				}
			}, new IntentFilter(action));
			return received;
		}

		public static String cell(Cursor c, String column) {
			try {
				// Fails the test when the query matched no row, and the finally block closes the
				// cursor even then.
				assertTrue(c.moveToFirst());
				return c.getString(c.getColumnIndexOrThrow(column));
			} finally {
				c.close();
			}
		}
	}
}
