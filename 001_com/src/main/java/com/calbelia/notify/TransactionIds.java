package com.calbelia.notify;

import android.database.Cursor;
import android.os.Environment;

import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.calbelia.FileTransferHelper;
import com.calbelia.db.ContactDirectory;
import com.calbelia.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The library's core helpers: transaction ids, error logging, auto-login, chat messages read back
 * or deleted by chat id, and the start and control of file transfers.
 */
public class TransactionIds {

	static long lastId = 0;

	/**
	 * A new transaction id: the current time in milliseconds, or one more than the last id when
	 * that is not later.
	 */
	public static synchronized long nextId() {
		// Ids strictly increase even when two calls fall in the same millisecond. For example,
		// with a last id of 1000 and now at 1000, the next id is 1001.
		lastId = Math.max(lastId + 1, AppConfig.clock.now());
		return lastId;
	}

	public static void logException(Exception e) {
		AppConfig.logger.log(Level.WARNING, "exception", e);
	}

	// Makes the media folders that downloads are saved in.
	public static void initTransactions() {
		// mkdirs leaves existing folders as they are, so this can run on every start.
		for (String dir : new String[]{AppConfig.photoDirName, AppConfig.videoDirName, AppConfig.documentDirName, AppConfig.audioDirName}) {
			new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
		}
	}

	// Logs in again with the stored number, random id and brand pin.
	public static void autoLogin() {
		RequestFacade.loginWithPushToken(ContactDirectory.getSetting("setings_randomid"),
				ContactDirectory.getSetting("setings_phoneNumber"), ContactDirectory.getSetting("setings_brandpin"));
	}

	// The contact card that CSChat.sendContact sent as the chat's text.
	public CSChatContact getContactByChatId(String chatId) {
		try {
			// Any failure, including a missing row, bad JSON or a missing key, is logged and gives
			// null.
			JSONObject json = new JSONObject(getMessage(chatId));
			return new CSChatContact(json.getString("name"), toList(json.getJSONArray("numbers")), toList(json.getJSONArray("labels")));
		} catch (Exception e) {
			logException(e);
			return null;
		}
	}

	// The location that CSChat.sendLocation sent as the chat's text.
	public CSLocation getLocationByChatId(String chatId) {
		try {
			JSONObject json = new JSONObject(getMessage(chatId));
			return new CSLocation(json.getDouble("lat"), json.getDouble("lon"), json.getString("address"));
		} catch (Exception e) {
			logException(e);
			return null;
		}
	}

	public void startDownload(String fileKey, String filePath, String chatId, int unused) {
		FileTransferHelper.startDownload(fileKey, filePath, chatId, unused);
	}

	public boolean updateTransferState(String chatId, int txType, String direction, String number) {
		return FileTransferHelper.updateTransferState(chatId, txType, direction, number);
	}

	/**
	 * Deletes the chats whose column holds the value, and with deleteMedia also the files they
	 * were downloaded to.
	 */
	public boolean deleteChatMessagesByFilter(String column, String value, boolean deleteMedia) {
		if (deleteMedia) {
			Cursor cursor = ContactDirectory.queryChatMessages(column, value);
			// Files are deleted before the rows, because the paths are read from those rows.
			while (cursor.moveToNext()) {
				new File(cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"))).delete();
			}
			cursor.close();
		}
		return ContactDirectory.deleteChatsByFilter(column, value);
	}

	static String getMessage(String chatId) {
		Cursor cursor = ContactDirectory.queryChatMessages("chat_id", chatId);
		try {
			// With no matching row, getString throws; the callers catch this and return null.
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow("message"));
		} finally {
			cursor.close();
		}
	}

	/**
	 * An empty array gives an empty list; a missing element throws.
	 */
	static List<String> toList(JSONArray array) throws Exception {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
