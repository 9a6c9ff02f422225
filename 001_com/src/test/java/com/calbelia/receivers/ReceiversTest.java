/*
 * Drives the app's broadcast receivers and contact observer under Robolectric by sending intents
 * and content-change notifications. It then checks what reaches the Server, the stored settings
 * and chats, and the static flags in AppConfig. setUp resets those shared static flags and the
 * group notification list and opens a new Server before each test. tearDown clears loginRequired
 * and closes the server, since static state would otherwise carry from one test into the next.
 * Tests whose work finishes in the background wait with Server.await or on lists from
 * Server.listen instead of asserting at once.
 */
package com.calbelia.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSChatTest.Server;
import com.calbelia.db.ContactDirectory;
import com.calbelia.model.PendingActivity;
import com.calbelia.notify.GroupActivityNotifier;
import com.calbelia.notify.RequestFacade;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	/**
	 * Used as a chat destination and contact number; its national digits are the same ones the
	 * PhoneContacts provider returns.
	 */
	static final String PEER = "+14155552671";

	Application app;
	Server server;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupService(CACommonService.class);
		app = RuntimeEnvironment.getApplication();
		server = new Server();
		// Starts every test disconnected with no reconnect under way and zero counters, so no
		// count or flag from an earlier test changes which path a broadcast takes.
		AppConfig.region = "US";
		AppConfig.isDisconnected = true;
		AppConfig.reconnectInProgress = false;
		AppConfig.backgroundPendingAutoConnectCount = 0;
		AppConfig.nativeContactsCount = 0;
		// The queued group notifications are static, so they are emptied here for the group tests
		// below.
		GroupActivityNotifier.notifications.clear();
	}

	@After
	public void tearDown() throws Exception {
		// Several tests set loginRequired to true, and it is static, so it is put back after each
		// one.
		AppConfig.loginRequired = false;
		server.close();
	}

	static Intent networkError(String error) {
		// The receiver reads the error text from the "error" extra, and the tests choose which
		// path runs by that text.
		return new Intent("com.ca.iamlivenetworkerror").putExtra("error", error);
	}

	@Test
	public void connectivityChangeWithUnsentChatLogsInAgain() throws Exception {
		ContactDirectory.saveSetting("setings_phoneNumber", "+14155550000");
		// This insert is the unsent chat the test depends on; with it and the saved number, a
		// connectivity change is expected to send a login whose headers carry that number.
		ContactDirectory.insertChatMessage("u1", "unsent", 1L, 0, 1, 0, PEER, "", 1, "", "", "", "", 0L, false, "");
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertEquals("+14155550000", server.next().getStLoginReq().getStHdrs().getSMobNu());
	}

	@Test
	public void connectivityChangeAfterIdleDisconnectLogsInAgain() throws Exception {
		AppConfig.loginRequired = true;
		ContactDirectory.saveSetting("setings_phoneNumber", "+14155550000");
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertTrue(server.next().hasStLoginReq());
		// An explicit broadcast to MyReceiver is expected to close the connection; the test waits
		// until the server's closed latch reaches zero, then opens a new server so the second
		// login is read from a fresh one.
		app.sendBroadcast(new Intent(app, MyReceiver.class));
		Server.await(() -> server.closed.getCount() == 0);
		server.close();
		server = new Server();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertTrue(server.next().hasStLoginReq());
	}

	@Test
	public void networkErrorIsIgnoredOnlyForFixTheError() throws Exception {
		AppConfig.isDisconnected = false;
		ContactDirectory.saveSetting("setings_loginstatus", "1");
		List<Intent> errors = Server.listen(CSEvents.CSCLIENT_NETWORKERROR);
		// "fixtheerror" must be ignored: no request arrives within 500 ms and isDisconnected stays
		// false.
		app.sendBroadcast(networkError("fixtheerror"));
		assertNull(server.poll(500));
		assertFalse(AppConfig.isDisconnected);
		// Any other error text, here an EOFException, is expected to broadcast
		// CSCLIENT_NETWORKERROR once, mark the client disconnected and reset loginstatus to "0".
		app.sendBroadcast(networkError("java.io.EOFException"));
		Server.await(() -> errors.size() == 1);
		assertTrue(AppConfig.isDisconnected);
		assertEquals("0", ContactDirectory.getSetting("setings_loginstatus"));
	}

	@Test
	public void networkErrorLogsInAgainAtMostFiveTimes() throws Exception {
		AppConfig.loginRequired = true;
		// Starting at 4, the first error logs in and raises the count to 5; at 5 the second error
		// sends nothing within 2 s and the count stays 5, so five is the cap.
		AppConfig.networkErrorReconnectCount = 4;
		app.sendBroadcast(networkError("java.io.EOFException"));
		assertTrue(server.next().hasStLoginReq());
		assertEquals(5, AppConfig.networkErrorReconnectCount);
		app.sendBroadcast(networkError("java.io.EOFException"));
		assertNull(server.poll(2000));
		assertEquals(5, AppConfig.networkErrorReconnectCount);
	}

	@Test
	public void contactsChangeWhileSignedInReadsPhoneContacts() throws Exception {
		// Registers PhoneContacts under the contacts authority, so every contact query the app
		// makes reads its single row.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		AppConfig.isDisconnected = false;
		List<Intent> updates = Server.listen(CSEvents.CSCONTACTS_CONTACTSUPDATED);
		app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		Server.await(() -> updates.size() == 1);
		// The raw "4155552671" from the provider is expected to be stored under the formatted "+1
		// 415-555-2671", and the native count becomes 1.
		assertEquals("Alice", ContactDirectory.getContactName("+1 415-555-2671"));
		assertEquals(1, AppConfig.nativeContactsCount);
	}

	@Test
	public void contactsChangeWhileSignedOutMarksContactsUnread() {
		// With the signed-up setting at "0", refreshContacts is expected to reset contactsread to
		// "0".
		ContactDirectory.saveSetting("setings_isalreadysignedup", "0");
		ContactDirectory.saveSetting("setings_contactsread", "1");
		new ContactsObserver(app).refreshContacts();
		assertEquals("0", ContactDirectory.getSetting("setings_contactsread"));
	}

	@Test
	public void importContactsCopiesDisplayNames() throws Exception {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		// The contact starts with an old name and has a chat to its number; after the import
		// finishes, both the contact and the chat's destination_name should carry the provider's
		// name.
		ContactDirectory.saveNativeContact("+1 415-555-2671", "4155552671", "Old name");
		ContactDirectory.insertChatMessage("i1", "hi", 1L, 5, 0, 0, "+1 415-555-2671", "", 1, "", "", "", "", 0L, false, "");
		List<Intent> done = Server.listen(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
		assertTrue(ContactsObserver.importContacts());
		Server.await(() -> done.size() == 1);
		assertEquals("Alice", ContactDirectory.getContactName("+1 415-555-2671"));
		assertEquals("Alice", Server.cell(ContactDirectory.queryChatMessages("chat_id", "i1"), "destination_name"));
	}

	@Test
	public void timeChangeResyncsTheClock() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// After the one-hour advance, AppConfig.clock is expected to read over 50 minutes ahead of
		// System.currentTimeMillis; ACTION_TIME_CHANGED should bring the two back within one
		// minute.
		assertTrue(AppConfig.clock.now() - System.currentTimeMillis() > 50 * 60 * 1000);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		Server.await(() -> Math.abs(AppConfig.clock.now() - System.currentTimeMillis()) < 60 * 1000);
	}

	@Test
	public void removeNotificationStoresTheQueuedGroupEventAsChat() throws Exception {
		ContactDirectory.saveNativeContact(PEER, "4155552671", "Bob");
		assertTrue(new RequestFacade().addContactsToGroup("g1", Arrays.asList(PEER)));
		// The add-users request's transaction id is the key the queued group notification is
		// looked up by.
		long transactionId = server.next().getStAddUsersToGroupReq().getStHdrs().getUllTransId();
		new GroupActivityNotifier().removeNotification(transactionId);
		// Removing the notification stores its text, built from the contact's saved name, as a
		// chat in group g1 and empties the queue.
		assertEquals("Bob is added to group",
				Server.cell(ContactDirectory.queryChatMessages("destination_groupid", "g1"), "message"));
		assertTrue(GroupActivityNotifier.notifications.isEmpty());
	}

	@Test
	public void sendPendingActivityStoresEachNonEmptyMessage() {
		// The middle message is empty, so only the two non-empty ones should become chats; a set
		// is compared because the order of the rows is not checked.
		AppConfig.pendingActivities.put("g2", new PendingActivity("Ann joined", "", "Cy exited"));
		new GroupActivityNotifier().sendPendingActivity("g2");
		Cursor c = ContactDirectory.queryChatMessages("destination_groupid", "g2");
		HashSet<String> messages = new HashSet<>();
		while (c.moveToNext())
			messages.add(c.getString(c.getColumnIndexOrThrow("message")));
		c.close();
		assertEquals(new HashSet<>(Arrays.asList("Ann joined", "Cy exited")), messages);
		assertFalse(AppConfig.pendingActivities.containsKey("g2"));
	}

	/** The phone's contacts: one number with its display name. */
	public static class PhoneContacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
			cursor.addRow(new Object[]{"4155552671", "Alice"});
			return cursor;
		}

		@Override public String getType(Uri uri) { return null; }
		/**
		 * The write methods change nothing, so nothing the app does can alter the provider's one
		 * row.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
