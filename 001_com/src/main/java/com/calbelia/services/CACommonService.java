package com.calbelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.calbelia.receivers.ContactsObserver;
import com.calbelia.util.AppConfig;

/**
 * The library's service: when created it keeps the application context for the whole library and
 * watches the phone's contacts.
 */
public class CACommonService extends Service {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here for the whole library, which reads this static for its system services; nothing
		// works before onCreate.
		context = getApplicationContext();
		AppConfig.clientStarted = true;
		// true also reports changes under descendant URIs of the contacts URI.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				new ContactsObserver(context).contactsObserver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
}
