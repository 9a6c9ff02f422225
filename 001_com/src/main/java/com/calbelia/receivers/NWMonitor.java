/*
 * Reacts to device connectivity changes and to the app's own network-error broadcast, handling
 * each on a new worker thread. A connectivity change runs refreshNetworkState, which tests Wi-Fi
 * then mobile data, confirms internet reachability with a ping or DNS lookup, records the result
 * in AppConfig and, for each usable link, calls notifyPendingMessages. That method counts kinds of
 * queued work in ContactDirectory, starts autoLogin when login is needed or work is waiting, and
 * broadcasts NETWORK_AVAILABLE. A network error marks the client disconnected and logged out and
 * may retry refreshNetworkState a bounded number of times. State is shared through static
 * AppConfig fields.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.notify.TransactionIds;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.BroadcastActions;

import java.net.InetAddress;

public class NWMonitor extends BroadcastReceiver {

        /**
         * Any exception here, including a null action or a missing error extra, ends the handling
         * silently.
         */
        public void onReceive(final Context context, final Intent intent) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    try {
                        AppConfig.logger.info("got network event");
                        // Set first because every later step, including the helpers, reads
                        // CACommonService.context for resolvers, system services and broadcasts.
                        CACommonService.context = context.getApplicationContext();
                        if (intent
                                .getAction().equals(
                                        "android.net.conn.CONNECTIVITY_CHANGE")) {
                            refreshNetworkState();
                        }
                        // This is not an else branch, so both actions are tested on each event,
                        // though one intent carries only one action.
                        if (intent
                                .getAction().equals("com.ca.iamlivenetworkerror")) {
                            AppConfig.logger.info("N/W error");

                            String error = intent.getStringExtra("error");
                            AppConfig.logger.info("error:"+error);
                            // An error value of "fixtheerror" skips all of the handling below.
                            if (!error.equals("fixtheerror")) {
                                AppConfig.reconnectInProgress = false;
                                AppConfig.isDisconnected = true;

                                // suppressNetworkErrorEvent hides only one error event. It is
                                // cleared right after, so the next error is reported if the client
                                // has started.
                                if (!AppConfig.suppressNetworkErrorEvent && AppConfig.clientStarted) {
                                    Intent nwintent = new Intent(CSEvents.CSCLIENT_NETWORKERROR);
                                    nwintent.putExtra("RESULT", "success");
                                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(nwintent);
                                }
                                ContactDirectory.saveSetting("setings_loginstatus", "0");
                                AppConfig.suppressNetworkErrorEvent = false;
                                // Each qualifying error raises the count by one. Once it reaches
                                // 5, later errors only mark the client disconnected and no longer
                                // recheck the network.
                                if (AppConfig.networkErrorReconnectCount < 5) {
                                    if (isInternetReachable()) {
                                        // A recheck happens only when a login is still wanted,
                                        // either flagged directly or with login requests or tasks
                                        // pending.
                                        if (AppConfig.loginRequired||AppConfig.pendingLoginRequests>0||AppConfig.pendingLoginTasks>0) {
                                            AppConfig.logger.info("N/W error but internet available and app need to login");
                                            AppConfig.networkErrorReconnectCount++;
                                            refreshNetworkState();
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }).start();

        }

        /**
         * Returns true when one ping to the configured address answers within 2 seconds, and
         * otherwise falls back to a DNS lookup. Both block the calling thread, so this must not
         * run on the main thread.
         */
        public boolean isInternetReachable() {
            try {
                int returnVal = -1;
                try {
                    Process p = Runtime.getRuntime().exec("/system/bin/ping -c 1 -W 2 " + ContactDirectory.getSetting("setings_ping_address"));
                    // waitFor returns ping's exit code, and 0 means a reply came back. If exec
                    // itself fails, returnVal stays -1 and the DNS path decides.
                    returnVal = p.waitFor();
                    p.destroy();
                } catch (Exception e) {
                    TransactionIds.logException(e);
                }
                boolean reachable = (returnVal == 0);
                if (reachable) {
                    return true;
                } else {
                    // a failed DNS lookup throws and is reported as unreachable
                    InetAddress.getByName("google.com")
                            .equals("");
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }


        /**
         * Returns true as soon as the worker thread is started; the counts, login decision and
         * broadcast happen later on that thread.
         */
        boolean notifyPendingMessages(final String nwtype) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The resync runs before the pending-work queries on every call,
                            // whether or not a login follows.
                            AppConfig.clock.resync();
                            Cursor chatsentcur, chatdeliverycur, chatreadcur, smssentcur,backgrounddwloadincall,thumnailspendingcurinbgservice;
                            // Counts kinds of pending work, not rows: three unsent chats and one
                            // unsent SMS give 2. An exception in any query stops counting and
                            // keeps the total reached so far.
                            int totalpendingMsgNum = 0;
                            try {
                                // Status 0 and status 2 each add one when any chat row has that
                                // status.
                                chatsentcur = ContactDirectory
                                        .getChatsByIntField("status",0);
                                AppConfig.logger.info("chatsentcur.getCount() on nw up:"
                                        + chatsentcur.getCount());
                                if (chatsentcur.getCount() > 0)
                                    totalpendingMsgNum += 1;
                                chatsentcur.close();
                                chatdeliverycur = ContactDirectory
                                        .getChatsByIntField("status",2);
                                AppConfig.logger.info("chatdeliverycur.getCount() on nw up:"
                                        + chatdeliverycur.getCount());
                                if (chatdeliverycur.getCount() > 0)
                                    totalpendingMsgNum += 1;

                                chatdeliverycur.close();
                                chatreadcur = ContactDirectory
                                        .getPendingReadReceipts();
                                AppConfig.logger.info("chatreadcur.getCount() on nw up:"
                                        + chatreadcur.getCount());
                                if (chatreadcur.getCount() > 0)
                                    totalpendingMsgNum += 1;

                                chatreadcur.close();


                                // Thumbnails are looked up for image and video chats only, passing
                                // their chatType ordinals.
                                thumnailspendingcurinbgservice = ContactDirectory.getPendingThumbnails(0
                                        , IamLiveProto.chatType.E_IMAGE.ordinal(), IamLiveProto.chatType.E_VIDEO.ordinal());
                                AppConfig.logger.info("Resending thumbainal count on nw up:" + thumnailspendingcurinbgservice.getCount());
                                if (thumnailspendingcurinbgservice.getCount() > 0)
                                    totalpendingMsgNum += 1;

                                thumnailspendingcurinbgservice.close();


                                backgrounddwloadincall = ContactDirectory.queryChatMessages("imagependingdownload", "1");
                                AppConfig.logger.info("Retry download image count on nw up:"
                                        + backgrounddwloadincall.getCount());
                                if (backgrounddwloadincall.getCount() > 0)
                                    totalpendingMsgNum += 1;

                                backgrounddwloadincall.close();




                                // The cursor variable is reused for a second query covering image,
                                // video, document and audio downloads.
                                backgrounddwloadincall = ContactDirectory
                                        .getPendingChatDownloads(
                                                IamLiveProto.chatType.E_IMAGE.ordinal(),
                                                IamLiveProto.chatType.E_VIDEO.ordinal(),
                                                IamLiveProto.chatType.E_DOCUMENT.ordinal(),
                                                IamLiveProto.chatType.E_AUDIO.ordinal());
                                AppConfig.logger.info("downloading pending files in chat count on nw up:"
                                        + backgrounddwloadincall.getCount());
                                if (backgrounddwloadincall.getCount() > 0)
                                    totalpendingMsgNum += 1;

                                backgrounddwloadincall.close();
                                smssentcur = ContactDirectory
                                        .getSmsByIntField("sms_status", 0);
                                AppConfig.logger.info("smssentcur.getCount() on nw up:"
                                        + smssentcur.getCount());
                                if (smssentcur.getCount() > 0)
                                    totalpendingMsgNum += 1;
                                smssentcur.close();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean pendingmesssagesarethere = false;
                            if (totalpendingMsgNum > 0) {
                                pendingmesssagesarethere = true;
                                // backgroundPendingAutoConnectCount rises once per call with
                                // pending work, so when Wi-Fi and data both come up it rises by
                                // two. Once it reaches 3, pending work alone no longer starts a
                                // login, but loginRequired still does.
                                AppConfig.backgroundPendingAutoConnectCount++;
                            }
                            AppConfig.logger.info("pendingmesssagesarethere:"+pendingmesssagesarethere+" backgroundpendingautoconnectcount:"+AppConfig.backgroundPendingAutoConnectCount);
                            // Either condition alone is enough to reach the guarded block below.
                            if (AppConfig.loginRequired || (pendingmesssagesarethere&&AppConfig.backgroundPendingAutoConnectCount<3)) {
                                // The reconnectInProgress flag keeps a second autoLogin from
                                // starting while one is already running; the lock makes its check
                                // and set one step for the Wi-Fi and mobile threads.
                                synchronized (NWMonitor.class) {
                                    if (AppConfig.isDisconnected && !AppConfig.reconnectInProgress) {
                                        AppConfig.reconnectInProgress = true;
                                        TransactionIds.autoLogin();
                                    }
                                }
                            }
                            // NETWORK_AVAILABLE is broadcast with the link type on every completed
                            // pass, whether or not a login was started.
                            Intent intent = new Intent(
                                    BroadcastActions.NETWORK_AVAILABLE);
                            intent.putExtra("nwtype", nwtype);
                            LocalBroadcastManager.getInstance(
                                    CACommonService.context)
                                    .sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Any exception while asking ConnectivityManager reports not connected.
         */
        boolean isWifiConnected() {
            try {
                ConnectivityManager connManager = (ConnectivityManager) CACommonService.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi.isConnected()) {

                    return true;
                }
            } catch (Exception e) {

            }
            return false;
        }

        /**
         * Same rule as isWifiConnected, applied to mobile data.
         */
        boolean isMobileConnected() {
            try {
                ConnectivityManager connManager = (ConnectivityManager) CACommonService.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mMobile = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mMobile.isConnected()) {
                    return true;
                }
            } catch (Exception e) {

            }
            return false;
        }

        /**
         * Runs synchronously on the caller's thread and can ping twice, once per connected link.
         * Wi-Fi and mobile are checked independently, so both flags can be true and
         * notifyPendingMessages can run twice, once with "wifi" and once with "data".
         */
        public void refreshNetworkState() {
            if (isWifiConnected()) {
                if (isInternetReachable()) {
                    AppConfig.wifiConnected = true;
                    AppConfig.logger.info("Have Wifi Connection");





                    notifyPendingMessages("wifi");


                } else {
                    // A connected interface without internet counts as not connected for
                    // AppConfig.wifiConnected.
                    AppConfig.wifiConnected = false;
                    AppConfig.logger.info("Don't have Wifi Connection");
                }
            } else {
                AppConfig.wifiConnected = false;
                AppConfig.logger.info("Don't have Wifi Connection");
            }
            if (isMobileConnected()) {
                if (isInternetReachable()) {
                    AppConfig.mobileDataConnected = true;
                    AppConfig.logger.info("Have Data Connection");

                    notifyPendingMessages("data");


                } else {
                    AppConfig.mobileDataConnected = false;
                    AppConfig.logger.info("Don't have Data Connection");
                }
            } else {
                AppConfig.mobileDataConnected = false;
                AppConfig.logger.info("Don't have Data Connection");
            }
        }


    }
