/*
 * Checks ContactDirectory's chat, SMS, settings and contact queries, plus its queries for work
 * still pending. Rows are stored through insertChatMessage or the Encoder's send calls, then
 * counted or read back through the queries. setUp points CACommonService.context at the
 * Robolectric application and sets the phone number the Encoder puts into request headers. Message
 * types are stored as chatType ordinals, so the constants hold ordinals, and the queries under
 * test are given those ordinals.
 */
package com.calbelia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.wrapper.CSChat;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDirectoryTest {

	/**
	 * Ordinals match the message_type column, as the first test shows when it reads E_TEXTPLAIN's
	 * ordinal back.
	 */
	static final int IMAGE = IamLiveProto.chatType.E_IMAGE.ordinal();
	static final int VIDEO = IamLiveProto.chatType.E_VIDEO.ordinal();
	static final int DOCUMENT = IamLiveProto.chatType.E_DOCUMENT.ordinal();
	static final int AUDIO = IamLiveProto.chatType.E_AUDIO.ordinal();

	@Before
	public void setUp() {
		CACommonService.context = RuntimeEnvironment.getApplication();
		AppConfig.mobileNumber = "15550001111";
	}

	/**
	 * Closes the cursor right after counting, so an assertion can take a query result directly
	 * without leaving a cursor open.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void sentChatReplacesStoredRowAndReadsBackAsCSChatReadsIt() throws Exception {
		// FileTransferHelper stores the outgoing row first; the send stores it again under the same id
		ContactDirectory.insertChatMessage("c1", "key", 1L, 0, 1, 0, "15550002222", "", IMAGE, "/f", "", "", "f", 0L, false, "");
		// Uses the same id "c1" as the row above. Exactly one row must come back, and it must
		// carry every field of this send rather than the earlier image row.
		new Encoder().sendChatReq("c1", "15550002222", "hello", 123L, IamLiveProto.chatType.E_TEXTPLAIN, "", "", "", "", "r1");

		Cursor c = ContactDirectory.queryChatMessages("chat_id", "c1");
		assertEquals(1, c.getCount());
		c.moveToNext();
		assertEquals("hello", c.getString(c.getColumnIndexOrThrow("message")));
		assertEquals(IamLiveProto.chatType.E_TEXTPLAIN.ordinal(), c.getInt(c.getColumnIndexOrThrow("message_type")));
		assertEquals(123L, c.getLong(c.getColumnIndexOrThrow("time")));
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("status")));
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("isSender")));
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("isGroupMessage")));
		assertEquals("15550002222", c.getString(c.getColumnIndexOrThrow("destination_number")));
		assertEquals("", c.getString(c.getColumnIndexOrThrow("destination_groupid")));
		assertEquals("r1", c.getString(c.getColumnIndexOrThrow("replychatid")));
		assertEquals("", c.getString(c.getColumnIndexOrThrow("groupchatsender")));
		c.close();
		// NWMonitor counts it as a chat still to be sent
		assertEquals(1, count(ContactDirectory.getChatsByIntField("status", 0)));
	}

	@Test
	public void unsetSettingsHaveDefaultsAndSavedValuesWin() {
		// These defaults come back before anything is saved.
		assertEquals(2, ContactDirectory.getSettingInt("setings_needupdatedpassword"));
		assertEquals(1, ContactDirectory.getSettingInt("setings_enable_grp_activity_in_chat"));
		assertEquals(1, ContactDirectory.getSettingInt("native_contacts_auto_read"));
		assertEquals("1", ContactDirectory.getSetting("setings_isalreadysignedup"));
		assertEquals("127.0.0.1", ContactDirectory.getSetting("setings_server_host"));
		assertEquals(7000, ContactDirectory.getSettingInt("setings_server_port"));
		assertEquals("http://127.0.0.1:7001/", ContactDirectory.getSetting("setings_filestore_url"));
		assertEquals("", ContactDirectory.getSetting("setings_randomid"));
		// Automatic download starts disabled, and the preferred network starts as the first enum
		// value.
		assertFalse(new CSChat().isAutoDownloadOfFilesInChatEnabled());
		assertEquals(CSConstants.CHATFTDOWNLOADPREFNW.values()[0], new CSChat().getPreferredNWToDownloadFilesInChat());

		ContactDirectory.saveSetting("setings_needupdatedpassword", "1");
		// A saved value replaces the default of 2.
		assertEquals(1, ContactDirectory.getSettingInt("setings_needupdatedpassword"));
		CSConstants.CHATFTDOWNLOADPREFNW[] all = CSConstants.CHATFTDOWNLOADPREFNW.values();
		new CSChat().setPreferredNWToDownloadFilesInChat(all[all.length - 1]);
		// A fresh CSChat reads back the last value, so the choice lives in storage and not in an
		// instance.
		assertEquals(all[all.length - 1], new CSChat().getPreferredNWToDownloadFilesInChat());
	}

	@Test
	public void contactNameFallsBackToUnknown() {
		// Falls back to "Unknown" until a native contact with that number is saved.
		assertEquals("Unknown", ContactDirectory.getContactName("15550003333"));
		ContactDirectory.saveNativeContact("15550003333", "555 0003333", "Ann");
		assertEquals("Ann", ContactDirectory.getContactName("15550003333"));
	}

	@Test
	public void deleteSmsByFilterDeletesOnlyMatchingRows() {
		Encoder encoder = new Encoder();
		IamliveCommonClientServerMessage.requestDirection out = IamliveCommonClientServerMessage.requestDirection.E_OUTGOING;
		encoder.sendsmsReq("s1", "A", "one", 1L, out, "did", false, "", "", "t1");
		encoder.sendsmsReq("s2", "B", "two", 2L, out, "did", false, "", "", "t2");
		// findByNumber("A") returns "t1", the last argument of the send to A.
		assertEquals("t1", ContactDirectory.findByNumber("A"));

		CSChat chat = new CSChat();
		// Returns true when rows were deleted. The repeat finds nothing left to delete and returns
		// false.
		assertTrue(chat.deleteSMSMessagebyfilter("sms_destination_number", "A"));
		assertFalse(chat.deleteSMSMessagebyfilter("sms_destination_number", "A"));
		assertEquals(0, count(ContactDirectory.querySmsByColumn("sms_id", "s1")));
		// the other SMS is still there and still pending (status 0)
		assertEquals(1, count(ContactDirectory.getSmsByIntField("sms_status", 0)));
		// an unknown column fails instead of deleting anything
		assertFalse(chat.deleteSMSMessagebyfilter("no_such_column", "B"));
		// The row for s2 survives the failed call.
		assertEquals(1, count(ContactDirectory.querySmsByColumn("sms_id", "s2")));
	}

	@Test
	public void pendingThumbnailsAreOwnUnsentImagesAndVideos() {
		ContactDirectory.insertChatMessage("img", "k", 1L, 0, 1, 0, "n", "", IMAGE, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("sent", "k", 1L, 3, 1, 0, "n", "", VIDEO, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("doc", "k", 1L, 0, 1, 0, "n", "", DOCUMENT, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("in", "k", 1L, 0, 0, 0, "n", "", IMAGE, "", "", "", "", 0L, false, "");
		// Of the four rows, only img qualifies. sent has status 3, doc is neither image nor video,
		// and in is not the user's own message.
		assertEquals(1, count(ContactDirectory.getPendingThumbnails(0, IMAGE, VIDEO)));
	}

	@Test
	public void pendingDownloadsAreReceivedFilesNotYetStarted() {
		ContactDirectory.insertChatMessage("a", "k", 1L, 0, 0, 0, "n", "", AUDIO, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("own", "k", 1L, 0, 1, 0, "n", "", AUDIO, "", "", "", "", 0L, false, "");
		ContactDirectory.insertChatMessage("txt", "k", 1L, 0, 0, 0, "n", "", 1, "", "", "", "", 0L, false, "");
		// Only a counts, because own is outgoing and txt's type is not one of the four passed.
		assertEquals(1, count(ContactDirectory.getPendingChatDownloads(IMAGE, VIDEO, DOCUMENT, AUDIO)));
		ContactDirectory.setChatColumn("a", "download_file_path", "/sdcard/a.mp3");
		// Once download_file_path is set, the row is no longer pending.
		assertEquals(0, count(ContactDirectory.getPendingChatDownloads(IMAGE, VIDEO, DOCUMENT, AUDIO)));
	}
}
