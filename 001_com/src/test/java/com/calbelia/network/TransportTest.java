/*
 * Plays the chat server over one loopback socket. setUp opens a ServerSocket on a free port and
 * saves its host and port as the server settings the library connects to. read accepts that
 * connection on first use and splits off each frame's 10-byte header, and next and nextStream
 * parse payloads of protocol 0 and 3. serve writes frames back in the same layout. Responses show
 * up as broadcasts, which a receiver collects and await removes, and as rows in ContactDirectory
 * or follow-up requests that the test reads. tearDown disconnects the library and resets the
 * static AppConfig flags that tests change.
 */
package com.calbelia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamLivestats;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;
import com.calbelia.googleproto.IamliveCommonMessage.sProfile;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage.streamingExtensionMsg;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage.streamingExtensionMsgType;
import com.calbelia.notify.RequestFacade;
import com.calbelia.receivers.MyReceiver;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.BroadcastActions;
import com.calbelia.util.MediaUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The library's requests and the server's frames over one loopback connection; the test plays
 * the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
	/**
	 * ME is also set as AppConfig.mobileNumber, and requests carry it in their headers.
	 */
	static final String ME = "+15550001111", PEER = "+15550002222";
	Application app;
	/**
	 * Backlog of 5 on the loopback address. Accept times out after 10 seconds instead of hanging
	 * when the library never connects.
	 */
	ServerSocket server;
	/**
	 * The one accepted connection. It stays null until the first read, and every later frame in
	 * both directions uses it.
	 */
	Socket peer;
	DataInputStream in;
	RequestFacade rf = new RequestFacade();
	/**
	 * Copy-on-write, because await removes matched intents while iterating. An ArrayList would
	 * throw ConcurrentModificationException there.
	 */
	List<Intent> received = new CopyOnWriteArrayList<>();
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CACommonService.context = app;
		AppConfig.mobileNumber = ME;
		// Port 0 gives a free port, and its number is then saved as setings_server_port.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		ContactDirectory.saveSetting("setings_server_host", "127.0.0.1");
		ContactDirectory.saveSetting("setings_server_port", String.valueOf(server.getLocalPort()));
		IntentFilter filter = new IntentFilter();
		// Only these actions are collected. Each one is either awaited by a test or, like the
		// network-error event, checked by one.
		for (String action : new String[]{BroadcastActions.CREATE_CHANNEL, BroadcastActions.GET_CHANNEL_INFO,
				BroadcastActions.CHANNEL_DELETED_TO_USER, BroadcastActions.CHANNEL_SUBSCRIBERS, "getChannelListByTypeRessuccess", "userStreamStartsuccess", "userStreamStartfailure",
				CSEvents.CSCLIENT_NETWORKERROR}) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
	}

	@After
	public void tearDown() throws Exception {
		// Unregistering and disconnecting first means no broadcast or reconnect from this test
		// reaches the next one.
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
		new ConnectionManager().disconnect();
		server.close();
		// These flags are static and some tests set them, so they are put back to their defaults
		// here.
		AppConfig.clientStarted = false;
		AppConfig.keepConnected = false;
		AppConfig.networkErrorReconnectCount = 0;
	}

	/** Reads the next frame the library sent and checks its protocol and type. */
	byte[] read(int protocol, int type) throws Exception {
		// The first call blocks in accept until the library connects, so a request must have been
		// made before the first read.
		if (peer == null) {
			peer = server.accept();
			peer.setSoTimeout(10000);
			in = new DataInputStream(peer.getInputStream());
		}
		byte[] header = new byte[10];
		// readFully waits for all 10 header bytes even if they arrive split across packets.
		in.readFully(header);
		ByteBuffer b = ByteBuffer.wrap(header);
		assertEquals(protocol, b.getShort());
		assertEquals(type, b.getShort());
		// The length field sizes the payload buffer, and the CR LF check confirms the header ended
		// where expected.
		byte[] payload = new byte[b.getInt()];
		assertEquals("\r\n", new String(header, 8, 2, "US-ASCII"));
		in.readFully(payload);
		return payload;
	}

	IamLiveProto.msg next(IamLiveProto.msgType type) throws Exception {
		// Protocol 0 carries the main messages, and the type must be the msgType number.
		return IamLiveProto.msg.parseFrom(read(0, type.getNumber()));
	}

	streamingExtensionMsg nextStream(streamingExtensionMsgType type) throws Exception {
		// Protocol 3 carries streaming-extension messages.
		return streamingExtensionMsg.parseFrom(read(3, type.getNumber()));
	}

	/** The server's side: one frame with the 10-byte header. */
	void serve(int protocol, int type, MessageLite message) throws Exception {
		// Builds the same 10-byte header that read expects, then writes the frame in one call and
		// flushes it so the library's reader sees it at once.
		byte[] payload = message.toByteArray();
		ByteBuffer b = ByteBuffer.allocate(10 + payload.length);
		b.putShort((short) protocol).putShort((short) type).putInt(payload.length).put("\r\n".getBytes("US-ASCII")).put(payload);
		peer.getOutputStream().write(b.array());
		peer.getOutputStream().flush();
	}

	void serve(streamingExtensionMsgType type, streamingExtensionMsg.Builder message) throws Exception {
		// Every streaming frame served here has uVersion set to 1 and goes out as protocol 3.
		serve(3, type.getNumber(), message.setUVersion(1).build());
	}

	/** Opens the shared connection with a first request, as the library does. */
	void connect() throws Exception {
		// The library connects on its first request, so reading that request's frame also accepts
		// the connection and sets peer, which serve needs.
		assertTrue(rf.getMyGroupList());
		next(IamLiveProto.msgType.E_PULL_MY_GROUP_LIST_RQT);
	}

	void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 20 ms for up to 10 seconds. Idling the main looper each round delivers the
		// broadcasts LocalBroadcastManager has queued.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Intent await(String action) throws Exception {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i : received) {
				if (i.getAction().equals(action)) {
					// The matched intent is removed, so a later await for the same action needs a
					// new broadcast, as the loop over the channel-info responses relies on.
					received.remove(i);
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void eachRequestFamilyArrivesAsItsFrameWithTheCallersValue() throws Exception {
		// Each call must return true and put exactly one frame on the socket, read in the same
		// order, whose field holds the value passed in.
		assertTrue(rf.signUp("r1", ME, "pin7", true));
		assertEquals("pin7", next(IamLiveProto.msgType.E_SIGNUP_RQT).getStSignUpReq().getSBrandPin());

		assertTrue(rf.registerDevice("r1", ME, "pin7"));
		// The main looper is idled before the login frame is read, so anything registerDevice
		// posted there has run.
		shadowOf(Looper.getMainLooper()).idle();
		IamLiveProto.loginReq login = next(IamLiveProto.msgType.E_LOGIN_RQT).getStLoginReq();
		assertEquals(ME, login.getStHdrs().getSMobNu());
		// The login carries the Firebase instance token as its push token.
		assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), login.getSPushDevToken());

		assertTrue(rf.sendActivation(ME, "4321", "pin7"));
		assertEquals("4321", next(IamLiveProto.msgType.E_ACTIVATE_RQT).getStActivateReq().getSActCode());

		assertTrue(rf.checkAppContacts(Arrays.asList(PEER)));
		assertEquals(Arrays.asList(PEER), next(IamLiveProto.msgType.E_IS_APP_CONTACT_RQT).getStIsAppContactReq().getSPhoneNumsList());

		assertTrue(rf.setProfile("Ann", "busy", "pic1"));
		assertEquals("Ann", next(IamLiveProto.msgType.E_SET_PROFILE_RQT).getStSetProfileReq().getStProfile().getSUserName());

		assertTrue(rf.startCall(PEER, 0, "call1", "sdp", "pin7", false, ME, "", ""));
		assertEquals(PEER, next(IamLiveProto.msgType.E_CALL_START_RQT).getStCallStartReq().getSDstMobNu());
		assertTrue(rf.endIncomingCall(PEER, "call1", "", ""));
		assertEquals("pin7", next(IamLiveProto.msgType.E_INCOMING_CALL_END_RQT).getStIncomingCallEndReq().getSBrandPin());

		assertTrue(rf.startDirectAudioVideoCall(PEER, 2, "call2", "sdp", true, 0L, false, "", ""));
		assertEquals(IamliveCommonClientServerMessage.callType.E_VIDEOCALL,
				next(IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getStDirectAudioVideoCallStartReq().getStCallType());

		assertTrue(rf.sendChatMessage(PEER, "hi there", 1, ""));
		assertEquals("hi there", next(IamLiveProto.msgType.E_CHAT_RQT).getStChatReq().getData());

		assertTrue(rf.sendReadReceipt(PEER, "c42"));
		assertEquals("c42", next(IamLiveProto.msgType.E_CHAT_READ_RQT).getStChatReadReq().getUChatID());

		assertTrue(rf.requestPresence(Arrays.asList(PEER)));
		assertEquals(PEER, next(IamLiveProto.msgType.E_GET_PRESENCE_RQT).getStGetPresReq().getSPhoneNums(0));

		assertTrue(rf.sendTypingIndicator(PEER, "", true));
		assertTrue(next(IamLiveProto.msgType.E_IS_TYPING_RQT).getStIsTypingReq().getBIsTyping());

		assertTrue(rf.createGroup("Team", "desc", ""));
		assertEquals("Team", next(IamLiveProto.msgType.E_CREATE_GROUP_RQT).getStCreateGroupReq().getSName());

		assertTrue(rf.createUserChannel("News", "about", "", IamliveStreamingExtensionMessage.channelType.E_UNKNOWN_CHANNEL_TYPE, ""));
		assertEquals("News", nextStream(streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RQT).getStCreateUserChannelReq().getSChannelName());

		assertTrue(rf.startViewingStream("st9"));
		assertEquals("st9", nextStream(streamingExtensionMsgType.E_USER_STREAM_START_VIEWING_RQT).getStUserStreamStartViewingReq().getSStreamID());

		assertTrue(rf.blockNum(PEER));
		IamLiveProto.blockNumReq block = next(IamLiveProto.msgType.E_BLOCK_NUM_RQT).getStBlockNumReq();
		assertEquals(PEER, block.getSPhoneNums());
		// The block is recorded in AppConfig.pendingBlocks under the header's transaction id as a
		// string, with the blocked number as the value.
		assertEquals(PEER, AppConfig.pendingBlocks.get(String.valueOf(block.getStHdrs().getUllTransId())));

		// updatePassword reads these two settings. The password sent is sha256Hex of the phone
		// number followed by the password, so here it is the hash of "+15550001111pw".
		ContactDirectory.saveSetting("setings_randomid", "r1");
		ContactDirectory.saveSetting("setings_phoneNumber", ME);
		assertTrue(rf.updatePassword("r1", "pw"));
		assertEquals(MediaUtils.sha256Hex(ME + "pw"), next(IamLiveProto.msgType.E_UPDATE_PASSWORD_RQT).getStUpdatePasswordReq().getSPassword());

		assertTrue(rf.sendSms(PEER, ME, "sms text", ""));
		assertEquals("sms text", next(IamLiveProto.msgType.E_SMS_RQT).getStSmsReq().getSMessage());
	}

	@Test
	public void channelResponsesReplyStoreAndBroadcastByReturnCode() throws Exception {
		// Responses can only be served after the library has connected.
		connect();
		serve(streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RSP, streamingExtensionMsg.newBuilder().setStCreateUserChannelRes(
				IamliveStreamingExtensionMessage.createUserChannelRes.newBuilder().setRet(retCodes.E_200_OK).setSChannelID("ch1")));
		// A 200 create response broadcasts the new channel id, and the library then asks for that
		// channel's info.
		assertEquals("ch1", await(BroadcastActions.CREATE_CHANNEL).getStringExtra("channelid"));
		assertEquals("ch1", nextStream(streamingExtensionMsgType.E_GET_CHANNEL_INFO_RQT).getStGetChannelInfoReq().getSChannelID());

		// Sent twice: the second response refreshes the channel and its two admin rows.
		for (int i = 0; i < 2; i++) {
			serve(streamingExtensionMsgType.E_GET_CHANNEL_INFO_RSP, streamingExtensionMsg.newBuilder().setStGetChannelInfoRes(
					IamliveStreamingExtensionMessage.getChannelInfoRes.newBuilder().setRet(retCodes.E_202_OK).setSChannelInfo(
							IamliveStreamingExtensionMessage.channelInfo.newBuilder().setSChannelID("ch1").setSChannelName("News")
									.addSChannelAdminProfiles(sProfile.newBuilder().setSUserId("+447700900111").setSUserName("Ann").setSProfilePicId("pa"))
									.addSChannelAdminProfiles(sProfile.newBuilder().setSUserId("+447700900222").setSUserName("Bob").setSProfilePicId("pb")))));
			// A 202 return code also counts as success for channel info.
			assertEquals("success", await(BroadcastActions.GET_CHANNEL_INFO).getStringExtra("RESULT"));
		}
		// After both responses, the channel row and one row per admin hold the served name and
		// picture ids.
		Cursor c = ContactDirectory.getChannel("ch1");
		assertTrue(c.moveToFirst());
		assertEquals("News", c.getString(c.getColumnIndexOrThrow("ChannelName")));
		c.close();
		for (String[] admin : new String[][]{{"+447700900111", "Ann", "pa"}, {"+447700900222", "Bob", "pb"}}) {
			c = ContactDirectory.getChannelAdmin("ch1", admin[0]);
			assertTrue(c.moveToFirst());
			assertEquals(admin[1], c.getString(c.getColumnIndexOrThrow("user_name")));
			assertEquals(admin[2], c.getString(c.getColumnIndexOrThrow("pic_id")));
			c.close();
		}

		serve(streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RSP, streamingExtensionMsg.newBuilder().setStCreateUserChannelRes(
				IamliveStreamingExtensionMessage.createUserChannelRes.newBuilder().setRet(retCodes.E_409_NOTALLOWED)));
		// A 409 return code gives a failure result.
		assertEquals("failure", await(BroadcastActions.CREATE_CHANNEL).getStringExtra("RESULT"));

		// a last page holds fewer channels than the page size
		serve(streamingExtensionMsgType.E_GET_CHANNEL_LIST_BY_TYPE_RSP, streamingExtensionMsg.newBuilder().setStGetChannelListByTypeRes(
				IamliveStreamingExtensionMessage.getChannelListByTypeRes.newBuilder().setRet(retCodes.E_200_OK).setSPageSize(10)
						.addSChannelsInfo(IamliveStreamingExtensionMessage.channelInfo.newBuilder().setSChannelID("ch1"))));
		// Only one channel arrives against a page size of 10, so this page is treated as the last
		// one and the success broadcast follows.
		await("getChannelListByTypeRessuccess");
	}

	@Test
	public void streamStartResponseAsksForStreamInfoOrReportsFailure() throws Exception {
		connect();
		serve(streamingExtensionMsgType.E_USER_STREAM_START_RSP, streamingExtensionMsg.newBuilder().setStUserStreamStartRes(
				IamliveStreamingExtensionMessage.userStreamStartRes.newBuilder().setRet(retCodes.E_200_OK).setStreamID("st1")));
		// A 200 stream-start response makes the library request the stream's info before it
		// broadcasts success with the stream id.
		assertEquals("st1", nextStream(streamingExtensionMsgType.E_GET_STREAM_INFO_RQT).getStGetStreamInfoReq().getSStreamID());
		assertEquals("st1", await("userStreamStartsuccess").getStringExtra("StreamID"));

		serve(streamingExtensionMsgType.E_USER_STREAM_START_RSP, streamingExtensionMsg.newBuilder().setStUserStreamStartRes(
				IamliveStreamingExtensionMessage.userStreamStartRes.newBuilder().setRet(retCodes.E_409_NOTALLOWED).setStreamID("st2")));
		// A 409 return code broadcasts failure, still with the stream id.
		assertEquals("st2", await("userStreamStartfailure").getStringExtra("StreamID"));
	}

	@Test
	public void subscribersAreFiledUnderTheRequestedChannel() throws Exception {
		// Requesting subscribers also opens the connection, so connect is not called first.
		assertTrue(rf.getMyChannelSubscribers("ch9", 10, 0));
		assertEquals("ch9", nextStream(streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_RQT).getStGetMyChannelSubscribersReq().getSChannelID());
		serve(streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_RSP, streamingExtensionMsg.newBuilder().setStGetMyChannelSubscribersRes(
				IamliveStreamingExtensionMessage.getMyChannelSubscribersRes.newBuilder().setRet(retCodes.E_200_OK)
						.addSSubscriberProfiles(sProfile.newBuilder().setSUserId(PEER).setSUserName("Ann"))));
		assertEquals("success", await(BroadcastActions.CHANNEL_SUBSCRIBERS).getStringExtra("RESULT"));
		// The response carries no channel id, so the database file is read directly to confirm the
		// subscriber was filed under the requested ch9.
		Cursor c = SQLiteDatabase.openDatabase(app.getDatabasePath("contactdirectory.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
				.rawQuery("SELECT user_name FROM channelsubscribers WHERE channel_id = ?", new String[]{"ch9"});
		assertTrue(c.moveToFirst());
		assertEquals("Ann", c.getString(0));
		c.close();
	}

	@Test
	public void channelDeletedRequestIsAnsweredAndRemovesTheChannel() throws Exception {
		// Stores the channel first, so the test can show that the delete request removes it.
		ContactDirectory.insertChannel("public", "ch7", "Old", "", "", 0, 0, "", 0, 0, 0f, 0, 1L, "");
		connect();
		serve(streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RQT, streamingExtensionMsg.newBuilder().setStChannelDeletedToUserReq(
				IamliveStreamingExtensionMessage.channelDeletedToUserReq.newBuilder().setSChannelID("ch7")));
		// The library answers the server's request with a response naming the same channel, then
		// broadcasts and deletes the row.
		assertEquals("ch7", nextStream(streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RSP).getStChannelDeletedToUserRes().getSChannelID());
		assertEquals("ch7", await(BroadcastActions.CHANNEL_DELETED_TO_USER).getStringExtra("channelid"));
		Cursor c = ContactDirectory.getChannel("ch7");
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void statsResponseStoresTheDateOnlyOnSuccess() throws Exception {
		connect();
		serve(2, IamLivestats.msgtype.E_PUTSTATSRES.getNumber(), IamLivestats.msg.newBuilder().setStPutstatsres(
				IamLivestats.putstatsres.newBuilder().setRetcode(retCodes.E_409_NOTALLOWED)).build());
		// a later protocol-3 frame shows the stats frame before it has been handled
		serve(streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RSP, streamingExtensionMsg.newBuilder().setStCreateUserChannelRes(
				IamliveStreamingExtensionMessage.createUserChannelRes.newBuilder().setRet(retCodes.E_409_NOTALLOWED)));
		await(BroadcastActions.CREATE_CHANNEL);
		// Frames are handled in order, so once the later broadcast has arrived the 409 stats
		// response has been handled and no date is stored.
		assertEquals("", ContactDirectory.getSetting("setings_statsdone_till_date"));

		serve(2, IamLivestats.msgtype.E_PUTSTATSRES.getNumber(), IamLivestats.msg.newBuilder().setStPutstatsres(
				IamLivestats.putstatsres.newBuilder().setRetcode(retCodes.E_200_OK)).build());
		// Only a 200 response stores the date, as day-month-year from AppConfig.clock.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(AppConfig.clock.now());
		waitFor(() -> today.equals(ContactDirectory.getSetting("setings_statsdone_till_date")));
	}

	@Test
	public void lostOrRefusedConnectionReachesNetworkErrorHandling() throws Exception {
		// The error event needs a started client and no suppression.
		AppConfig.clientStarted = true;
		AppConfig.suppressNetworkErrorEvent = false;
		// at the reconnect limit NWMonitor probes no outside host
		AppConfig.networkErrorReconnectCount = 5;
		connect();
		// Closing the server side of the socket ends the library's read, which leads to the error
		// broadcast, login status "0" and the disconnected flag.
		peer.close();
		assertEquals("success", await(CSEvents.CSCLIENT_NETWORKERROR).getStringExtra("RESULT"));
		waitFor(() -> "0".equals(ContactDirectory.getSetting("setings_loginstatus")));
		assertTrue(AppConfig.isDisconnected);

		ContactDirectory.saveSetting("setings_loginstatus", "1");
		// With the listening socket closed, a new request cannot connect, so the call returns
		// false and the same error handling runs again.
		server.close();
		assertFalse(rf.requestPresence(Arrays.asList(PEER)));
		await(CSEvents.CSCLIENT_NETWORKERROR);
		waitFor(() -> "0".equals(ContactDirectory.getSetting("setings_loginstatus")));
	}

	@Test
	public void disconnectAlarmFiresMyReceiverWhichReschedulesOrDisconnects() throws Exception {
		connect();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm's PendingIntent must target MyReceiver.
		new ConnectionManager().scheduleDisconnectAlarm();
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(MyReceiver.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());

		AppConfig.keepConnected = true;
		// Five seconds of looper time pass before the alarm fires, so the check below can tell a
		// newly scheduled alarm by its later trigger time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		alarms.fireAlarm(first);
		// With keepConnected set, firing leaves exactly one alarm, later than the first, and the
		// connection stays up.
		waitFor(() -> alarms.getScheduledAlarms().size() == 1
				&& alarms.peekNextScheduledAlarm().triggerAtTime > first.triggerAtTime);
		assertFalse(AppConfig.isDisconnected);

		AppConfig.keepConnected = false;
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// With keepConnected cleared, firing disconnects. The server side then reads end of
		// stream, and no alarm remains.
		waitFor(() -> AppConfig.isDisconnected);
		assertEquals(-1, in.read());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
