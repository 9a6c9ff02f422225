package com.calbelia.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.Decoder;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.notify.GroupActivityNotifier;
import com.calbelia.receivers.MyReceiver;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The connection to the chat server. Every instance shares one socket, opened on first send to the
 * host and port in the settings setings_server_host and setings_server_port. A reader thread hands
 * each frame the server sends to the Decoder and the result to GroupActivityNotifier. A lost or
 * refused connection is reported by the com.ca.iamlivenetworkerror broadcast.
 */
public class ConnectionManager {

	/**
	 * 60 000 ms: the disconnect alarm fires one minute after scheduleDisconnectAlarm.
	 */
	static final long DISCONNECT_DELAY = 60 * 1000;

	static Socket socket;

	/**
	 * Returns whether the frame was written; a failed connect or write closes the connection.
	 */
	public boolean send(ByteArrayOutputStream frame) {
		// Locks on the class because the socket is static and shared by every instance; the
		// reader's error path takes the same lock.
		synchronized (ConnectionManager.class) {
			try {
				if (socket == null) {
					socket = new Socket(ContactDirectory.getSetting("setings_server_host"),
							Integer.parseInt(ContactDirectory.getSetting("setings_server_port")));
					AppConfig.isDisconnected = false;
					AppConfig.reconnectInProgress = false;
					// The reader keeps its own socket, so it can later tell whether the shared one
					// was closed or replaced.
					final Socket s = socket;
					new Thread(new Runnable() {
						@Override
						public void run() {
							read(s);
						}
					}).start();
				}
				frame.writeTo(socket.getOutputStream());
				socket.getOutputStream().flush();
				return true;
			} catch (Exception e) {
				AppConfig.logger.info("send failed:" + e);
				// The socket is cleared before the broadcast, so the next send opens a fresh
				// connection.
				close();
				networkError(e.toString());
				return false;
			}
		}
	}

	public void disconnect() {
		synchronized (ConnectionManager.class) {
			close();
			AppConfig.isDisconnected = true;
		}
	}

	public void scheduleDisconnectAlarm() {
		AlarmManager alarmManager = (AlarmManager) CACommonService.context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DISCONNECT_DELAY, alarmIntent());
	}

	public void cancelDisconnectAlarm() {
		AlarmManager alarmManager = (AlarmManager) CACommonService.context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent());
	}

	/**
	 * The same context, request code, intent and flags each time, so cancel matches the alarm that
	 * scheduleDisconnectAlarm set.
	 */
	PendingIntent alarmIntent() {
		return PendingIntent.getBroadcast(CACommonService.context, 0,
				new Intent(CACommonService.context, MyReceiver.class), PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Every caller here holds the class lock. Errors while closing are ignored, and the field is
	 * cleared either way.
	 */
	static void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		socket = null;
	}

	/**
	 * Reads whole frames (10-byte header, then the payload length it gives) until the socket
	 * closes. Protocol 3 goes to handleResponse, 2 to handleStatsResponse; no handler exists for
	 * the others, so they are only logged.
	 */
	static void read(Socket s) {
		Decoder decoder = new Decoder();
		GroupActivityNotifier notifier = new GroupActivityNotifier();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] frame = new byte[10];
				// readFully throws EOFException when the server closes the stream, which ends the
				// loop through the catch.
				in.readFully(frame);
				// Bytes 4 to 7 of the header hold the big-endian payload length. For example, 00
				// 00 00 05 reads 5 more bytes into a 15-byte frame. A negative length throws and
				// counts as a lost connection.
				int length = ByteBuffer.wrap(frame, 4, 4).getInt();
				frame = Arrays.copyOf(frame, 10 + length);
				in.readFully(frame, 10, length);
				IAmLiveResponse response = decoder.parseResponse(frame, frame.length);
				// A frame that gives no response is dropped, and reading goes on.
				if (response == null) {
					continue;
				}
				if (response.getprotoType() == 3) {
					notifier.handleResponse(response);
				} else if (response.getprotoType() == 2) {
					notifier.handleStatsResponse(response);
				} else {
					AppConfig.logger.info("no handler for protocol " + response.getprotoType() + " type " + response.getMessageType());
				}
			}
		} catch (Exception e) {
			synchronized (ConnectionManager.class) {
				// A socket closed on purpose has already been replaced or cleared.
				if (socket != s) {
					return;
				}
				close();
			}
			// Logged and broadcast outside the lock.
			AppConfig.logger.info("connection lost:" + e);
			networkError(e.toString());
		}
	}

	static void networkError(String error) {
		// setPackage keeps the broadcast within this app.
		AppConfig.isDisconnected = true;
		Intent intent = new Intent("com.ca.iamlivenetworkerror");
		intent.setPackage(CACommonService.context.getPackageName());
		intent.putExtra("error", error);
		CACommonService.context.sendBroadcast(intent);
	}
}
