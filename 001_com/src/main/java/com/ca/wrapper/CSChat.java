/*
 * Wraps the messaging back end in a chat API. Text, location, contact-card and media-file sends go
 * to a contact or, when a group flag is set, to a group that must first have a row in
 * ContactDirectory under group_id. Text, contact cards, read receipts, presence, typing and SMS go
 * through the RequestFacade, while location and file sends go through the FileTransferHelper;
 * pause, resume, cancel, download and deletion go through TransactionIds. Transfer and receipt
 * methods first read the stored chat row by chat_id and take their direction and target from it.
 * Most send and control methods catch every exception and return false, and several also announce
 * outcomes as local broadcasts on CACommonService.context.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.calbelia.FileTransferHelper;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.notify.RequestFacade;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSChat {
	/**
	 * Sends text, contact cards, read receipts, presence queries, typing indicators and SMS; each
	 * instance gets its own helper objects from the constructor and no method replaces them.
	 */
	private RequestFacade IAmLiveCoreSendObj;
	/**
	 * Drives transfer state changes, downloads, deletions and lookups of stored contact and
	 * location messages; its static methods also log exceptions and initialise transactions.
	 */
	private TransactionIds IAmLiveCoreObj;
	/**
	 * Carries location and file messages; the send methods return true once its call returns
	 * without throwing, whatever that call produces.
	 */
	private FileTransferHelper CSFileTransferUtilsObj;

	public CSChat() {
		IAmLiveCoreSendObj = new RequestFacade();
		IAmLiveCoreObj = new TransactionIds();
		CSFileTransferUtilsObj = new FileTransferHelper();
	}

	/**
	 * Sends plain text to a contact number or a group ID. A message of 16000 characters or more is
	 * cut to its first 16000, so 20000 characters go out as characters 0 to 15999, and exactly
	 * 16000 are sent unchanged. A null message or any exception gives false without logging;
	 * otherwise the facade's own result is returned.
	 */
	public boolean sendMessage(String number, String message, boolean isgroup,
			String userdata) {
		try {
			if (message.length() >= 16000) {
				message = message.substring(0, 16000);
			}
			// A null userdata is sent as an empty string, so the facade never receives null here.
			if (userdata == null)
				userdata = "";

			if (isgroup) {
				String grupIdColumn = "group_id";
				// For groups the ID must match at least one row in the group_id column; zero rows
				// returns false before anything is sent, and the cursor is closed on both
				// branches.
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						number);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

				return IAmLiveCoreSendObj.sendGroupChatMessage(number, message, IamLiveProto.chatType.E_TEXTPLAIN_VALUE, userdata);
			} else {
				return IAmLiveCoreSendObj.sendChatMessage(number, message, IamLiveProto.chatType.E_TEXTPLAIN_VALUE, userdata);

			}

		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Sends a location as JSON text built from the CSLocation. A null location or target returns
	 * false before any lookup; a null latitude or longitude throws when unboxed and is caught,
	 * returning false.
	 */
	public boolean sendLocation(String contactorGroupID, CSLocation location,
			boolean isgroup,String userdata) {

		try {
			if (location == null)
				return false;

			if (contactorGroupID == null)
				return false;

			if (userdata == null)
				userdata = "";

			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			String locationJson= "";
			Double lat = location.getLat();
			Double lng = location.getLng();
			String address = location.getAddress();
			// Example: lat 12.5, lng 77.25 and address "Main St" give an object with lat 12.5, lon
			// 77.25 and address "Main St"; the longitude key is lon, not lng. A null address
			// leaves the address key out, because org.json's put with a null value removes the
			// key.
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("lat", lat.doubleValue());
			jsonobj.put("lon", lng.doubleValue());
			jsonobj.put("address", address);
			locationJson = jsonobj.toString();

			AppConfig.logger.info("Final Location before sending:" + locationJson);

			if (locationJson.equals("")) {
				return false;
			}

			// Two separate random UUIDs are made: one, with a fixed text prefix, becomes the
			// thumbnail info and the other the media URL.
			String thumbnailinfo = "thumbainal" + UUID.randomUUID();
			String mediaurl = UUID.randomUUID().toString();

			// The literal "Group" or "Contact" tells the helper which kind of target the ID names;
			// the file sends below pass the same two strings.
			if (isgroup) {
				CSFileTransferUtilsObj.sendLocationMessage(contactorGroupID, locationJson, lat, lng, "Group", mediaurl, thumbnailinfo,userdata);
			} else {
				CSFileTransferUtilsObj.sendLocationMessage(contactorGroupID, locationJson, lat, lng, "Contact", mediaurl, thumbnailinfo,userdata);
			}

			return true;
			
		}catch (Exception e) {
			return false;

		}
	}

	/**
	 * Sends a contact card as JSON holding a name, a numbers array and a labels array. Example:
	 * name "Ann", numbers ["111","222"] and labels ["home","work"] become an object with those
	 * three keys, sent as E_CONTACT_VALUE. A null numbers or labels list throws during iteration;
	 * unlike most send methods, this one logs the exception through TransactionIds before
	 * returning false.
	 */
	public boolean sendContact(String contactorGroupID, CSChatContact contact,
			boolean isgroup, String userdata) {
		JSONArray numberlist = new JSONArray();
		JSONArray labellist = new JSONArray();

		try {
			if (contact == null)
				return false;

			if (contactorGroupID == null)
				return false;

			if (userdata == null)
				userdata = "";
			
			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			String message = "";
			String name = contact.getName();
			List<String> numbers = contact.getNumbers();

			List<String> labels = contact.getLabels();

			JSONObject jsonobj = new JSONObject();
			jsonobj.put("name", name);
			for (String number : numbers) {
				// Each entry is wrapped in a Gson JsonPrimitive and read back as a string, so the
				// org.json array receives the same text.
				numberlist.put(new JsonPrimitive(number).getAsString());
			}
			for (String label : labels) {
				labellist.put(new JsonPrimitive(label).getAsString());
			}
			jsonobj.put("numbers", numberlist);
			jsonobj.put("labels", labellist);

			message = jsonobj.toString();
			AppConfig.logger.info("MEssage:" + message);
			if (message.equals("")) {
				return false;
			}

			if (isgroup) {
				return IAmLiveCoreSendObj.sendGroupChatMessage(contactorGroupID, message, IamLiveProto.chatType.E_CONTACT_VALUE, userdata );
			} else {

				return IAmLiveCoreSendObj.sendChatMessage(contactorGroupID, message, IamLiveProto.chatType.E_CONTACT_VALUE, userdata);
				
			}

		} catch (Exception e) {
			TransactionIds.logException(e);
			return false;
		}
	}

	/**
	 * Sends an image file. The checks run in order: storage permission, then group existence, then
	 * file existence, and only then is the helper called with E_IMAGE_VALUE. A missing permission
	 * broadcasts CSCLIENT_PERMISSION_NEEDED with neededpermission set to WRITE_EXTERNAL_STORAGE
	 * and returns false, even when the group or file check would also fail. A null path makes new
	 * File throw, and the method returns false.
	 */
	public boolean sendPhoto(String contactorGroupID, String AbsoluteFilePath,
			boolean isgroup, String userdata) {

		try {
			if (userdata == null)
				userdata = "";

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(
						broadcastIntent);
				return false;
			}

			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			// Only existence is checked; the helper receives the path string as given, not the
			// File object.
			File f = new File(AbsoluteFilePath);
			if (!f.exists()) {
				return false;
			}
			if (isgroup) {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_IMAGE_VALUE, "Group",userdata);
			} else {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_IMAGE_VALUE, "Contact",userdata);
		
			}
			return true;
		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Follows the same steps as sendPhoto with E_VIDEO_VALUE as the chat type; only the permission
	 * failure broadcasts, the other failures just return false.
	 */
	public boolean sendVideo(String contactorGroupID, String AbsoluteFilePath,
			boolean isgroup, String userdata) {
		try {
			if (userdata == null)
				userdata = "";

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(
						broadcastIntent);
				return false;
			}

			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			File f = new File(AbsoluteFilePath);
			if (!f.exists()) {
				return false;
			}
			if (isgroup) {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_VIDEO_VALUE, "Group",userdata);
			} else {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_VIDEO_VALUE, "Contact", userdata);
			}
			return true;
		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Follows the same steps as sendPhoto with E_DOCUMENT_VALUE, and logs the path after the group
	 * check.
	 */
	public boolean sendDocument(String contactorGroupID,String AbsoluteFilePath,
			boolean isgroup, String userdata) {
		try {
			if (userdata == null)
				userdata = "";

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(
						broadcastIntent);
				return false;
			}

			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			AppConfig.logger.info("filepath is:" + AbsoluteFilePath);

			File f = new File(AbsoluteFilePath);
			if (!f.exists()) {
				return false;
			}

			if (isgroup) {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_DOCUMENT_VALUE, "Group",userdata);
			} else {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_DOCUMENT_VALUE, "Contact", userdata);
			}
			return true;
		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Follows the same steps as sendPhoto with E_AUDIO_VALUE as the chat type.
	 */
	public boolean sendAudio(String contactorGroupID, String AbsoluteFilePath,
			boolean isgroup, String userdata) {

		try {
			if (userdata == null)
				userdata = "";

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(
						broadcastIntent);
				return false;
			}

			if (isgroup) {
				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						contactorGroupID);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

			}
			 
			File f = new File(AbsoluteFilePath);
			if (!f.exists()) {
				return false;
			}
			
			if (isgroup) {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_AUDIO_VALUE, "Group",userdata);
			} else {
				CSFileTransferUtilsObj.sendFileMessage(contactorGroupID, AbsoluteFilePath, IamLiveProto.chatType.E_AUDIO_VALUE, "Contact",userdata);
			}
			return true;

		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Delegates straight to TransactionIds; exceptions are not caught here, unlike the send
	 * methods.
	 */
	public CSChatContact getContactFromChatID(String chatID) {
		return IAmLiveCoreObj.getContactByChatId(chatID);
	}

	/**
	 * Same direct delegation for stored location messages; exceptions propagate to the caller.
	 */
	public CSLocation getLocationFromChatID(String chatID) {
		return IAmLiveCoreObj.getLocationByChatId(chatID);
	}

	/**
	 * Starts or refuses a download for the media message stored under chatID. It needs the storage
	 * permission, reads the first chat row, builds a target path under external storage from the
	 * row's message text, and rejects it unless it lies inside the per-type media directory.
	 * Non-media types and missing rows do nothing further. When AppConfig blocks downloads, the
	 * row's chatfiletransferid is set to 0 and CSCHAT_DOWNLOADFILEFAILED is broadcast with
	 * filekey, filepath and chatid.
	 */
	public void downloadFile(String chatID) {
		Cursor ftMessage = null;
		try {
			String filepath = "";
			String filename = "";
			int messagetype = 0;

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(
						broadcastIntent);
				return;
			}

			if(filepath!=null)
			{
				TransactionIds.initTransactions();
				ContactDirectory.setChatColumn(chatID, "download_file_path", filepath);
			}
			
			ftMessage = ContactDirectory.queryChatMessages("chat_id", chatID);
			if (ftMessage.getCount() > 0) {
				ftMessage.moveToNext();
				// For media rows the message column holds the file name, which is both the key
				// passed to startDownload and the last segment of the target path.
				filename = ftMessage.getString(ftMessage.getColumnIndexOrThrow("message"));
				messagetype = ftMessage.getInt(ftMessage.getColumnIndexOrThrow("message_type"));
				// 4 photo, 5 video, 7 document, 8 audio
				if (messagetype == IamLiveProto.chatType.E_IMAGE_VALUE
						|| messagetype == IamLiveProto.chatType.E_VIDEO_VALUE
						|| messagetype == IamLiveProto.chatType.E_DOCUMENT_VALUE
						|| messagetype == IamLiveProto.chatType.E_AUDIO_VALUE) {
					// mediaDir keeps its empty start value only if none of the four types matched,
					// which the enclosing condition rules out.
					String mediaDir = "";
					if (messagetype == IamLiveProto.chatType.E_IMAGE_VALUE) {
						mediaDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator
								+ AppConfig.photoDirName;
					} else if (messagetype == IamLiveProto.chatType.E_VIDEO_VALUE) {
						mediaDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator
								+ AppConfig.videoDirName;
					} else if (messagetype == IamLiveProto.chatType.E_DOCUMENT_VALUE) {
						mediaDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator
								+ AppConfig.documentDirName;
					} else if (messagetype == IamLiveProto.chatType.E_AUDIO_VALUE) {
						mediaDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ File.separator
								+ AppConfig.audioDirName;
					}
					// Example: external storage /storage/emulated/0, a photo directory named
					// Photos and file name a.jpg give /storage/emulated/0/Photos/a.jpg. A name
					// such as ../../x.jpg resolves outside Photos, so it is logged and the method
					// returns without a broadcast.
					filepath = mediaDir + File.separator + filename;
					if (!isWithinDirectory(mediaDir, filepath)) {
						AppConfig.logger.info("Download path outside media directory:" + filename);
						ftMessage.close();
						return;
					}
					// Before starting, chatfileautosendorrecv is set to 1 on the row;
					// startDownload then receives the file name, the full target path and the chat
					// ID.
					if (!AppConfig.downloadBlocked) {

						ContactDirectory.setChatInt(chatID,
								"chatfileautosendorrecv", 1);

						IAmLiveCoreObj.startDownload(filename, filepath,
								chatID, 0);
					} else {
						
						ContactDirectory.setChatInt(chatID,
								"chatfiletransferid", 0);

						Intent broadcastintent = new Intent(
								"CSCHAT_DOWNLOADFILEFAILED");
						broadcastintent.putExtra("filekey", filename);
						broadcastintent.putExtra("filepath", filepath);
						broadcastintent.putExtra("chatid", chatID);

						LocalBroadcastManager.getInstance(CACommonService.context)
								.sendBroadcast(broadcastintent);
					}
				}
			}
			ftMessage.close();
            
		} catch (Exception e) {
			// Any failure, including the I/O from canonical path resolution, is logged and the
			// method returns without a broadcast, closing the chat cursor.
			TransactionIds.logException(e);
			if (ftMessage != null) ftMessage.close();
		}
	}

	/**
	 * Compares canonical forms, so .. segments and symbolic links are resolved before the check.
	 * Requiring the base plus a separator as prefix rejects siblings sharing a prefix: base
	 * /s/Photos does not contain /s/Photos2/a.jpg, and the base directory itself does not count as
	 * inside. Canonical resolution may throw IOException, which the caller's catch handles.
	 */
	private static boolean isWithinDirectory(String baseDir, String path) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Pauses the transfer of the chat row's file. isSender 1 selects upload and 0 selects
	 * download; a missing row leaves issender at -1, and any value other than 0 or 1 returns false
	 * without a state update or broadcast. The row's replychatid is passed to updateTransferState
	 * as sender_number. After the update, CSCHAT_FT_TX_STATE_CHANGED is broadcast whether it
	 * succeeded or not.
	 */
	public boolean pauseTransfer(String chatID) {
		boolean result = false;
		String sender_number = "";
		int issender = -1;
		int txtype = CSConstants.CSCHAT_FT_TX_STATE.PAUSE.ordinal();
		String direction = "upload";
		try {
			Cursor ftMessage = ContactDirectory.queryChatMessages("chat_id",
					chatID);
			if (ftMessage.getCount() > 0) {
				ftMessage.moveToNext();
				issender = ftMessage.getInt(ftMessage
						.getColumnIndexOrThrow("isSender"));
				sender_number = ftMessage.getString(ftMessage
						.getColumnIndexOrThrow("replychatid"));
			}
			ftMessage.close();

			if (issender == 1) {
				direction = "upload";

			} else if (issender == 0) {
				direction = "download";
			} else {
				return false;

			}

			result = IAmLiveCoreObj.updateTransferState(chatID,
					txtype, direction, sender_number);

			AppConfig.logger.info("pauseTransfer result:" + result);
			Intent broadcastintent = new Intent(
					CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
			// Success is reported as RESULT "success" with RESULTCODE 1 and failure as "failure"
			// with RESULTCODE 4, so receivers can read either extra.
			if (result) {
				broadcastintent.putExtra("RESULT", "success");
				broadcastintent.putExtra("RESULTCODE", 1);
			} else {
				broadcastintent.putExtra("RESULT", "failure");
				broadcastintent.putExtra("RESULTCODE", 4);
			}
			broadcastintent.putExtra("chatid", chatID);
			// The state extra is the enum ordinal, the same value passed as txtype, so reordering
			// the CSCHAT_FT_TX_STATE constants changes the number receivers get.
			broadcastintent.putExtra("state",
					CSConstants.CSCHAT_FT_TX_STATE.PAUSE.ordinal());
			LocalBroadcastManager.getInstance(CACommonService.context)
					.sendBroadcast(broadcastintent);

			return result;

		} catch (Exception e) {
			TransactionIds.logException(e);
			return false;
		}
	}

	/**
	 * Resumes a transfer with the same row lookup, direction rule and broadcast as pauseTransfer,
	 * using the RESUME ordinal. Unlike pause and cancel, it first requires the storage permission;
	 * when the permission is missing it broadcasts CSCLIENT_PERMISSION_NEEDED and returns false
	 * before reading the row.
	 */
	public boolean resumeTransfer(String chatID) {
		try {

			int permissionCheck = ContextCompat.checkSelfPermission(CACommonService.context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				AppConfig.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
				Intent broadcastIntent = new Intent(
						CSEvents.CSCLIENT_PERMISSION_NEEDED);
				broadcastIntent.putExtra("neededpermission",
						"WRITE_EXTERNAL_STORAGE");
				LocalBroadcastManager.getInstance(CACommonService.context)
						.sendBroadcast(broadcastIntent);
				return false;
			}

			boolean result = false;
			String sender_number = "";
			int issender = -1;
			int txtype = CSConstants.CSCHAT_FT_TX_STATE.RESUME.ordinal();
			String direction = "upload";

			Cursor ftMessage = ContactDirectory.queryChatMessages("chat_id",
					chatID);
			if (ftMessage.getCount() > 0) {
				ftMessage.moveToNext();
				issender = ftMessage.getInt(ftMessage
						.getColumnIndexOrThrow("isSender"));
				sender_number = ftMessage.getString(ftMessage
						.getColumnIndexOrThrow("replychatid"));
			}
			ftMessage.close();

			if (issender == 1) {
				direction = "upload";
			} else if (issender == 0) {
				direction = "download";
			} else {
				return false;
			}

			result = IAmLiveCoreObj.updateTransferState(chatID,
					txtype, direction, sender_number);

			AppConfig.logger.info("resumeTransfer result:" + result);

			Intent broadcastintent = new Intent(
					CSEvents.CSCHAT_FT_TX_STATE_CHANGED);

			if (result) {
				broadcastintent.putExtra("RESULT", "success");
				broadcastintent.putExtra("RESULTCODE", 1);
			} else {
				broadcastintent.putExtra("RESULT", "failure");
				broadcastintent.putExtra("RESULTCODE", 4);
			}
			broadcastintent.putExtra("chatid", chatID);
			broadcastintent.putExtra("state",
					CSConstants.CSCHAT_FT_TX_STATE.RESUME.ordinal());
			LocalBroadcastManager.getInstance(CACommonService.context)
					.sendBroadcast(broadcastintent);

			return result;

		} catch (Exception e) {
			TransactionIds.logException(e);
			return false;
		}
	}

	/**
	 * Cancels a transfer with the same row lookup, direction rule and broadcast as pauseTransfer,
	 * using the CANCEL ordinal and no permission check.
	 */
	public boolean cancelTransfer(String chatID) {
		try {

			boolean result = false;
			String sender_number = "";
			int issender = -1;
			int txtype = CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal();
			String direction = "upload";

			Cursor ftMessage = ContactDirectory.queryChatMessages("chat_id",
					chatID);
			if (ftMessage.getCount() > 0) {
				ftMessage.moveToNext();
				issender = ftMessage.getInt(ftMessage
						.getColumnIndexOrThrow("isSender"));
				sender_number = ftMessage.getString(ftMessage
						.getColumnIndexOrThrow("replychatid"));
			}
			ftMessage.close();

			if (issender == 1) {
				direction = "upload";

			} else if (issender == 0) {
				direction = "download";
			} else {
				return false;
			}

			result = IAmLiveCoreObj.updateTransferState(chatID,
					txtype, direction, sender_number);

			AppConfig.logger.info("cancelTransfer result:" + result);
			Intent broadcastintent = new Intent(
					CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
			if (result) {
				broadcastintent.putExtra("RESULT", "success");
				broadcastintent.putExtra("RESULTCODE", 1);
			} else {
				broadcastintent.putExtra("RESULT", "failure");
				broadcastintent.putExtra("RESULTCODE", 4);
			}
			broadcastintent.putExtra("chatid", chatID);
			broadcastintent.putExtra("state",
					CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal());
			LocalBroadcastManager.getInstance(CACommonService.context)
					.sendBroadcast(broadcastintent);

			return result;

		} catch (Exception e) {
			TransactionIds.logException(e);
			return false;
		}
	}

	/**
	 * Sends a read receipt only for a message this side received (isSender 0); sent messages and
	 * unknown chat IDs return false with no status change. The target is destination_groupid when
	 * isGroupMessage is 1 and destination_number otherwise, and a group target must still have a
	 * group_id row. After a send attempt the row's status is set to 5, whatever the facade
	 * returned.
	 */
	public boolean sendReadReceipt(String chatID) {
		try {
			boolean result = false;
			boolean dosendack = true;
			boolean isgroupmessage = false;
			String servicenumber = "";
			Cursor dbmessagecursor = ContactDirectory.queryChatMessages(
					"chat_id", chatID);
			if (dbmessagecursor.getCount() > 0) {
				dbmessagecursor.moveToNext();

				int isSender = dbmessagecursor.getInt(dbmessagecursor
						.getColumnIndexOrThrow("isSender"));
				if (isSender == 0) {
					dosendack = true;
					isgroupmessage = dbmessagecursor.getInt(dbmessagecursor
							.getColumnIndexOrThrow("isGroupMessage")) == 1 ? true
							: false;
					if (isgroupmessage)
						servicenumber = dbmessagecursor
								.getString(dbmessagecursor
										.getColumnIndexOrThrow("destination_groupid"));
					else
						servicenumber = dbmessagecursor.getString(dbmessagecursor
								.getColumnIndexOrThrow("destination_number"));
				} else {
					dosendack = false;
				}
			} else {
				dosendack = false;
			}
			dbmessagecursor.close();
			if (dosendack == false)
				return false;

			if (isgroupmessage) {

				String grupIdColumn = "group_id";
				Cursor groupDirectory = ContactDirectory.queryByColumn(grupIdColumn,
						servicenumber);
				int rowCount = groupDirectory.getCount();

				if (rowCount <= 0) {
					groupDirectory.close();
					return false;
				}
				groupDirectory.close();

				result = IAmLiveCoreSendObj.sendGroupReadReceipt(servicenumber, chatID);
			} else {
				result = IAmLiveCoreSendObj.sendReadReceipt(servicenumber,
						chatID);
			}

			ContactDirectory.setChatInt(chatID, "status", 5);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Asks the facade for the presence of the listed contacts; any exception gives false.
	 */
	public boolean getPresence(List<String> contactlist) {
		try {
			return IAmLiveCoreSendObj.requestPresence(contactlist);

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds a fixed description of media folders under AppConfig.directoryListingKey: Images,
	 * Videos, Audios and Documents each map to ["Sent","Received"], while Profile Photos and
	 * Thumbnails map to empty strings. The same JSONArray instance is stored under all four keys,
	 * so changing it changes every one. On an exception the stack trace is printed and the
	 * returned object lacks the listing.
	 */
	public JSONObject getDirectoryListing() {
		JSONObject jsonobj = new JSONObject();

		try {
			JSONArray array = new JSONArray();
			array.put(new JsonPrimitive("Sent").getAsString());
			array.put(new JsonPrimitive("Received").getAsString());

			JSONObject typeobj = new JSONObject();
			typeobj.put("Images", array);
			typeobj.put("Videos", array);
			typeobj.put("Audios", array);
			typeobj.put("Documents", array);
			typeobj.put("Profile Photos", "");
			typeobj.put("Thumbnails", "");

			jsonobj.put(AppConfig.directoryListingKey, typeobj);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonobj;
	}

	/**
	 * The chat ID fills either the group ID or the number, and the other stays an empty string.
	 * Exceptions are ignored silently and nothing reports failure.
	 */
	public void sendIsTyping(String chatid, boolean isGroup, boolean isTyping) {
		String number = "";
		String groupid = "";
		try {
			if (isGroup)
				groupid = chatid;
			else
				number = chatid;

			IAmLiveCoreSendObj.sendTypingIndicator(number, groupid, isTyping);

		} catch (Exception e) {

		}
	}

	/**
	 * Deletion is delegated to TransactionIds with deleteMediaType passed through unchanged; an
	 * exception gives false.
	 */
	public boolean deleteChatMessagebyfilter(String filtercolumn,
			String filterValue, boolean deleteMediaType) {
		try {
			return IAmLiveCoreObj.deleteChatMessagesByFilter(filtercolumn,
					filterValue, deleteMediaType);
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Stores the auto-download flag as 1 or 0 in ContactDirectory; true is returned unless the
	 * store throws.
	 */
	public boolean enableAutoDownloadOfFilesInChat(boolean autoDownload) {
		try {

			if (autoDownload == true) {
				ContactDirectory
						.setAutoDownloadOfFiles(1);

			} else {
				ContactDirectory
						.setAutoDownloadOfFiles(0);
			}

			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Only a stored 1 counts as enabled; 0 or any other value gives false. Exceptions from the
	 * read are not caught.
	 */
	public boolean isAutoDownloadOfFilesInChatEnabled() {
		boolean result = false;

		int value = ContactDirectory.getAutoDownloadOfFiles();

		if (value == 1) {
			result = true;
		}
		return result;

	}

	/**
	 * The chosen network is stored as given; true is returned unless the store throws.
	 */
	public boolean setPreferredNWToDownloadFilesInChat(
			CSConstants.CHATFTDOWNLOADPREFNW nw) {
		try {

			ContactDirectory.setPreferredNetwork(nw);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public CSConstants.CHATFTDOWNLOADPREFNW getPreferredNWToDownloadFilesInChat() {
		return ContactDirectory.getPreferredNetwork();
	}

	/**
	 * Sends an SMS through the facade with the same 16000-character cut as sendMessage; the
	 * destination and full text are logged before sending. A null text throws, and the stack trace
	 * is printed before false is returned.
	 */
	public boolean sendSMS(String destinationnumber, String userid,
			String sms, String smsID) {
		try {
			if (sms.length() >= 16000) {
				sms = sms.substring(0, 16000);
			}

			AppConfig.logger.info("sendSMS" + destinationnumber + " message:" + sms);
			return IAmLiveCoreSendObj.sendSms(destinationnumber, userid, sms, smsID);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Acknowledges an SMS this side received (sms_issender 0), looked up by sms_id, using only the
	 * first row. If the stored sms_status is below 3, a delivery status is sent first, then a read
	 * status, both E_OUTGOING with the stored number, text, time, DID number and message ID. Only
	 * the read send's result is returned, and sms_status is then set to 5. Missing rows and SMS
	 * sent by this side return false with no update.
	 */
	public boolean sendSMSReadReceipt(String smsID) {
		Cursor dbmessagecursor = null;
		try {
			boolean result = false;
			int issender;
			String destination_number = "";
			String sms = "";
			String timestamp = "";
			String didNumber = "";
			String messageid = "";
			
			dbmessagecursor = ContactDirectory.querySmsByColumn(
					"sms_id", smsID);

			AppConfig.logger.info("smsID:" + smsID);
			AppConfig.logger.info("sendSMSReadReceipt count:"
					+ dbmessagecursor.getCount());
			if (dbmessagecursor.getCount() > 0) {
				dbmessagecursor.moveToNext();

				issender = dbmessagecursor
						.getInt(dbmessagecursor
								.getColumnIndexOrThrow("sms_issender"));
				AppConfig.logger.info("issender:" + issender);
				if (issender == 0) {
					smsID = dbmessagecursor
							.getString(dbmessagecursor
									.getColumnIndexOrThrow("sms_id"));
					destination_number = dbmessagecursor
							.getString(dbmessagecursor
									.getColumnIndexOrThrow("sms_destination_number"));
					sms = dbmessagecursor.getString(dbmessagecursor
							.getColumnIndexOrThrow("sms_message"));
					// sms_time is read as a long, turned into a string and parsed back with
					// Long.parseLong for each status call.
					timestamp = dbmessagecursor.getLong(dbmessagecursor
							.getColumnIndexOrThrow("sms_time"))
							+ "";
					didNumber = dbmessagecursor.getString(dbmessagecursor
							.getColumnIndexOrThrow("sms_did_number"));
					messageid = dbmessagecursor.getString(dbmessagecursor
							.getColumnIndexOrThrow("sms_messageid"));
					

					int smsStatus = dbmessagecursor.getInt(dbmessagecursor
							.getColumnIndexOrThrow("sms_status"));
					if (smsStatus < 3) {
						IAmLiveCoreSendObj.sendSmsStatus(
								smsID,
								IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY,
								destination_number, sms, Long
										.parseLong(timestamp),
								IamliveCommonClientServerMessage.requestDirection.E_OUTGOING,
								didNumber, messageid);
					}

					result = IAmLiveCoreSendObj.sendSmsStatus(
							smsID,
							IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ,
							destination_number, sms, Long
									.parseLong(timestamp),
							IamliveCommonClientServerMessage.requestDirection.E_OUTGOING,
							didNumber, messageid);
                    
					ContactDirectory.setSmsInt(smsID, "sms_status", 5);
				}
			} else {
				result = false;
			}

			dbmessagecursor.close();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// The cursor is closed on the failure path too, when the query got far enough to
			// return one.
			if (dbmessagecursor != null) dbmessagecursor.close();
			return false;

		}

	}
	/**
	 * Deletion is delegated to ContactDirectory; an exception gives false.
	 */
	public boolean deleteSMSMessagebyfilter(String filtercolumn,
			String filterValue) {
		try {
			return ContactDirectory.deleteSmsByFilter(filtercolumn, filterValue);
		} catch (Exception e) {
			return false;
		}
	}


}
