package com.calbelia.example;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.ca.wrapper.CSChat;
import com.calbelia.notify.RequestFacade;
import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library used as an app uses it, against the stand-in chat server (127.0.0.1:7000) and file
 * store (127.0.0.1:7001) that the README starts: sign up, log in, send a text, a contact card, a
 * location and a photo, ask presence, send typing, and print what comes back. Run it with
 * mvn -q -pl 001_com surefire:test -Dtest=ChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

	static final String PEER = "+919876543210";

	static void print(String what, Object result) {
		System.out.println(what + " -> " + result);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The photo is written under external storage, which needs this permission.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The service is set up before any request is made, the way an app starts it.
		Robolectric.setupService(CACommonService.class);
		BroadcastReceiver printer = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Prints only the extras' keys, which is enough to see which fields each broadcast
				// carries.
				print("broadcast " + intent.getAction(), intent.getExtras() == null ? "" : intent.getExtras().keySet());
			}
		};
		IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
		filter.addAction(CSEvents.CSCLIENT_PERMISSION_NEEDED);
		filter.addAction(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
		filter.addAction("CSCHAT_DOWNLOADFILEFAILED");
		LocalBroadcastManager.getInstance(app).registerReceiver(printer, filter);

		RequestFacade facade = new RequestFacade();
		print("signUp", facade.signUp("example-device", "+919812345678", "54054", true));
		// Login reuses the device id, number and pin given to signUp.
		print("registerDevice (login)", facade.registerDevice("example-device", "+919812345678", "54054"));

		CSChat chat = new CSChat();
		print("sendMessage", chat.sendMessage(PEER, "Hello from the example", false, ""));
		print("sendContact", chat.sendContact(PEER, new CSChatContact("Ann", List.of("+919800000001"), List.of("mobile")), false, ""));
		print("sendLocation", chat.sendLocation(PEER, new CSLocation(12.97, 77.59, "Bengaluru"), false, ""));
		File photo = new File(Environment.getExternalStorageDirectory(), "example.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// FF D8 and FF D9 are the JPEG start and end markers, so the file passes as a JPEG
			// with almost no content.
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
		}
		print("sendPhoto", chat.sendPhoto(PEER, photo.getAbsolutePath(), false, ""));
		print("getPresence", chat.getPresence(List.of(PEER)));
		chat.sendIsTyping(PEER, false, true);
		print("sendIsTyping", "sent");

		// The photo's upload runs in the background; broadcasts are delivered on the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
