package com.calbelia;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.notify.RequestFacade;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Moves chat files to and from the file store in 64 KiB chunks, one background thread per
 * transfer. Running transfers are kept by chat id so they can be paused, resumed and cancelled.
 */
public class FileTransferHelper {
	/**
	 * Size of both the copy buffer and the HTTP chunks. Pause and cancel take effect only between
	 * chunks.
	 */
	static final int CHUNK = 65536;
	static final int RUNNING = 0, PAUSED = 1, CANCELLED = 2;
	// guards every transfer's state and active flag
	static final Map<String, Transfer> transfers = new HashMap<String, Transfer>();
	/**
	 * incrementAndGet hands out 1, 2, ... Downloads reset chatfiletransferid to 0 when they end,
	 * so a live one is never 0.
	 */
	static final AtomicInteger transferIds = new AtomicInteger();

	/**
	 * Stores the outgoing row, uploads the file under a new key and then sends the chat, whose
	 * text is the key the peer downloads.
	 */
	public void sendFileMessage(String id, String absPath, int msgType, String kind, String userdata) {
		boolean group = kind.equals("Group");
		String fileName = new File(absPath).getName();
		// dot > 0 skips names that only start with a dot. For example, "photo.jpg" gives
		// "<uuid>.jpg", "a.tar.gz" gives ".gz", and "x.j-pg" gives no extension.
		int dot = fileName.lastIndexOf('.');
		// the key keeps a plain extension so the downloaded file opens by type
		String key = UUID.randomUUID().toString()
				+ (dot > 0 && fileName.substring(dot).matches("\\.\\w+") ? fileName.substring(dot) : "");
		String chatId = UUID.randomUUID().toString();
		// Stored before the upload with the key as text, status 0 and isSender 1. A group row puts
		// the own number in destination_number and the group id in destination_groupid.
		ContactDirectory.insertChatMessage(chatId, key, AppConfig.clock.now(), 0, 1, group ? 1 : 0,
				group ? AppConfig.mobileNumber : id, group ? id : "", msgType, absPath, "", "", fileName, 0L, false, userdata);
		Transfer t = new Transfer(chatId, key, absPath, true);
		t.peer = id;
		t.group = group;
		t.msgType = msgType;
		t.fileName = fileName;
		t.userdata = userdata;
		start(t);
	}

	/** A location is a chat of type 3 (LOCATION) whose text is the JSON; nothing is uploaded. */
	public void sendLocationMessage(String id, String json, Double lat, Double lng, String kind, String mediaUrl, String thumbnailInfo, String userdata) {
		String chatId = UUID.randomUUID().toString();
		// RequestFacade's slots are shifted: "" is the file path, thumbnailInfo the thumbnail,
		// mediaUrl the file name
		if (kind.equals("Group")) {
			new RequestFacade().sendGroupChatWithId(chatId, id, json, IamLiveProto.chatType.E_LOCATION_VALUE, "", thumbnailInfo, "", mediaUrl, userdata);
		} else {
			new RequestFacade().sendChatWithId(chatId, id, json, IamLiveProto.chatType.E_LOCATION_VALUE, "", thumbnailInfo, "", mediaUrl, userdata);
		}
	}

	/** Fetches fileKey into filePath, recording the path and the transfer id in the chat row. */
	public static void startDownload(String fileKey, String filePath, String chatId, int unused) {
		ContactDirectory.setChatColumn(chatId, "download_file_path", filePath);
		// The worker resets this to 0 when it ends, whether the download finished, was cancelled
		// or failed.
		ContactDirectory.setChatInt(chatId, "chatfiletransferid", transferIds.incrementAndGet());
		start(new Transfer(chatId, fileKey, filePath, false));
	}

	/**
	 * txType 0 pauses a running transfer, 1 resumes a paused one, 2 cancels either. False for an
	 * unknown chat id, the other direction or a transfer in the wrong state.
	 */
	public static boolean updateTransferState(String chatId, int txType, String direction, String number) {
		synchronized (transfers) {
			Transfer t = transfers.get(chatId);
			if (t == null || t.upload != direction.equals("upload")) {
				return false;
			}
			// Pausing starts nothing. The worker sees the new state after its current chunk and
			// exits.
			if (txType == CSConstants.CSCHAT_FT_TX_STATE.PAUSE.ordinal() && t.state == RUNNING) {
				t.state = PAUSED;
				return true;
			}
			if (txType == CSConstants.CSCHAT_FT_TX_STATE.RESUME.ordinal() && t.state == PAUSED) {
				t.state = RUNNING;
			} else if (txType == CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal()) {
				t.state = CANCELLED;
				// Removed at once. The worker's later remove(chatId, this) leaves alone a newer
				// transfer stored under the same id.
				transfers.remove(chatId);
			} else {
				return false;
			}
			// a worker still finishing its chunk carries on; otherwise a new one continues or
			// drops the partial data
			if (!t.active) {
				t.active = true;
				new Thread(t).start();
			}
			return true;
		}
	}

	/**
	 * Stored and marked active under the lock before the thread starts, so a state change arriving
	 * at once finds it.
	 */
	static void start(Transfer t) {
		synchronized (transfers) {
			transfers.put(t.chatId, t);
			t.active = true;
		}
		new Thread(t).start();
	}

	static class Transfer implements Runnable {
		final String chatId, key, path;
		final boolean upload;
		String peer, fileName, userdata;
		boolean group;
		int msgType;
		int state = RUNNING;
		boolean active;
		// bytes already in the store (upload) or in the local file (download)
		long done;

		Transfer(String chatId, String key, String path, boolean upload) {
			this.chatId = chatId;
			this.key = key;
			this.path = path;
			this.upload = upload;
		}

		public void run() {
			try {
				boolean end = false;
				boolean cancelled;
				while (true) {
					synchronized (transfers) {
						cancelled = state == CANCELLED;
						if (cancelled || end) {
							// The two-argument remove drops the entry only while it still maps to
							// this transfer.
							transfers.remove(chatId, this);
							break;
						}
						if (state == PAUSED) {
							// Cleared under the lock, so a resume in between either finds this
							// worker still running or starts a new one, never both.
							active = false;
							return;
						}
					}
					end = upload ? sendPart() : fetchPart();
				}
				if (cancelled && upload) {
					// getResponseCode() is what sends the DELETE request.
					open("DELETE").getResponseCode();
				} else if (cancelled) {
					new File(path).delete();
				} else if (upload && group) {
					new RequestFacade().sendGroupChatWithId(chatId, peer, key, msgType, path, "", "", fileName, userdata);
				} else if (upload) {
					// sent as the Encoder reads it: data key, file path (for its size), file name,
					// reply id userdata
					new RequestFacade().sendChatWithId(chatId, peer, key, msgType, path, "", "", fileName, userdata);
				}
				if (!upload) {
					ContactDirectory.setChatInt(chatId, "chatfiletransferid", 0);
				}
			} catch (Exception e) {
				TransactionIds.logException(e);
				synchronized (transfers) {
					transfers.remove(chatId, this);
				}
				// Only downloads clean up and report a failure. A failed upload leaves its chat
				// row as stored.
				if (!upload) {
					new File(path).delete();
					ContactDirectory.setChatInt(chatId, "chatfiletransferid", 0);
					Intent broadcastintent = new Intent("CSCHAT_DOWNLOADFILEFAILED");
					broadcastintent.putExtra("filekey", key);
					broadcastintent.putExtra("filepath", path);
					broadcastintent.putExtra("chatid", chatId);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadcastintent);
				}
			}
		}

		boolean running() {
			synchronized (transfers) {
				return state == RUNNING;
			}
		}

		/** One request: PUT from the start or POST appending from done; true at end of file. */
		boolean sendPart() throws IOException {
			HttpURLConnection c = open(done == 0 ? "PUT" : "POST");
			c.setDoOutput(true);
			// Streams the body instead of buffering the whole file to learn its length.
			c.setChunkedStreamingMode(CHUNK);
			int n;
			try (FileInputStream in = new FileInputStream(path); OutputStream out = c.getOutputStream()) {
				// Skips the bytes the store already has, for example done = 131072 after two
				// chunks.
				in.getChannel().position(done);
				n = copy(in, out);
			}
			check(c);
			c.disconnect();
			// A pause breaks the copy with a positive count, so only a read at end of file ends
			// the transfer.
			return n <= 0;
		}

		/** One request: GET from done on; true once the store has no more bytes. */
		boolean fetchPart() throws IOException {
			HttpURLConnection c = open("GET");
			if (done > 0)
				c.setRequestProperty("Range", "bytes=" + done + "-");
			check(c);
			int n;
			// Appends after a resume. A fresh download truncates the file.
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(path, done > 0)) {
				n = copy(in, out);
			}
			c.disconnect();
			return n <= 0;
		}

		/** Copies until the end, or until the transfer is paused or cancelled; returns the last read's count. */
		int copy(InputStream in, OutputStream out) throws IOException {
			byte[] buf = new byte[CHUNK];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Checked after each write, so a pause or cancel lands at most one chunk late.
				if (!running())
					break;
			}
			return n;
		}

		HttpURLConnection open(String method) throws IOException {
			HttpURLConnection c = (HttpURLConnection) new URL(ContactDirectory.getSetting("setings_filestore_url") + key).openConnection();
			c.setRequestMethod(method);
			return c;
		}

		static void check(HttpURLConnection c) throws IOException {
			// Any 2xx passes, including the 206 that a ranged GET can return.
			if (c.getResponseCode() / 100 != 2)
				throw new IOException("file store answered " + c.getResponseCode());
		}
	}
}
