/*
 * Resyncs AppConfig.clock on a worker thread whenever this receiver gets a broadcast, such as a
 * system time change. Failures are logged, and the receiver returns at once.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

public class TimeChangeedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Looper.prepare();
						AppConfig.logger.info("TIME CHANGED");
						AppConfig.clock.resync();

					}
					catch(Exception e)
					{
						TransactionIds.logException(e);
					}
				}
			}).start();

	}

}
