/*
 * Keeps the app's contact data in step with the device address book. A ContentObserver reacts to
 * address-book changes by calling refreshContacts, which re-reads native contacts on a worker
 * thread only when the device contact count has changed and auto-read is on. importContacts copies
 * device display names onto matching stored contacts, call logs, chats and contact-or-group
 * entries, then broadcasts update events. Both use CACommonService.context, which must be set
 * before they run.
 */
package com.calbelia.receivers;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;

public class ContactsObserver {
	Context context;

	public ContactsObserver(Context context) {
		this.context = context;
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so construction
	 * needs a thread with a Looper, and onChange runs on that thread.
	 */
	public ContentObserver contactsObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			try {
				super.onChange(selfChange);
				AppConfig.logger.info("Contacts Listener Contacts List updated");
				refreshContacts();
			} catch (Exception e) {
				TransactionIds.logException(e);
			}
		}
	};


	public void refreshContacts() {
		try {
			String isSignedUp = ContactDirectory
					.getSetting("setings_isalreadysignedup");
			AppConfig.logger.info("Contacts List updated");
			// A disconnected or not-signed-up state marks contacts as unread by storing "0" and
			// skips the count check.
			if (AppConfig.isDisconnected || !isSignedUp.equals("1")) {
				ContactDirectory.saveSetting("setings_contactsread", "0");
				return;
			}
			Cursor cur = CACommonService.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			int nativecontactscount = cur.getCount();
			cur.close();
			// Only a change in row count triggers a re-read, so an edit that keeps the count, such
			// as renaming a contact, does not.
			if (nativecontactscount != AppConfig.nativeContactsCount) {
				int nativecontactsautoreadflag = ContactDirectory
						.getSettingInt("native_contacts_auto_read");
				if (nativecontactsautoreadflag == 1)
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Prepares a Looper for this thread before the reader runs. The
							// broadcast follows the read, so receivers see the updated data.
							Looper.prepare();
							AppConfig.nativeContactsReader.readContacts();
							Intent intent = new Intent(
									CSEvents.CSCONTACTS_CONTACTSUPDATED);
							LocalBroadcastManager
									.getInstance(CACommonService.context)
									.sendBroadcast(intent);
						}
					}).start();
			}
		} catch (Exception e) {
			TransactionIds.logException(e);
		}
	}

		/**
		 * Starts the import on a new thread and returns true at once, whatever the import's
		 * outcome.
		 */
		public static boolean importContacts() {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try (Cursor contactCursor = CACommonService.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
								null, null, null)) {
						String name;
						String contact_id;
						if (contactCursor != null && contactCursor.getCount() > 0) {
							while (contactCursor.moveToNext()) {
								String number = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
								// Rows with null or empty numbers are skipped. For the others,
								// only the first stored match by raw number is updated, and its
								// stored contact_number, not the device number, keys the call-log
								// and chat updates.
								if (number != null && !number.equals("")) {
									try (Cursor cursor = ContactDirectory.getContacts("rawnumber",number)) {
										if (cursor.getCount() > 0) {
											cursor.moveToNext();
											String contact_number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
											contact_id = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
											ContactDirectory.updateContactName(contact_number, name);
											ContactDirectory.updateCallLogField(contact_number, "calllog_name", name);
											ContactDirectory.updateChatField("destination_number", contact_number,
													"destination_name", name);
											ContactDirectory.updateContactOrGroupField(contact_id, "contactorgroup_name", name);
										}
									}
								}
							}
						}
						// The four update events are sent even when no row matched. An exception
						// earlier skips them and is only logged.
						Intent intent = new Intent(
								CSEvents.CSCONTACTS_CONTACTSUPDATED);
						LocalBroadcastManager.getInstance(
								CACommonService.context)
								.sendBroadcast(intent);
						Intent intent1 = new Intent(
								CSEvents.CSCALL_CALLLOGUPDATED);
						LocalBroadcastManager.getInstance(
								CACommonService.context)
								.sendBroadcast(intent1);
						Intent intent2 = new Intent(
								CSEvents.CSCHAT_CHATUPDATED);
						LocalBroadcastManager.getInstance(
								CACommonService.context)
								.sendBroadcast(intent2);
						Intent intent3 = new Intent(
								CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
						LocalBroadcastManager.getInstance(
								CACommonService.context)
								.sendBroadcast(intent3);

					} catch (Exception e) {
						TransactionIds.logException(e);
					}

				}
			});
			t.start();
			return true;
		}
	}
