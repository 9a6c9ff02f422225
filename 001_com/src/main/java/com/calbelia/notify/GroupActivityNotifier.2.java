package com.calbelia.notify;

import com.calbelia.db.ContactDirectory;
import com.calbelia.model.GroupEvent;
import com.calbelia.model.PendingActivity;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.googleproto.IamLivestats;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.util.AppConfig;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.UUID;

public class GroupActivityNotifier {

    /**
     * This list is static and shared by every instance, and nothing here synchronizes access to
     * it.
     */
    public static LinkedList<GroupEvent> notifications = new LinkedList<GroupEvent>();

    public boolean handleStatsResponse(IAmLiveResponse recvobj) {

        try {

            if (recvobj != null) {

                AppConfig.logger
                        .info("Got response:"
                                + recvobj.getstatsProtoMessageType());

                // type 2 carries the answer to a put-stats request
                if (recvobj.getstatsProtoMessageType().getNumber() == 2) {

                    AppConfig.logger.info("Return Code:"
                            + recvobj.getstatsProtoResponseMessage()
                            .getStPutstatsres().getRetcode());


                    IamLivestats.putstatsres statsres = recvobj.getstatsProtoResponseMessage().getStPutstatsres();

                    // Both 200 and 202 count as success. Any other return code leaves the stored
                    // date unchanged.
                    if ((statsres.getRetcode().getNumber() == IamliveCommonMessage.retCodes.E_200_OK.getNumber()) || statsres.getRetcode().getNumber() == IamliveCommonMessage.retCodes.E_202_OK.getNumber()) {

                        AppConfig.logger.info("putstatsres success");

                        // The date is written as day-month-year text, so for example 5 March 2024
                        // is stored as "05-03-2024". Anything reading this setting back must parse
                        // the same pattern.
                        SimpleDateFormat simpDateCpy = new SimpleDateFormat("dd-MM-yyyy");
                        String strTodayDate = simpDateCpy.format(AppConfig.clock.currentTime());


                        ContactDirectory.putSetting(
                                "setings_statsdone_till_date",
                                strTodayDate);


                    } else {

                        AppConfig.logger.info("putstatsres failure");

                    }

                } else {
                    AppConfig.logger.info("Nothing");
                }

            }
            // A null response also returns true. Only an exception thrown while handling the
            // response gives false.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void removeNotification(long transactionId) {
        try {

            LinkedList<GroupEvent> removals = new LinkedList<GroupEvent>();

            for (GroupEvent groupNotification : notifications) {

                AppConfig.logger.info("groupNotification.tranxid:" + transactionId);
                AppConfig.logger.info("groupNotification.getDisplaystring:" + groupNotification.getDisplayString());

                // Every event with this transaction id is handled, so duplicate ids each produce
                // their own chat message.
                if (transactionId == groupNotification.getTransactionId()) {

                    // The setting is read again for each matching event. When it is off, matched
                    // events are still removed from the list without writing a chat message.
                    if (ContactDirectory
                            .getIntSetting("setings_enable_grp_activity_in_chat") == 1) {
                        String strIdStateChatMsg = UUID.randomUUID()
                                .toString();

                        ContactDirectory.insertChatMessage(strIdStateChatMsg,
                                groupNotification.getDisplayString(),
                                AppConfig.clock.currentTime(), 6, 0, 1, groupNotification.getGroupId(),
                                groupNotification.getGroupId(), 9, "", "", "", "", 0L,
                                false, "");
                    }


                    // Matches are gathered and removed in a second loop, because removing from the
                    // list while the for-each iterates it would throw
                    // ConcurrentModificationException.
                    removals.add(groupNotification);
                }
            }

            for (GroupEvent removal : removals) {
                notifications.remove(removal);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendPendingActivity(String removal) {
        try {

            // A key missing from the map gives null here, and the getters below then throw. The
            // catch turns that into a stack trace, so nothing is sent and the entry stays in the
            // map.
            PendingActivity groupActivity = AppConfig.pendingActivities.get(removal);
            String strJoin = groupActivity.getJoinMessage();
            String strLeave = groupActivity.getLeaveMessage();
            String strExit = groupActivity.getExitMessage();

            // An empty join, leave or exit message is skipped. A null one throws here and aborts
            // the rest of the method, removal included.
            if (!strJoin.equals("")) {

                if (ContactDirectory
                        .getIntSetting("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strJoin,
                            AppConfig.clock.currentTime(), 6, 0, 1, removal,
                            removal, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            if (!strLeave.equals("")) {

                if (ContactDirectory
                        .getIntSetting("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strLeave,
                            AppConfig.clock.currentTime(), 6, 0, 1, removal,
                            removal, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            if (!strExit.equals("")) {

                if (ContactDirectory
                        .getIntSetting("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strExit,
                            AppConfig.clock.currentTime(), 6, 0, 1, removal,
                            removal, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            // The entry is removed only after all three messages are handled. If any insert
            // throws, the catch skips this line, so the same activity can be sent again on a later
            // call.
            AppConfig.pendingActivities.remove(removal);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
