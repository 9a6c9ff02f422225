package com.calbelia.util;

import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.calbelia.db.ContactDirectory;
import com.calbelia.model.PendingActivity;
import com.calbelia.services.CACommonService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The library's shared state: its logger and clock, the own number and login values, the flags
 * and counters of the connection, the media folder names and the maps of pending work.
 */
public class AppConfig {

	public static Logger logger = Logger.getLogger("com.calbelia");
	public static Clock clock = new Clock();
	public static NativeContactsReader nativeContactsReader = new NativeContactsReader();
	public static int nativeContactsCount = 0;

	// Own number (set at sign-up or login), login values and the default region of numbers.
	public static String mobileNumber = "";
	public static String randomId = "";
	public static String password = "";
	public static String brandPin = "";
	public static String region = "";

	public static boolean isAppForeground = false;
	public static boolean presenceNotUpdate = false;
	/**
	 * Starts true: there is no connection until the first send opens one.
	 */
	public static boolean isDisconnected = true;
	public static boolean reconnectInProgress = false;
	public static boolean suppressNetworkErrorEvent = false;
	public static boolean clientStarted = false;
	public static int networkErrorReconnectCount = 0;
	public static boolean loginRequired = false;
	public static int pendingLoginRequests = 0;
	public static int pendingLoginTasks = 0;
	public static int backgroundPendingAutoConnectCount = 0;
	public static boolean wifiConnected = false;
	public static boolean mobileDataConnected = false;
	public static boolean keepConnected = false;
	public static boolean downloadBlocked = false;

	// Folders under external storage that received files are saved in.
	public static String photoDirName = "IAmLive/Photos";
	public static String videoDirName = "IAmLive/Videos";
	public static String documentDirName = "IAmLive/Documents";
	public static String audioDirName = "IAmLive/Audio";
	public static String directoryListingKey = "IAmLive";

	public static Map<String, PendingActivity> pendingActivities = new HashMap<>();
	public static Map<String, String> pendingBlocks = new HashMap<>();
	public static Map<String, String> pendingUnblocks = new HashMap<>();
	public static Map<String, String> mediaServerIds = new HashMap<>();

	/**
	 * Wall-clock time that runs on the elapsed-time clock from its last sync, so a change of the
	 * system time reaches it only when it is resynced.
	 */
	public static class Clock {
		long syncedTime;
		long syncedElapsed;

		/**
		 * Synced on creation, so the first now() is the current time.
		 */
		Clock() {
			resync();
		}

		public synchronized long now() {
			// Example: synced at 1 000 000 with elapsed 5 000. At elapsed 8 000, now gives 1 003
			// 000, whatever the system time is.
			return syncedTime + SystemClock.elapsedRealtime() - syncedElapsed;
		}

		public synchronized void resync() {
			// Both values are set together under the lock, so now never pairs a new time with an
			// old elapsed value.
			syncedTime = System.currentTimeMillis();
			syncedElapsed = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Copies the phone's contacts into the contacts table and keeps their count.
	 */
	public static class NativeContactsReader {
		public void readContacts() {
			Cursor phones = CACommonService.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
			while (phones.moveToNext()) {
				String rawNumber = phones.getString(0);
				// Falls back to the raw number when formatting gives null.
				String number = MediaUtils.formatPhoneNumber(rawNumber);
				ContactDirectory.saveNativeContact(number == null ? rawNumber : number, rawNumber, phones.getString(1));
			}
			phones.close();
			// Counts contacts, not phone rows, so a contact with two numbers counts once.
			Cursor contacts = CACommonService.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			nativeContactsCount = contacts.getCount();
			contacts.close();
		}
	}
}
