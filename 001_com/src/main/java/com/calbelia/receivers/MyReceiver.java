/*
 * Handles a broadcast on a worker thread. It drops the server connection when
 * AppConfig.keepConnected is false, and otherwise cancels and reschedules the disconnect alarm
 * through ConnectionManager.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ca.wrapper.CSClient;
import com.calbelia.network.ConnectionManager;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

public class MyReceiver extends BroadcastReceiver {

    CSClient csClient = new CSClient();

    @Override
    public void onReceive(Context context, final Intent intent) {
        // The work runs off the main thread and the method returns at once, so the disconnect may
        // finish after onReceive has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {

                    if (!AppConfig.keepConnected) {
                        AppConfig.logger.info("disconnecting");
                        ConnectionManager connectionManager = new ConnectionManager();
                        connectionManager.disconnect();
                    } else {
                        AppConfig.logger.info("not disconnecting..Reschuduling alarm...");
                        // Cancel comes before schedule, so a still-pending alarm is cleared before
                        // the new one is set.
                        ConnectionManager connectionManager = new ConnectionManager();
                        connectionManager.cancelDisconnectAlarm();
                        connectionManager.scheduleDisconnectAlarm();
                    }
                } catch (Exception e) {
                    TransactionIds.logException(e);
                }
            }
        }).start();
    }

}
