/*
 * Every public method reaches the database through db(), so none keeps a SQLiteDatabase across
 * calls, and db() may swap the helper between two calls. Helper.onCreate builds all tables the
 * first time the file is opened and seeds the settings table with defaults that later reads rely
 * on. Most lookups and writes go through the small helpers select, update, delete and firstString.
 * Values are bound as parameters, while table and column names are pasted into the SQL text.
 * Methods that return a Cursor leave closing it to the caller; firstString closes the cursors
 * handed to it.
 */
package com.calbelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ca.Utils.CSConstants;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

/**
 * The library's local database: settings, chats, SMS, contacts, groups, channels and streams.
 * It is opened on first use from CACommonService.context, and opened again when that context
 * changes.
 */
public class ContactDirectory {

	/**
	 * File name under the app's database directory; a different name would start an empty database
	 * with freshly seeded defaults.
	 */
	static final String DATABASE_NAME = "contactdirectory.db";
	/**
	 * Raising the version would run the empty onUpgrade and change nothing, so tables or columns
	 * added to onCreate reach only devices whose file is created afterwards.
	 */
	static final int DATABASE_VERSION = 1;

	/**
	 * Shared by all threads; only db() reads or replaces it, and it does so under the class lock.
	 */
	private static Helper helper;
	/**
	 * The context the current helper was built with, compared by reference in db().
	 */
	private static Context helperContext;

	static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, inside the transaction
		 * SQLiteOpenHelper opens for it, so a failure here leaves no tables and the next open runs
		 * it again.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// setting_key is the primary key, which lets saveSetting's CONFLICT_REPLACE overwrite
			// a value instead of adding a second row.
			db.execSQL("CREATE TABLE settings (setting_key TEXT PRIMARY KEY, setting_value TEXT)");
			// chat_id is UNIQUE, which is what insertChatMessage's replace keys on. Columns
			// insertChatMessage never sets start from their defaults: '' for groupchatsender,
			// destination_name and download_file_path, and 0 for imagependingdownload.
			db.execSQL("CREATE TABLE chat (chat_id TEXT UNIQUE, message TEXT, time INTEGER, status INTEGER,"
					+ " isSender INTEGER, isGroupMessage INTEGER, destination_number TEXT,"
					+ " destination_groupid TEXT, message_type INTEGER, file_path TEXT, thumbnail_url TEXT,"
					+ " content_type TEXT, file_name TEXT, chatfiletransferid INTEGER,"
					+ " chatfileautosendorrecv INTEGER, replychatid TEXT, groupchatsender TEXT DEFAULT '',"
					+ " destination_name TEXT DEFAULT '', download_file_path TEXT DEFAULT '',"
					+ " imagependingdownload INTEGER DEFAULT 0)");
			// No key or uniqueness constraint; sms_threadid groups the messages sent to one
			// number, as findByNumber reads it.
			db.execSQL("CREATE TABLE sms (sms_id TEXT, sms_message TEXT, sms_destination_number TEXT,"
					+ " sms_time INTEGER, sms_status INTEGER, sms_issender INTEGER, sms_isreply INTEGER,"
					+ " sms_oldsmsid TEXT, sms_did_number TEXT, sms_threadid TEXT, sms_delivered_time INTEGER,"
					+ " sms_read_time INTEGER, sms_delivered INTEGER, sms_read INTEGER, sms_messageid TEXT)");
			db.execSQL("CREATE TABLE chatgroups (group_id TEXT, group_name TEXT, group_profile_pic TEXT)");
			// contact_id is assigned by SQLite, but lookups go by contact_number, whose
			// one-row-per-number shape is kept by saveNativeContact's update-then-insert rather
			// than by a constraint.
			db.execSQL("CREATE TABLE contacts (contact_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " contact_number TEXT, rawnumber TEXT, contact_name TEXT)");
			// Looked up by allsmobilenumber, which has no constraint, so one number can have
			// several rows.
			db.execSQL("CREATE TABLE profiles (allstrxnid TEXT, allsmobilenumber TEXT, allsname TEXT,"
					+ " allsstatus TEXT, allsdescription TEXT, allsProfilePicId TEXT)");
			// Read without a WHERE clause by getProfileValue, so only the first row returned
			// counts.
			db.execSQL("CREATE TABLE my_profile (sUserId TEXT, sProfilePicId TEXT)");
			db.execSQL("CREATE TABLE calllog (calllog_number TEXT, calllog_name TEXT)");
			db.execSQL("CREATE TABLE contactorgroup (contactorgroup_id TEXT, contactorgroup_name TEXT)");
			// NOT NULL with '' defaults, so a row inserted without some of these values still
			// reads back as empty strings.
			db.execSQL("CREATE TABLE appdetails (appdetailsappname TEXT NOT NULL DEFAULT '',"
					+ " appdetailscustomerid TEXT NOT NULL DEFAULT '', appdetailsappid TEXT NOT NULL DEFAULT '',"
					+ " appdetailsappsecrete TEXT NOT NULL DEFAULT '')");
			// receiver_event is the key, so each event maps to at most one receiver class and
			// getReceiverClassName finds at most one row.
			db.execSQL("CREATE TABLE receivers (receiver_event TEXT PRIMARY KEY, receiver_class TEXT)");
			// channelstreamid links a channel to its rows in streamviewers; deleteChannelStreams
			// follows that link.
			db.execSQL("CREATE TABLE channel (usertype TEXT, ChannelID TEXT, ChannelName TEXT,"
					+ " ChannelDescription TEXT, ChannelPicURL TEXT, LiveChannel INTEGER, subscribercount INTEGER,"
					+ " Location TEXT, ChannelCategory INTEGER, ChannelType INTEGER, AverageRating REAL,"
					+ " Numberoflikes INTEGER, Time INTEGER, channelstreamid TEXT)");
			// The channel columns with an 's' in front and without channelstreamid, so
			// channelValues can build rows for both tables.
			db.execSQL("CREATE TABLE searchchannel (susertype TEXT, sChannelID TEXT, sChannelName TEXT,"
					+ " sChannelDescription TEXT, sChannelPicURL TEXT, sLiveChannel INTEGER, ssubscribercount INTEGER,"
					+ " sLocation TEXT, sChannelCategory INTEGER, sChannelType INTEGER, sAverageRating REAL,"
					+ " sNumberoflikes INTEGER, sTime INTEGER)");
			// channeladmins and channelsubscribers share one layout so that member() builds rows
			// for both.
			db.execSQL("CREATE TABLE channeladmins (channel_id TEXT, channel_name TEXT, user_id TEXT,"
					+ " user_name TEXT, status_msg TEXT, pic_id TEXT)");
			db.execSQL("CREATE TABLE channelsubscribers (channel_id TEXT, channel_name TEXT, user_id TEXT,"
					+ " user_name TEXT, status_msg TEXT, pic_id TEXT)");
			db.execSQL("CREATE TABLE channelratingcomments (channel_id TEXT, user_name TEXT, comment TEXT,"
					+ " comment_time INTEGER, user_id TEXT, user_pic_id TEXT, rating TEXT)");
			// Every column is TEXT, the viewer count and times included, so callers pass and read
			// these values as strings.
			db.execSQL("CREATE TABLE streamviewers (streamviewers_streamid TEXT, streamviewers_imageid TEXT,"
					+ " streamviewers_viewercount TEXT, streamviewers_pic1 TEXT, streamviewers_pic2 TEXT,"
					+ " streamviewers_pic3 TEXT, streamviewers_description TEXT, streamviewers_streamstatus TEXT,"
					+ " streamviewers_creator TEXT, streamviewers_starttime TEXT, streamviewers_stoptime TEXT,"
					+ " streamviewers_origintype TEXT)");
			db.execSQL("CREATE TABLE streamviewingusers (stream_id TEXT, user_id TEXT, user_name TEXT,"
					+ " status_msg TEXT, pic_id TEXT)");
			// The column prefix is streminfo_, not streaminfo_; queries through getStreamInfo must
			// spell it as written here.
			db.execSQL("CREATE TABLE streaminfo (streminfo_Streamid TEXT, streminfo_title TEXT,"
					+ " streminfo_creator TEXT, streminfo_description TEXT, streminfo_picid TEXT)");
			// One column; deleteImage and updateImage take its name from the caller.
			db.execSQL("CREATE TABLE images (imageid TEXT)");

			// Settings that are read but never written start with these values: passwords are
			// hashed with the number like at signup, group activity is shown in the chat, native
			// contacts are re-read, the user counts as signed up, the servers and the address pinged
			// for reachability are on loopback.
			String[][] defaults = {
					{"setings_needupdatedpassword", "2"},
					{"setings_enable_grp_activity_in_chat", "1"},
					{"native_contacts_auto_read", "1"},
					{"setings_isalreadysignedup", "1"},
					{"setings_autodownloadfiles", "0"},
					{"setings_server_host", "127.0.0.1"},
					{"setings_server_port", "7000"},
					{"setings_filestore_url", "http://127.0.0.1:7001/"},
					{"setings_ping_address", "127.0.0.1"}};
			// Written through db directly rather than saveSetting, because db() would call
			// getWritableDatabase on the helper that is still being opened, which SQLiteOpenHelper
			// rejects as a recursive call.
			for (String[] setting : defaults) {
				ContentValues values = new ContentValues();
				values.put("setting_key", setting[0]);
				values.put("setting_value", setting[1]);
				// A plain insert is enough because the table is empty on create; any key not
				// seeded here reads as '' through getSetting.
				db.insert("settings", null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Synchronized on the class, so concurrent first calls build a single helper. Closing the old
	 * helper closes its database before the new one is opened.
	 */
	static synchronized SQLiteDatabase db() {
		// Compared with !=, so any other context object, even one for the same app, causes a
		// rebuild.
		if (helper == null || helperContext != CACommonService.context) {
			if (helper != null)
				helper.close();
			helperContext = CACommonService.context;
			helper = new Helper(helperContext);
		}
		// On a new file this runs Helper.onCreate before returning; later calls get the database
		// that is already open.
		return helper.getWritableDatabase();
	}

	/**
	 * The column must be a real column name because it is spliced into the SQL; the value is
	 * bound, so it needs no quoting, and a null value throws IllegalArgumentException. Passing
	 * null as the column list returns every column.
	 */
	static Cursor select(String table, String column, String value) {
		return db().query(table, null, column + " = ?", new String[]{value}, null, null, null);
	}

	/**
	 * Sets one column on every row whose keyColumn matches; when nothing matches, nothing changes
	 * and no error is raised.
	 */
	static void update(String table, String keyColumn, String key, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		db().update(table, values, keyColumn + " = ?", new String[]{key});
	}

	/**
	 * Removes every matching row; no match is a silent no-op.
	 */
	static void delete(String table, String column, String value) {
		db().delete(table, column + " = ?", new String[]{value});
	}

	// First column of the first row, or "" when there is no row or no value.
	static String firstString(Cursor c) {
		try {
			// Reads only column 0, so callers query a single column. A missing row and a NULL
			// value both give '', and a stored '' cannot be told apart from them.
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		} finally {
			// Closed even when reading throws, so callers can pass a query result inline.
			c.close();
		}
	}

	// Settings

	public static void saveSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("setting_key", key);
		values.put("setting_value", value);
		// Replaces on the setting_key primary key: an existing key is overwritten and a new key
		// adds a row.
		db().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored value, or "" for a key never saved. */
	public static String getSetting(String key) {
		// A NULL value stored under the key also comes back as ''.
		return firstString(db().query("settings", new String[]{"setting_value"}, "setting_key = ?",
				new String[]{key}, null, null, null));
	}

	/** The stored value as a number; 0 for a key never saved. */
	public static int getSettingInt(String key) {
		String value = getSetting(key);
		// Any other text that is not a plain decimal int, such as '1.0' or ' 1', throws
		// NumberFormatException. Example: the seeded setings_needupdatedpassword '2' gives 2.
		return value.equals("") ? 0 : Integer.parseInt(value);
	}

	public static void setAutoDownloadOfFiles(int flag) {
		// Stored as text and parsed back by getAutoDownloadOfFiles; onCreate seeds it as '0'.
		saveSetting("setings_autodownloadfiles", String.valueOf(flag));
	}

	public static int getAutoDownloadOfFiles() {
		return getSettingInt("setings_autodownloadfiles");
	}

	public static void setPreferredNetwork(CSConstants.CHATFTDOWNLOADPREFNW nw) {
		// Saved as the constant's name, e.g. 'WIFI', not its ordinal, so reordering the enum
		// leaves stored values valid.
		saveSetting("setings_chatftdownloadprefnw", nw.name());
	}

	/** The network last set, or the first one declared when none was set. */
	public static CSConstants.CHATFTDOWNLOADPREFNW getPreferredNetwork() {
		String name = getSetting("setings_chatftdownloadprefnw");
		if (name.equals(""))
			return CSConstants.CHATFTDOWNLOADPREFNW.values()[0];
		// A stored name that is no longer a constant throws IllegalArgumentException.
		return CSConstants.CHATFTDOWNLOADPREFNW.valueOf(name);
	}

	public static Cursor getAppDetailsCursor() {
		// All rows and columns; the caller closes the cursor.
		return db().query("appdetails", null, null, null, null, null, null);
	}

	/** The receiver class registered for the event, or "" when none is. */
	public static String getReceiverClassName(String event) {
		return firstString(db().query("receivers", new String[]{"receiver_class"}, "receiver_event = ?",
				new String[]{event}, null, null, null));
	}

	/** A field of the user's own profile (sUserId, sProfilePicId), or "" when unknown. */
	public static String getProfileValue(String field) {
		// field is spliced in as a column name, so a name not in my_profile fails the query with
		// an SQLiteException.
		return firstString(db().query("my_profile", new String[]{field}, null, null, null, null, null));
	}

	// Chats

	/**
	 * Stores a chat row; a row with the same chat id is replaced. The argument order is the one
	 * Encoder.sendChatReq uses.
	 */
	public static void insertChatMessage(String chatId, String message, long time, int status, int isSender,
			int isGroupMessage, String destinationNumber, String destinationGroupId, int messageType,
			String filePath, String thumbnailUrl, String contentType, String fileName, long transferId,
			boolean autoSendOrRecv, String replyChatId) {
		ContentValues values = new ContentValues();
		values.put("chat_id", chatId);
		values.put("message", message);
		values.put("time", time);
		values.put("status", status);
		values.put("isSender", isSender);
		values.put("isGroupMessage", isGroupMessage);
		values.put("destination_number", destinationNumber);
		values.put("destination_groupid", destinationGroupId);
		values.put("message_type", messageType);
		values.put("file_path", filePath);
		values.put("thumbnail_url", thumbnailUrl);
		values.put("content_type", contentType);
		values.put("file_name", fileName);
		// FileTransferHelper passes 0 here for uploads; startDownload later writes a new id with
		// setChatInt, and a finished or failed download resets it to 0.
		values.put("chatfiletransferid", transferId);
		// Stored as 1 or 0.
		values.put("chatfileautosendorrecv", autoSendOrRecv ? 1 : 0);
		values.put("replychatid", replyChatId);
		// REPLACE deletes the old row with this chat_id and inserts a new one, so columns set
		// since then through setChatColumn or setChatInt, such as download_file_path, fall back to
		// their defaults.
		db().insertWithOnConflict("chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static Cursor queryChatMessages(String column, String value) {
		return select("chat", column, value);
	}

	/**
	 * The int is bound as text; the INTEGER affinity of the column turns, for example, '5' back
	 * into 5 before comparing, so rows at status 5 match.
	 */
	public static Cursor getChatsByIntField(String column, int value) {
		return select("chat", column, String.valueOf(value));
	}

	/** Received chats not yet marked read (status 5). */
	public static Cursor getPendingReadReceipts() {
		// Example: a received row at status 3 is returned, while rows at 5 or higher are not; a
		// NULL status makes the comparison NULL, so such rows are left out.
		return db().query("chat", null, "isSender = 0 AND status < 5", null, null, null, null);
	}

	/** Own chats of the two media types that are still at the given status. */
	public static Cursor getPendingThumbnails(int status, int type1, int type2) {
		// Both type slots must be filled; passing the same type twice matches that one type alone.
		return db().query("chat", null, "isSender = 1 AND status = ? AND message_type IN (?, ?)",
				new String[]{String.valueOf(status), String.valueOf(type1), String.valueOf(type2)},
				null, null, null);
	}

	/** Received chats of the four file types whose download has not been started. */
	public static Cursor getPendingChatDownloads(int type1, int type2, int type3, int type4) {
		// Tests for '' rather than NULL because download_file_path defaults to ''; startDownload
		// writes the target path, which removes the row from this result.
		return db().query("chat", null,
				"isSender = 0 AND download_file_path = '' AND message_type IN (?, ?, ?, ?)",
				new String[]{String.valueOf(type1), String.valueOf(type2), String.valueOf(type3),
						String.valueOf(type4)}, null, null, null);
	}

	public static void setChatColumn(String chatId, String column, String value) {
		// chat_id is UNIQUE, so at most one row changes.
		update("chat", "chat_id", chatId, column, value);
	}

	/**
	 * FileTransferHelper uses this to set and clear chatfiletransferid; an unknown chat id changes
	 * nothing.
	 */
	public static void setChatInt(String chatId, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		db().update("chat", values, "chat_id = ?", new String[]{chatId});
	}

	public static void updateChatField(String whereColumn, String whereValue, String column, String value) {
		// Unlike setChatColumn, the match column is chosen by the caller, so one call can change
		// many rows, e.g. every chat with one destination_number.
		update("chat", whereColumn, whereValue, column, value);
	}

	/** True when at least one chat matched and was deleted. */
	public static boolean deleteChatsByFilter(String column, String value) {
		return db().delete("chat", column + " = ?", new String[]{value}) > 0;
	}

	// SMS

	public static void storeSms(String smsId, String message, String destinationNumber, long time, int status,
			int isSender, int isReply, String oldSmsId, String didNumber, String threadId, long deliveredTime,
			long readTime, int delivered, int read, String messageId) {
		ContentValues values = new ContentValues();
		values.put("sms_id", smsId);
		values.put("sms_message", message);
		values.put("sms_destination_number", destinationNumber);
		values.put("sms_time", time);
		values.put("sms_status", status);
		values.put("sms_issender", isSender);
		values.put("sms_isreply", isReply);
		values.put("sms_oldsmsid", oldSmsId);
		values.put("sms_did_number", didNumber);
		values.put("sms_threadid", threadId);
		values.put("sms_delivered_time", deliveredTime);
		values.put("sms_read_time", readTime);
		values.put("sms_delivered", delivered);
		values.put("sms_read", read);
		values.put("sms_messageid", messageId);
		// A plain insert into a table without a key, so storing the same sms_id twice keeps two
		// rows.
		db().insert("sms", null, values);
	}

	public static Cursor querySmsByColumn(String column, String value) {
		return select("sms", column, value);
	}

	public static Cursor getSmsByIntField(String column, int value) {
		return select("sms", column, String.valueOf(value));
	}

	public static void setSmsInt(String smsId, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Changes every row that shares the sms_id.
		db().update("sms", values, "sms_id = ?", new String[]{smsId});
	}

	/** True when at least one SMS matched and was deleted. */
	public static boolean deleteSmsByFilter(String column, String value) {
		return db().delete("sms", column + " = ?", new String[]{value}) > 0;
	}

	/**
	 * The thread of the latest SMS to the number; a number without one gets a new thread id
	 * from the current time.
	 */
	public static String findByNumber(String number) {
		// Ordered by sms_time descending with a limit of 1, so the thread of the newest SMS to the
		// number wins.
		String threadId = firstString(db().query("sms", new String[]{"sms_threadid"},
				"sms_destination_number = ?", new String[]{number}, null, null, "sms_time DESC", "1"));
		// Example: with no SMS to the number yet, or only rows whose thread id is '' or NULL, the
		// current AppConfig.clock.now() value becomes the thread id. Nothing is stored here, so
		// two calls made before an SMS is saved can return different ids.
		return threadId.equals("") ? String.valueOf(AppConfig.clock.now()) : threadId;
	}

	// Groups, contacts, profiles

	public static Cursor queryByColumn(String column, String value) {
		return select("chatgroups", column, value);
	}

	public static Cursor getContacts(String column, String value) {
		return select("contacts", column, value);
	}

	/** Stores a phone contact, updating the name of a number already stored. */
	public static void saveNativeContact(String number, String rawNumber, String name) {
		ContentValues values = new ContentValues();
		values.put("contact_number", number);
		values.put("rawnumber", rawNumber);
		values.put("contact_name", name);
		// Update first and insert only when no row had the number; if several rows share the
		// number, all of them get the new name and raw number.
		if (db().update("contacts", values, "contact_number = ?", new String[]{number}) == 0)
			db().insert("contacts", null, values);
	}

	/** The saved name of the number, or "Unknown" when there is none. */
	public static String getContactName(String number) {
		String name = firstString(db().query("contacts", new String[]{"contact_name"}, "contact_number = ?",
				new String[]{number}, null, null, null));
		// A stored empty or NULL name also gives "Unknown".
		return name.equals("") ? "Unknown" : name;
	}

	/** The profile picture id known for the number, or "" when none is. */
	public static String getContactPicId(String number) {
		// With several rows for one number, the first row the query returns wins.
		return firstString(db().query("profiles", new String[]{"allsProfilePicId"}, "allsmobilenumber = ?",
				new String[]{number}, null, null, null));
	}

	public static void updateContactName(String number, String name) {
		update("contacts", "contact_number", number, "contact_name", name);
	}

	public static Cursor queryContacts(String column, String value) {
		// Reads the profiles table, matched on one of the all-prefixed columns.
		return select("profiles", column, value);
	}

	public static void insertContact(String trxnId, String mobileNumber, String name, String status,
			String description, String profilePicId) {
		ContentValues values = new ContentValues();
		values.put("allstrxnid", trxnId);
		values.put("allsmobilenumber", mobileNumber);
		values.put("allsname", name);
		values.put("allsstatus", status);
		values.put("allsdescription", description);
		values.put("allsProfilePicId", profilePicId);
		// Always adds a row; updateContact changes rows already stored for a number.
		db().insert("profiles", null, values);
	}

	public static void updateContact(String number, String column, String value) {
		// Updates every profiles row with this number.
		update("profiles", "allsmobilenumber", number, column, value);
	}

	public static void updateCallLogField(String number, String column, String value) {
		update("calllog", "calllog_number", number, column, value);
	}

	public static void updateContactOrGroupField(String contactId, String column, String value) {
		update("contactorgroup", "contactorgroup_id", contactId, column, value);
	}

	// Channels

	public static Cursor getChannel(String channelId) {
		return select("channel", "ChannelID", channelId);
	}

	public static void insertChannel(String userType, String channelId, String name, String description,
			String picUrl, int live, int subscriberCount, String location, int category, int type,
			float averageRating, int likes, long time, String streamId) {
		// An empty prefix gives the channel table's own column names; channelstreamid is added
		// here because searchchannel has no such column.
		ContentValues values = channelValues("", userType, channelId, name, description, picUrl, live,
				subscriberCount, location, category, type, averageRating, likes, time);
		values.put("channelstreamid", streamId);
		db().insert("channel", null, values);
	}

	/** A channel's columns; the search-channel table names each of them with an "s" in front. */
	static ContentValues channelValues(String prefix, String userType, String channelId, String name,
			String description, String picUrl, int live, int subscriberCount, String location, int category,
			int type, float averageRating, int likes, long time) {
		ContentValues values = new ContentValues();
		// Example: prefix 's' turns usertype into susertype and ChannelID into sChannelID.
		values.put(prefix + "usertype", userType);
		values.put(prefix + "ChannelID", channelId);
		values.put(prefix + "ChannelName", name);
		values.put(prefix + "ChannelDescription", description);
		values.put(prefix + "ChannelPicURL", picUrl);
		values.put(prefix + "LiveChannel", live);
		values.put(prefix + "subscribercount", subscriberCount);
		values.put(prefix + "Location", location);
		values.put(prefix + "ChannelCategory", category);
		values.put(prefix + "ChannelType", type);
		values.put(prefix + "AverageRating", averageRating);
		values.put(prefix + "Numberoflikes", likes);
		values.put(prefix + "Time", time);
		return values;
	}

	public static void updateChannel(String channelId, ContentValues values) {
		// values must use the unprefixed channel column names; updateSearchChannel needs the
		// 's'-prefixed ones.
		db().update("channel", values, "ChannelID = ?", new String[]{channelId});
	}

	public static void updateChannelField(String channelId, String column, String value) {
		update("channel", "ChannelID", channelId, column, value);
	}

	public static void updateChannelFieldByStream(String streamId, String column, String value) {
		// Finds the channel through channelstreamid, the same link deleteChannelStreams follows.
		update("channel", "channelstreamid", streamId, column, value);
	}

	public static void deleteChannel(String channelId) {
		// Deletes only the channel row. Admins, subscribers, comments and streams have their own
		// delete methods, and deleteChannelStreams must run before this one because it finds the
		// streams through this row.
		delete("channel", "ChannelID", channelId);
	}

	public static Cursor getChannelAdmin(String channelId, String userId) {
		// Both conditions must match; the caller closes the cursor.
		return db().query("channeladmins", null, "channel_id = ? AND user_id = ?",
				new String[]{channelId, userId}, null, null, null);
	}

	public static void insertChannelAdmin(String channelId, String channelName, String userId, String userName,
			String statusMsg, String picId) {
		// No uniqueness on channel and user, so inserting the same admin again adds a second row,
		// which getChannelAdmin then returns as well.
		db().insert("channeladmins", null, member(channelId, channelName, userId, userName, statusMsg, picId));
	}

	/** The callers give no user id, so the channel's row of the admin with this user name is updated. */
	public static void updateChannelAdmin(String channelId, String channelName, String userName,
			String statusMsg, String picId) {
		ContentValues values = new ContentValues();
		values.put("channel_name", channelName);
		values.put("user_name", userName);
		values.put("status_msg", statusMsg);
		values.put("pic_id", picId);
		// user_name is written back with the value it was matched on, so it never changes here;
		// several admins sharing a name in one channel are all updated.
		db().update("channeladmins", values, "channel_id = ? AND user_name = ?", new String[]{channelId, userName});
	}

	public static void deleteChannelAdmins(String channelId) {
		delete("channeladmins", "channel_id", channelId);
	}

	public static void insertChannelSubscriber(String channelId, String channelName, String userId,
			String userName, String statusMsg, String picId) {
		// Like insertChannelAdmin, a repeated subscriber adds another row.
		db().insert("channelsubscribers", null, member(channelId, channelName, userId, userName, statusMsg, picId));
	}

	public static void deleteChannelSubscribers(String channelId) {
		delete("channelsubscribers", "channel_id", channelId);
	}

	static ContentValues member(String channelId, String channelName, String userId, String userName,
			String statusMsg, String picId) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("channel_name", channelName);
		values.put("user_id", userId);
		values.put("user_name", userName);
		values.put("status_msg", statusMsg);
		values.put("pic_id", picId);
		return values;
	}

	public static void insertRatingComment(String channelId, String userName, String comment, long commentTime,
			String userId, String userPicId, String rating) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("user_name", userName);
		values.put("comment", comment);
		values.put("comment_time", commentTime);
		values.put("user_id", userId);
		values.put("user_pic_id", userPicId);
		values.put("rating", rating);
		// The rating is kept as text in its TEXT column.
		db().insert("channelratingcomments", null, values);
	}

	public static void deleteChannelRatingComments(String channelId) {
		delete("channelratingcomments", "channel_id", channelId);
	}

	public static Cursor getSearchChannel(String channelId) {
		return select("searchchannel", "sChannelID", channelId);
	}

	public static void insertSearchChannel(String userType, String channelId, String name, String description,
			String picUrl, int live, int subscriberCount, String location, int category, int type,
			float averageRating, int likes, long time) {
		// Prefix 's' picks the searchchannel column names; search results store no stream id.
		db().insert("searchchannel", null, channelValues("s", userType, channelId, name, description, picUrl,
				live, subscriberCount, location, category, type, averageRating, likes, time));
	}

	public static void updateSearchChannel(String channelId, ContentValues values) {
		// values must use the 's'-prefixed column names, e.g. sChannelName.
		db().update("searchchannel", values, "sChannelID = ?", new String[]{channelId});
	}

	public static void updateSearchChannelField(String channelId, String column, String value) {
		update("searchchannel", "sChannelID", channelId, column, value);
	}

	// Streams

	public static void insertStream(String streamId, String imageId, String viewerCount, String pic1, String pic2,
			String pic3, String description, String status, String creator, String startTime, String stopTime,
			String originType) {
		ContentValues values = new ContentValues();
		values.put("streamviewers_streamid", streamId);
		values.put("streamviewers_imageid", imageId);
		values.put("streamviewers_viewercount", viewerCount);
		values.put("streamviewers_pic1", pic1);
		values.put("streamviewers_pic2", pic2);
		values.put("streamviewers_pic3", pic3);
		values.put("streamviewers_description", description);
		values.put("streamviewers_streamstatus", status);
		values.put("streamviewers_creator", creator);
		values.put("streamviewers_starttime", startTime);
		values.put("streamviewers_stoptime", stopTime);
		values.put("streamviewers_origintype", originType);
		// A plain insert, so the same stream id stored twice gives two rows, and
		// updateStreamViewer then updates both.
		db().insert("streamviewers", null, values);
	}

	public static void updateStreamViewer(String streamId, String column, String value) {
		update("streamviewers", "streamviewers_streamid", streamId, column, value);
	}

	/** Deletes the streams the channel row points at through its channelstreamid. */
	public static void deleteChannelStreams(String channelId) {
		// Must run while the channel row still exists, since after deleteChannel the subquery
		// finds nothing. A channel whose channelstreamid is NULL matches no stream.
		db().delete("streamviewers",
				"streamviewers_streamid IN (SELECT channelstreamid FROM channel WHERE ChannelID = ?)",
				new String[]{channelId});
	}

	public static void insertStreamViewer(String streamId, String userId, String userName, String statusMsg,
			String picId) {
		ContentValues values = new ContentValues();
		values.put("stream_id", streamId);
		values.put("user_id", userId);
		values.put("user_name", userName);
		values.put("status_msg", statusMsg);
		values.put("pic_id", picId);
		// A plain insert, so a repeated viewer adds another row.
		db().insert("streamviewingusers", null, values);
	}

	public static Cursor getStreamInfo(String column, String value) {
		return select("streaminfo", column, value);
	}

	public static void insertStreamInfo(String streamId, String title, String creator, String description,
			String picId) {
		ContentValues values = new ContentValues();
		values.put("streminfo_Streamid", streamId);
		values.put("streminfo_title", title);
		values.put("streminfo_creator", creator);
		values.put("streminfo_description", description);
		values.put("streminfo_picid", picId);
		db().insert("streaminfo", null, values);
	}

	// Images

	public static void deleteImage(String column, String value) {
		// The column name comes from the caller and must be one the images table has.
		delete("images", column, value);
	}

	/** Replaces the old value of the column with the new one. */
	public static void updateImage(String oldValue, String column, String newValue) {
		// column is both the match and the set column. Example: updateImage("a", "imageid", "b")
		// turns every imageid "a" into "b".
		update("images", column, oldValue, column, newValue);
	}
}
