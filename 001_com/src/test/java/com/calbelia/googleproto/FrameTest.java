/*
 * Round-trips frames built by Encoder through Decoder.parseResponse and checks the framing both
 * sides share: a 10-byte header followed by the protobuf payload. Frames of protocols 0, 2 and 3
 * must decode back to the same protocol, message type and field values. Malformed headers must
 * make parseResponse return null and write a specific message to AppConfig.logger, which a handler
 * added in setUp captures.
 */
package com.calbelia.googleproto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.google.protobuf.MessageLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	/**
	 * Holds messages from AppConfig.logger, so that rejected frames can be checked by their log
	 * text.
	 */
	final List<String> logged = new ArrayList<>();
	final Handler capture = new Handler() {
		@Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
		@Override public void flush() { }
		@Override public void close() { }
	};

	@Before
	public void setUp() {
		CACommonService.context = RuntimeEnvironment.getApplication();
		AppConfig.mobileNumber = "15550001111";
		AppConfig.logger.addHandler(capture);
	}

	@After
	public void tearDown() {
		// The logger outlives each test, so the handler is removed here to stop handlers piling up
		// across tests.
		AppConfig.logger.removeHandler(capture);
	}

	// Header: protocol, type = msgType.getNumber(), payload length, CRLF; the payload follows.
	static void assertFrame(byte[] f, int protocol, int type, MessageLite decoded) {
		// Header fields are big-endian: 16-bit protocol, 16-bit type, then a 32-bit length. For
		// example, a streaming frame of type 21 starts 00 03 00 15, and a 50-byte frame has length
		// 40.
		assertEquals(protocol, ((f[0] & 0xFF) << 8) | (f[1] & 0xFF));
		assertEquals(type, ((f[2] & 0xFF) << 8) | (f[3] & 0xFF));
		assertEquals(f.length - 10, ((f[4] & 0xFF) << 24) | ((f[5] & 0xFF) << 16) | ((f[6] & 0xFF) << 8) | (f[7] & 0xFF));
		assertEquals('\r', f[8]);
		assertEquals('\n', f[9]);
		assertArrayEquals(Arrays.copyOfRange(f, 10, f.length), decoded.toByteArray());
	}

	@Test
	public void framesOfAllThreeProtocolsDecodeToTheSameProtocolTypeAndMessage() {
		Encoder encoder = new Encoder();

		byte[] main = encoder.getPresenceReq(Arrays.asList("15550002222", "15550003333")).toByteArray();
		// Passing the full array length means the whole payload has arrived.
		IAmLiveResponse r = new Decoder().parseResponse(main, main.length);
		assertEquals(0, r.getprotoType());
		assertEquals(IamLiveProto.msgType.E_GET_PRESENCE_RQT, r.getMessageType());
		assertEquals(Arrays.asList("15550002222", "15550003333"), r.getResponseMessage().getStGetPresReq().getSPhoneNumsList());
		// The header's mobile number is taken from AppConfig.mobileNumber, which setUp sets.
		assertEquals("15550001111", r.getResponseMessage().getStGetPresReq().getStHdrs().getSMobNu());
		assertFrame(main, 0, IamLiveProto.msgType.E_GET_PRESENCE_RQT.getNumber(), r.getResponseMessage());

		IamliveCommonMessage.sProfile.Builder profile = IamliveCommonMessage.sProfile.newBuilder().setSUserName("Ann");
		byte[] stream = encoder.sendChatInStreamReq(profile, "stream-1", "hi all").toByteArray();
		r = new Decoder().parseResponse(stream, stream.length);
		assertEquals(3, r.getprotoType());
		assertEquals(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RQT, r.getstreamProtoMessageType());
		// GroupActivityNotifier handles this type in its "== 21" branch
		assertEquals(21, r.getstreamProtoMessageType().getNumber());
		IamliveStreamingExtensionMessage.sendChatInStreamReq chat = r.getstreamProtoResponseMessage().getStSendChatInStreamReq();
		assertEquals("stream-1", chat.getStreamID());
		assertEquals("hi all", chat.getText());
		assertEquals("Ann", chat.getStProfile().getSUserName());
		assertFrame(stream, 3, 21, r.getstreamProtoResponseMessage());

		byte[] stats = encoder.putstats().toByteArray();
		r = new Decoder().parseResponse(stats, stats.length);
		assertEquals(2, r.getprotoType());
		assertEquals(IamLivestats.msgtype.E_PUTSTATS, r.getstatsProtoMessageType());
		assertEquals("15550001111", r.getstatsProtoResponseMessage().getStPutstats().getSUsername());
		assertEquals(IamLivestats.ostype.E_ANDROID, r.getstatsProtoResponseMessage().getStPutstats().getOsType());
		assertFrame(stats, 2, IamLivestats.msgtype.E_PUTSTATS.getNumber(), r.getstatsProtoResponseMessage());
	}

	@Test
	public void frameWithLengthPastTheReceivedBytesIsRejected() {
		byte[] f = new Encoder().getPresenceReq(Arrays.asList("15550002222")).toByteArray();
		// one byte of the payload has not arrived yet
		assertNull(new Decoder().parseResponse(f, f.length - 1));
		// The log reports the length the header claims, f.length - 10, not the number of bytes
		// that arrived.
		assertTrue(logged.contains("invalid message length:" + (f.length - 10)));
	}

	@Test
	public void frameOfUnknownProtocolIsDropped() {
		byte[] f = new Encoder().getPresenceReq(Arrays.asList("15550002222")).toByteArray();
		// Sets the low byte of the protocol field, turning protocol 0 into 1, which the decoder
		// rejects.
		f[1] = 1;
		assertNull(new Decoder().parseResponse(f, f.length));
		assertTrue(logged.contains("unknown signalling"));
	}

	@Test
	public void protocolTenOrMoreIsTreatedAsResidueOfAnEarlierFrame() {
		byte[] f = new Encoder().getPresenceReq(Arrays.asList("15550002222")).toByteArray();
		// Protocol 10 gets a different message, which treats the bytes as leftovers of an earlier
		// frame.
		f[1] = 10;
		assertNull(new Decoder().parseResponse(f, f.length));
		assertTrue(logged.contains("unknown signalling.Message may be of residual data of previous one"));
	}
}
