package com.calbelia.notify;

import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.network.ConnectionManager;
import com.calbelia.db.ContactDirectory;
import com.calbelia.store.ChannelStore;
import com.calbelia.store.SessionStore;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.MediaUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;
import java.util.UUID;

/**
 * Facade that turns each client action into one encoded request on a single ConnectionManager.
 * Every public method catches all exceptions and reports failure as false, so callers never see a
 * thrown error from here.
 */
public class RequestFacade {

    ConnectionManager transport = new ConnectionManager();
    Encoder encoder = new Encoder();
    SessionStore sessionStore = new SessionStore();
    ChannelStore channelStore = new ChannelStore();

    public boolean signUp(String randomId, String phoneNumber, String brandPin, boolean newPhoneNumber) {
        try {
            AppConfig.mobileNumber = phoneNumber;
            AppConfig.randomId = randomId;
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            //Falls back to 91 when the number carries no international prefix
            int countryCode = 91;
            try {
                if (phoneNumber.contains("+")) {
                    // Only numbers containing '+' are parsed; with an empty default region the
                    // parser needs the international prefix, and a parse failure is swallowed so
                    // the fallback code stays in effect.
                    countryCode = phoneUtil.parse(phoneNumber, "").getCountryCode();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The region is derived from the country code, never from the number itself, so any
            // number without '+' ends up with the region of the fallback code.
            AppConfig.region = phoneUtil.getRegionCodeForCountryCode(countryCode);
            AppConfig.logger.info("DEFAULT REGION:" + AppConfig.region);
            // These values are persisted before the request is sent, so they remain stored even
            // when the send fails or returns false.
            ContactDirectory.saveSetting("setings_phoneNumber", AppConfig.mobileNumber);
            ContactDirectory.saveSetting("setings_randomid", AppConfig.randomId);
            ContactDirectory.saveSetting("setings_region", AppConfig.region);
            // The return value is whatever the transport reports for the send; it does not reflect
            // the server's answer to the signup.
            return transport.send(encoder.SignupReq(randomId, phoneNumber, brandPin, newPhoneNumber));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static and asynchronous: it returns at once, and the login request is sent later from the
     * token callback with its own ConnectionManager and Encoder instead of an instance's fields.
     */
    public static void loginWithPushToken(final String randomId, final String phoneNumber, final String brandPin) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {

                            String pushDevToken = instanceIdResult.getToken();
                            AppConfig.logger.info("PushDevToken onSuccess");
                            // A missing token is sent as an empty string so the login request is
                            // still built and sent.
                            if (pushDevToken == null) {
                                pushDevToken = "";
                            }
                            ConnectionManager t = new ConnectionManager();
                            Encoder en = new Encoder();
                            t.send(en.LoginReq(randomId, phoneNumber, pushDevToken, brandPin));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        // On failure no login request is sent; instead a local login-response
                        // broadcast with result code 12 and "failure" is raised so listeners are
                        // still notified.
                        public void onFailure(@NonNull Exception e) {

                            AppConfig.logger.info("PushDevToken onFailure");
                            Intent intent = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                            intent.putExtra("RESULTCODE", 12);
                            intent.putExtra("RESULT", "failure");
                            // This relies on CACommonService.context already being set when the
                            // callback runs.
                            LocalBroadcastManager.getInstance(CACommonService.context)
                                    .sendBroadcast(intent);
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the token lookup has been started, not when the login succeeds; the
     * outcome arrives only through the asynchronous callback or the failure broadcast.
     */
    public boolean registerDevice(String randomId, String phoneNumber, String brandPin) {
        try {
            //Stores the credentials, then sends the login request with the push token
            ContactDirectory.saveSetting("setings_randomid", randomId);
            ContactDirectory.saveSetting("setings_phoneNumber", phoneNumber);
            ContactDirectory.saveSetting("setings_brandpin", brandPin);
            AppConfig.mobileNumber = phoneNumber;
            AppConfig.randomId = randomId;
            AppConfig.brandPin = brandPin;
            // The returned value is discarded, so this lookup has no effect on what gets sent.
            ContactDirectory.getSetting("setings_fcmid");
            loginWithPushToken(randomId, phoneNumber, brandPin);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean sendActivation(String randomId, String phoneNumber, String activationCode) {
        try {
            //Activates the signed-up device
            return transport.send(encoder.sendActivationReq(randomId, phoneNumber, activationCode));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean resendActivationCode(boolean resendOnCell) {
        try {
            return transport.send(encoder.reSendActivationCodeReq(resendOnCell));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendDtmfTone(String callId, String sessionId, String key) {
        try {
            return transport.send(encoder.sendDtmfToneInCallReq(callId, sessionId, key));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps tos to a send direction: 0 gives unknown, 1 gives to-server, 2 gives from-server, and
     * any other value keeps the to-server default.
     */
    public boolean sendIceCandidatesInCall(String sessionId, List<String> iceCandidates, int tos) {
        try {
            IamliveCommonMessage.sendDirection direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            if (tos == 0) {
                direction = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (tos == 1) {
                direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (tos == 2) {
                direction = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return transport.send(encoder.sendIceCandidatesInCallReq(sessionId, iceCandidates, direction));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }
    /**
     * Uses the same tos-to-direction mapping as sendIceCandidatesInCall, with any value outside 0
     * to 2 treated as to-server.
     */
    public boolean sendIceCandidatesInDirectAVCall(String sessionId, List<String> iceCandidates, int tos,
                                                   String callId, List<String> flags) {
        try {
            IamliveCommonMessage.sendDirection direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            if (tos == 0) {
                direction = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (tos == 1) {
                direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (tos == 2) {
                direction = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return transport.send(encoder.sendIceCandidatesInDirectAVCallReq(sessionId, iceCandidates, direction,callId,flags));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean addNumbers(List<String> countryCodeAndNumbers, int type) {
        //Add various numbers detected from a phone contact list
        try {
            return transport.send(encoder.sendAddNumberReq(countryCodeAndNumbers, type));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean checkAppContacts(List<String> numbers) {
        //Detects whether phone contact numbers are registered app users
        try {
            return transport.send(encoder.isAppContactReq(numbers));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean deleteNumber(String countryCodeAndNum) {
        //Delete a number from the contact list
        try {
            return transport.send(encoder.deleteNumReq(countryCodeAndNum));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Each call draws a new id from TransactionIds.nextId() and stores it as the contact's
     * transaction id before sending, so the reply can be matched to this request.
     */
    public boolean requestProfile(String countryCodeAndNum, boolean substark) {
        //Get your own profile or get other person profile
        try {
            long currentTimeStamp = TransactionIds.nextId();
            // When substark is set, the same id is also recorded as
            // GroupActivityNotifier.stopTime.
            if (substark) {
                GroupActivityNotifier.stopTime = currentTimeStamp;
            }
            Cursor userCursor = ContactDirectory.queryContacts("allsmobilenumber", countryCodeAndNum);
            // An existing contact row only gets its transaction id updated; a new row is inserted
            // with that id and empty remaining fields.
            if (userCursor.getCount() > 0) {
                ContactDirectory.updateContact(countryCodeAndNum, "allstrxnid", String.valueOf(currentTimeStamp));
            } else {
                ContactDirectory.insertContact(String.valueOf(currentTimeStamp), countryCodeAndNum, "", "", "", "");
            }
            // The cursor is closed on the normal path only; if an exception is thrown before this
            // line, it stays open.
            userCursor.close();
            return transport.send(encoder.getProfileReq(countryCodeAndNum, currentTimeStamp));

        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The three arguments are also copied into GroupActivityNotifier stream fields before the
     * send, so those fields change even if the send fails.
     */
    public boolean setProfile(String description, String sex, String language) {
        //Update your own profile
        try {
            GroupActivityNotifier.streamDescription = description;
            GroupActivityNotifier.streamCreator = sex;
            GroupActivityNotifier.streamPicId = language;
            return transport.send(encoder.setProfileReq(description, sex, language));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * networkType is accepted but never used, and the call type is always voice whatever the
     * caller wants.
     */
    public boolean startCall(String envDomain, int networkType, String ipv4Addr, String customData, String callingNo, boolean wapBill, String calledNo, String msisdn, String pin) {
        //Start a voice call
        try {
            return transport.send(encoder.callStartReq(envDomain, IamliveCommonClientServerMessage.callType.E_VOICECALL, ipv4Addr, customData, callingNo, wapBill, calledNo, msisdn, pin));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean endCall(String callId, String callerID, String calledNo) {
        //End call
        try {
            return transport.send(encoder.callEndReq(callId, callerID, calledNo));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean answerIncomingCall(String envDomain, String ipv4Addr, String customData, long transactionId, boolean keepmsisdn, String msisdn, String pin) {
        //Answer an incoming PSTN call
        try {
            return transport.send(encoder.incomingCallAnswerReq(envDomain, IamliveCommonClientServerMessage.callType.E_PSTNCALL, ipv4Addr, customData, transactionId, keepmsisdn, msisdn, pin));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean endIncomingCall(String envDomain, String ipv4Addr, String msisdn, String pin) {
        //End an incoming PSTN call
        try {
            // The end request is stamped with the current clock time, transaction id 0 and empty
            // custom data.
            return transport.send(encoder.incomingCallEndReq(envDomain, IamliveCommonClientServerMessage.callType.E_PSTNCALL, ipv4Addr, AppConfig.clock.now(), 0, "", msisdn, pin));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Uses the same tos mapping as the other ICE methods: 0 gives unknown, 1 gives to-server, 2
     * gives from-server, otherwise to-server.
     */
    public boolean sendIceCandidatesInIncomingCall(String envDomain, String domainSpecificBytes, List<String> iceCandidates, int tos, List<String> data) {
        //Send Ice Candidates in PSTN incoming call
        try {
            IamliveCommonMessage.sendDirection direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            if (tos == 0) {
                direction = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (tos == 1) {
                direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (tos == 2) {
                direction = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return transport.send(encoder.sendIceCandidatesInIncomingCallReq(envDomain, domainSpecificBytes, iceCandidates, direction, data));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean registerSipUser(String callingNo, String calledNo, String envDomain, String expireTime, String pin, long localPort) {
        //Register the SIP user
        try {
            int expiretime;
            try {
                // A non-numeric or null expireTime falls back to 8050 instead of failing the
                // registration.
                expiretime = Integer.parseInt(expireTime);
            } catch (Exception e) {
                expiretime = 8050;
            }
            return transport.send(encoder.registerSipUserReq(callingNo, calledNo, envDomain, expiretime, pin, localPort));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * instanceId 2 selects a video call; every other value, not just 1, gives a voice call.
     */
    public boolean startDirectAudioVideoCall(String sessionId, int instanceId, String projNo, String optionalTimeStamp, boolean primaryMediaFlag, long localPort, boolean isAnswer, String callingNo, String calledNo) {
        //Start a direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallStartReq(sessionId, callType, projNo, optionalTimeStamp, primaryMediaFlag, localPort, isAnswer, callingNo, calledNo));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Same instanceId rule as startDirectAudioVideoCall: 2 means video, anything else means voice.
     */
    public boolean answerDirectAudioVideoCall(String callId, int instanceId, String services, String timeStamp, long expires, boolean matchVideo, String consumer, String key) {
        //Answer an incoming direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallAnswerReq(callId, callType, services, timeStamp, expires, matchVideo, consumer, key));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Same instanceId rule as startDirectAudioVideoCall: 2 means video, anything else means voice.
     */
    public boolean endDirectAudioVideoCall(String callId, int instanceId, String services, long expires, int cstaTargetEvent, String destinationID, String version, String tpi) {
        //End a direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallEndReq(callId, callType, services, expires, cstaTargetEvent, destinationID, version, tpi));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean setCallRecFileName(String sessionId, String recFileName) {
        try {
            return transport.send(encoder.setCallRecFileNameReq(sessionId, recFileName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * chatSel 0 to 8 maps to the chat types in listed order, and values outside that range fall
     * back to plain text. A fresh random UUID becomes the message id, so a retry is sent as a new
     * message.
     */
    public boolean sendChatMessage(String from, String destination, int chatSel, String content) {
        //Send chat to an app user
        try {
            IamLiveProto.chatType type = IamLiveProto.chatType.E_TEXTPLAIN;
            if (chatSel == 0) {
                type = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatSel == 1) {
                type = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (chatSel == 2) {
                type = IamLiveProto.chatType.E_TEXTHTML;
            } else if (chatSel == 3) {
                type = IamLiveProto.chatType.E_LOCATION;
            } else if (chatSel == 4) {
                type = IamLiveProto.chatType.E_IMAGE;
            } else if (chatSel == 5) {
                type = IamLiveProto.chatType.E_VIDEO;
            } else if (chatSel == 6) {
                type = IamLiveProto.chatType.E_CONTACT;
            } else if (chatSel == 7) {
                type = IamLiveProto.chatType.E_DOCUMENT;
            } else if (chatSel == 8) {
                type = IamLiveProto.chatType.E_AUDIO;
            }
            // The content is passed in the last slot, the same slot as the caption in
            // sendChatWithId, and the other media fields are sent empty.
            return transport.send(encoder.sendChatReq(UUID.randomUUID().toString(), from, destination, AppConfig.clock.now(), type, "", "", "", "", content));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same chatSel mapping as sendChat, but the caller supplies the message id, so the
     * caller can match later delivery or read events to its own record.
     */
    public boolean sendChatWithId(String messageId, String from, String destination, int chatSel, String content, String filePath, String fileName, String thumbnail, String caption) {
        //Send chat to an app user
        try {
            IamLiveProto.chatType type = IamLiveProto.chatType.E_TEXTPLAIN;
            if (chatSel == 0) {
                type = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatSel == 1) {
                type = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (chatSel == 2) {
                type = IamLiveProto.chatType.E_TEXTHTML;
            } else if (chatSel == 3) {
                type = IamLiveProto.chatType.E_LOCATION;
            } else if (chatSel == 4) {
                type = IamLiveProto.chatType.E_IMAGE;
            } else if (chatSel == 5) {
                type = IamLiveProto.chatType.E_VIDEO;
            } else if (chatSel == 6) {
                type = IamLiveProto.chatType.E_CONTACT;
            } else if (chatSel == 7) {
                type = IamLiveProto.chatType.E_DOCUMENT;
            } else if (chatSel == 8) {
                type = IamLiveProto.chatType.E_AUDIO;
            }
            return transport.send(encoder.sendChatReq(messageId, from, destination, AppConfig.clock.now(), type, content, filePath, fileName, thumbnail, caption));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Group variant of sendChat with the same chatSel mapping, and it also gets a new random
     * message id on every call.
     */
    public boolean sendGroupChatMessage(String from, String destination, int chatSel, String content) {
        //Send chat to other user in groupchat
        try {
            IamLiveProto.chatType type = IamLiveProto.chatType.E_TEXTPLAIN;
            if (chatSel == 0) {
                type = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatSel == 1) {
                type = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (chatSel == 2) {
                type = IamLiveProto.chatType.E_TEXTHTML;
            } else if (chatSel == 3) {
                type = IamLiveProto.chatType.E_LOCATION;
            } else if (chatSel == 4) {
                type = IamLiveProto.chatType.E_IMAGE;
            } else if (chatSel == 5) {
                type = IamLiveProto.chatType.E_VIDEO;
            } else if (chatSel == 6) {
                type = IamLiveProto.chatType.E_CONTACT;
            } else if (chatSel == 7) {
                type = IamLiveProto.chatType.E_DOCUMENT;
            } else if (chatSel == 8) {
                type = IamLiveProto.chatType.E_AUDIO;
            }
            return transport.send(encoder.sendGroupChatReq(UUID.randomUUID().toString(), from, destination, AppConfig.clock.now(), type, "", "", "", "", content));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same chatSel mapping as sendChatWithId; the second branch for 8 is never reached because the
     * first one already matches.
     */
    public boolean sendGroupChatWithId(String messageId, String from, String destination, int chatSel, String content, String filePath, String fileName, String thumbnail, String caption) {
        //Send chat to other user in groupchat
        try {
            IamLiveProto.chatType type = IamLiveProto.chatType.E_TEXTPLAIN;
            if (chatSel == 0) {
                type = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatSel == 1) {
                type = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (chatSel == 2) {
                type = IamLiveProto.chatType.E_TEXTHTML;
            } else if (chatSel == 3) {
                type = IamLiveProto.chatType.E_LOCATION;
            } else if (chatSel == 4) {
                type = IamLiveProto.chatType.E_IMAGE;
            } else if (chatSel == 5) {
                type = IamLiveProto.chatType.E_VIDEO;
            } else if (chatSel == 6) {
                type = IamLiveProto.chatType.E_CONTACT;
            } else if (chatSel == 7) {
                type = IamLiveProto.chatType.E_DOCUMENT;
            } else if (chatSel == 8) {
                type = IamLiveProto.chatType.E_AUDIO;
            } else if (chatSel == 8) {
                type = IamLiveProto.chatType.E_AUDIO;
            }
            return transport.send(encoder.sendGroupChatReq(messageId, from, destination, AppConfig.clock.now(), type, content, filePath, fileName, thumbnail, caption));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If the stored message is not yet at status 3 and was received (isSender 0), a delivery
     * confirmation goes out before the read request. Only the first matching row is checked.
     */
    public boolean sendReadReceipt(String from, String fromTS) {
        //Mark a chat message as read, confirming delivery first if still pending
        try {
            Cursor c = ContactDirectory.queryChatMessages("chat_id", fromTS);
            if (c.getCount() > 0) {
                c.moveToNext();
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                int typ = c.getInt(c.getColumnIndexOrThrow("isSender"));
                if (status < 3 && typ == 0) {
                    long deliverTime = AppConfig.clock.now();
                    // The result of this send is ignored; only the outcome of the read request is
                    // returned.
                    transport.send(encoder.sendChatDeliveryRequest(from, fromTS, deliverTime));
                    AppConfig.logger.info("TEST IGNORING SENDING OWN");
                }
            }
            c.close();

            long now = AppConfig.clock.now();
            return transport.send(encoder.chatReadReq(from, fromTS, now));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Group variant of markChatRead. The delivery request uses the stored group id, message time
     * and sender taken from the first matching row.
     */
    public boolean sendGroupReadReceipt(String fromMobileNumber, String groupChatMessageId) {
        //Mark a group chat message as read, confirming delivery first if still pending
        try {
            Cursor c;
            c = ContactDirectory.queryChatMessages("chat_id", groupChatMessageId);
            if (c.getCount() > 0) {
                c.moveToNext();
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                int type = c.getInt(c.getColumnIndexOrThrow("isSender"));
                String destination_groupid = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                String chat_id = c.getString(c.getColumnIndexOrThrow("chat_id"));
                long messageTime = c.getLong(c.getColumnIndexOrThrow("time"));
                String chatSender = c.getString(c.getColumnIndexOrThrow("groupchatsender"));
                if (status < 3 && type == 0) {
                    transport.send(encoder.sendGroupChatDeliveryRequest(destination_groupid, chat_id, messageTime, chatSender));
                    AppConfig.logger.info("TEST IGNORING SENDING OWN");
                }
            }
            c.close();
            String groupChatSender = "";
            // The row is queried a second time to get the sender for the read request; if no row
            // exists, an empty sender is sent.
            c = ContactDirectory.queryChatMessages("chat_id", groupChatMessageId);
            if (c.getCount() > 0) {
                c.moveToNext();
                groupChatSender = c.getString(c.getColumnIndexOrThrow("groupchatsender"));
            }
            c.close();
            return transport.send(encoder.groupChatReadReq(fromMobileNumber, groupChatMessageId, AppConfig.clock.now(), groupChatSender));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean holdCall(String callId, String cause, boolean flag) {
        //Hold or Unhold an on-going call
        try {
            return transport.send(encoder.callHoldUnHoldReq(callId, cause, flag));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean requestPresence(List<String> countryCodeAndNumbers) {
        //Fetch the online presence status of app users
        try {
            return transport.send(encoder.getPresenceReq(countryCodeAndNumbers));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean blockGroup(String groupId) {
        try {
            return transport.send(encoder.blockGroupReq(groupId));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean unblockGroup(String groupId) {
        try {
            return transport.send(encoder.unBlockGroupReq(groupId));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean createGroup(String name, String description, String icon) {
        try {
            return transport.send(encoder.createGroupReq(name, description, icon));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean addContactsToGroup(String groupId, List<String> contacts) {
        try {
            return transport.send(encoder.sendAddContactsToGroupReq(groupId, contacts));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editGroup(String groupId, String subject, String description, String icon) {
        try {
            return transport.send(encoder.sendEditGroupRequest(groupId, subject, description, icon));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteContactsFromGroup(String groupId, String contacts) {
        try {
            return transport.send(encoder.sendDeleteContactsToGroupReq(groupId, contacts));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteGroup(String groupId) {
        try {
            return transport.send(encoder.sendDeleteGroupRequest(groupId));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean exitFromGroup(String groupId) {
        try {
            return transport.send(encoder.sendExitFromGroupRequest(groupId));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getMyGroupDetails(String groupId) {
        try {
            return transport.send(encoder.pullMyGroupDetailsReq(groupId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean addAdminsToGroup(String groupId, List<String> admins) {
        try {
            return transport.send(encoder.addAdminsToGroupReq(groupId, admins));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean removeAdminsFromGroup(String groupId, String admins) {
        try {
            return transport.send(encoder.delAdminsToGroupReq(groupId, admins));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getMyGroupList() {
        try {
            return transport.send(encoder.pullMyGroupListReq());
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean checkChannelNameAvailability(String channelName) {
        try {
            return transport.send(encoder.userChannelNameAvailabilityReq(channelName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean createUserChannel(String channelName, String channelDescription, String channelPicUrl, IamliveStreamingExtensionMessage.channelType channelType, String location) {

        //Create channel
        try {
            return transport.send(encoder.createUserChannelReq(channelName, channelDescription, channelPicUrl, channelType, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getChannelInfo(String channelName) {
        //Fetch channel profile or details
        try {
            return transport.send(encoder.getChannelInfoReq(channelName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean acceptAdminToChannel(String channelId, String adminAdderNumber, boolean accept) {
        //Accept or Decline an admin invitation for a streaming channel
        try {
            return transport.send(encoder.acceptAdminToChannelReq(channelId, adminAdderNumber, accept));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean shareChannelInfoToFriends(String channelName, String shareMessage, List<String> groupIds, List<String> phoneNumbers) {
        //Share Streaming Channel
        try {
            return transport.send(encoder.shareChannelInfoToFriendsReq(channelName, shareMessage, groupIds, phoneNumbers));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean updateChannelInfo(String channelName, String channelDescription, String channelPicUrl, IamliveStreamingExtensionMessage.channelType channelType, String location) {
        //Modify channel details
        try {
            return transport.send(encoder.updateChannelInfoReq(channelName, channelDescription, channelPicUrl, channelType, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean addAdminsToChannel(String channelName, String addAdminMessage, List<String> adminNumbers, IamliveStreamingExtensionMessage.channelInfo channelInfo) {
        //Invite users to be admins of the channel
        try {
            return transport.send(encoder.addAdminsToChannelReq(channelName, addAdminMessage, adminNumbers, channelInfo));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean removeAdminsFromChannel(String channelName, String delAdminMessage, String adminNumber) {
        //Delete admins from a streaming channel
        try {
            return transport.send(encoder.delAdminsToChannelReq(channelName, delAdminMessage, adminNumber));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean blockUserToChannel(String channelId, String userId) {
        //Block particular User from streaming channel
        try {
            return transport.send(encoder.blockUserToChannelReq(channelId, userId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean unBlockUserToChannel(String channelId, String userId) {
        //UnBlock particular User from streaming channel
        try {
            return transport.send(encoder.unBlockUserToChannelReq(channelId, userId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean likeChannel(String channelName) {
        //Liking a particular streaming channel
        try {
            return transport.send(encoder.likeChannelReq(channelName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean giveRatingToChannel(String channelId, int rating, String ratingComment, long commentTime) {
        //Post Rating in streaming channel
        try {
            return transport.send(encoder.giveRatingToChannelReq(channelId, toChannelRating(rating), ratingComment, commentTime));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Turns 0 to 5 into unknown up to five stars. Any other value, including negatives, is counted
     * as one star, not unknown.
     */
    public IamliveStreamingExtensionMessage.channelRating toChannelRating(int channelCategory) {
        IamliveStreamingExtensionMessage.channelRating userRequested = IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;
        try {
            switch (channelCategory) {
                case 0:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;
                    break;
                case 1:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
                    break;
                case 2:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_TWO_STAR_CHANNEL_RATING;
                    break;
                case 3:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_THREE_STAR_CHANNEL_RATING;
                    break;
                case 4:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_FOUR_STAR_CHANNEL_RATING;
                    break;
                case 5:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_FIVE_STAR_CHANNEL_RATING;
                    break;
                default:
                    userRequested = IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
            }
        } catch (Exception e) {
            TransactionIds.logException(e);
        }
        return userRequested;
    }

    public boolean getChannelRatingDetails(String userRequested) {
        //Fetch Rating details for Streaming channel
        try {
            return transport.send(encoder.getRatingDetailsofChannelReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getChannelRatingComments(String channelId, int rating, int pageSize, int offset) {
        //Fetch rating comments of a channel
        try {
            GroupActivityNotifier.ratingChannelId = channelId;
            return transport.send(encoder.getRatingCommentsofChannelReq(channelId, toChannelRating(rating), pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getMyChannelSubscriberCount(String userRequested) {
        //Get Number of subscribers for Owned Channels
        try {
            return transport.send(encoder.getMyChannelNumberofSubscribersReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getMyChannelSubscribers(String channelId, int pageSize, int offset) {
        //Fetch Subscribers list for Owned Channels
        try {
            GroupActivityNotifier.subscribersChannelId = channelId;
            return transport.send(encoder.getMyChannelSubscribersReq(channelId, pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean reportChannelAsSpam(String channelId, String message, long time) {
        //Reporting a streaming channel as Spam
        try {
            return transport.send(encoder.reportChannelasSpamReq(channelId, message, time));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean reportChannelAsIllegal(String channelId, String message, long time) {
        //Reporting a streaming channel as illegal
        try {
            return transport.send(encoder.reportChannelAsIllegalReq(channelId, message, time));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean searchChannel(String searchString, boolean isNameSearch, boolean isDescriptionSearch, boolean isLiveOnlyChannelSorting, boolean isPopularitySorting, String locationSearch, int locationDistance, IamliveStreamingExtensionMessage.channelCategory channelCategory, IamliveStreamingExtensionMessage.channelType channelType, boolean isAverageRatingSorting, boolean isNoOfLikesSorting, int pageSize, int offset) {
        //Search Streaming channels
        try {
            return transport.send(encoder.searchChannelReq(searchString, isNameSearch, isDescriptionSearch, isLiveOnlyChannelSorting, isPopularitySorting, locationSearch, locationDistance, channelCategory, channelType, isAverageRatingSorting, isNoOfLikesSorting, pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean deleteChannel(String userRequested) {
        //Delete streaming channel
        try {
            return transport.send(encoder.deleteChannelReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean exitAdminFromChannel(String userRequested) {
        //Admin exit from a streaming channel
        try {
            return transport.send(encoder.exitAdminFromChannelReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean stopStreamViewing(String streamId, String reason) {
        //Stop viewing a stream
        try {
            return transport.send(encoder.userStreamStopViewingReq(streamId, reason));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getStreamViewingUsers(String streamId, int pageSize, int offset) {
        //Fetch the users viewing a stream
        try {
            return transport.send(encoder.streamViewingUsersReq(streamId, pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean sendChatInStream(IamliveCommonMessage.sProfile.Builder profile, String streamId, String text) {
        //Send Chat to Users viewing Streaming Channels
        try {
            return transport.send(encoder.sendChatInStreamReq(profile, streamId, text));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean subscribeToChannel(String userRequested) {
        //Subscribing a Channel
        try {
            return transport.send(encoder.subscribeToChannelReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean unsubscribeFromChannel(String userRequested) {
        //Unsubscribing to a Channel
        try {
            return transport.send(encoder.unSubscribeToChannelReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getStreamViewersCount(String userRequested) {
        //Fetch Live Stream viewer count
        try {
            return transport.send(encoder.getStreamViewersCountReq(userRequested));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The local viewer row is marked offline, and the stop time is written before the request is
     * sent. The same timestamp goes into both the database and the request.
     */
    public boolean stopStream(String userRequested) {
        //Stop Live Stream
        try {
            AppConfig.logger.info("Setting offline");
            ContactDirectory.updateStreamViewer(userRequested, "streamviewers_streamstatus", "offline");
            AppConfig.logger.info("Setting offline1");
            long time = AppConfig.clock.now();
            ContactDirectory.updateStreamViewer(userRequested, "streamviewers_stoptime", String.valueOf(time));
            return transport.send(encoder.userStreamStopReq(userRequested, time));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean startStream(String description, IamliveStreamingExtensionMessage.streamType streamType, List<String> groupIds, List<String> phoneNumbers, List<String> channelIds, boolean recordable, boolean sharable, boolean chatEnable, String sdp, String location, long startTime) {
        //Start a live stream
        try {
            return transport.send(encoder.userStreamStartReq(description, streamType, groupIds, phoneNumbers, channelIds, recordable, sharable, chatEnable, sdp, location, startTime));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendStreamAnswerSdp(String userRequested) {
        //Send stream answer SDP to user
        try {
            return transport.send(encoder.sendstreamAnswerSdpToUserRes(userRequested));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean startViewingStream(String userRequested) {
        //Start viewing a live stream
        try {
            return transport.send(encoder.userStreamStartViewingReq(userRequested));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean joinStreamOfferSdp(String userId, String streamId, String answerSdp) {
        //Reply to a join live stream offer
        try {
            return transport.send(encoder.joinStreamOfferSdpToUserRes(userId, streamId, answerSdp));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean sendIceCandidatesInStream(String sessionId, List<String> iceCandidates, IamliveCommonMessage.sendDirection tos) {
        //Send ICE candidates in streaming
        try {
            return transport.send(encoder.sendIceCandidatesInStreamReq(sessionId, iceCandidates, tos));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean acknowledgeIceCandidatesInStream(String sessionId) {
        //Acknowledge ICE candidates in live stream
        try {
            return transport.send(encoder.sendIceCandidatesInStreamRes(sessionId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Each request gets a new id mapped to the number in pendingBlocks, so a response carrying
     * that id can be resolved back to the number.
     */
    public boolean blockNum(String countryCodeAndNum) {
        //Block the provided number
        try {
            long i = TransactionIds.nextId();
            AppConfig.pendingBlocks.put(String.valueOf(i), countryCodeAndNum);
            return transport.send(encoder.blockNumReq(countryCodeAndNum, i));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Same scheme as blockNum, but the id is stored in pendingUnblocks.
     */
    public boolean unblockNum(String countryCodeAndNum) {
        //Unblock the provided number
        try {
            long i = TransactionIds.nextId();
            AppConfig.pendingUnblocks.put(String.valueOf(i), countryCodeAndNum);
            return transport.send(encoder.unblockNumReq(countryCodeAndNum, i));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Same instanceId rule as the other direct calls: 2 means video, anything else means voice.
     */
    public boolean sendDirectCall180Ringing(String callId, int instanceId, String callingNo, boolean wapBill) {
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCall180RingingReq(callId, callType, callingNo, wapBill));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean sendTypingIndicator(String from, String destination, boolean istyping) {
        //Send istyping to other user
        try {
            return transport.send(encoder.isTypingReq(from, destination, istyping));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Only goes ahead when refId matches the stored random id and the new password is not empty.
     * The server receives the SHA-256 hex of the stored phone number followed by the password, not
     * the password itself.
     */
    public boolean updatePassword(String refId, String newPwd) {
        try {
            String identifier = ContactDirectory.getSetting("setings_randomid");
            // If the stored setting is null, this throws, and the method returns false.
            if (identifier.equals(refId) && !newPwd.equals("")) {
                String msisdn = ContactDirectory.getSetting("setings_phoneNumber");
                String pwd = MediaUtils.sha256Hex(msisdn + newPwd);
                AppConfig.password = newPwd;
                return transport.send(encoder.updatePasswordReq(pwd));
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean directAVCallHoldUnHold(String callId, IamliveCommonClientServerMessage.callType callType, String from, boolean holdUnhold) {
        try {
            return transport.send(encoder.directAVCallHoldUnHoldReq(callId, callType, from, holdUnhold));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean directAVCallHoldUnHoldAck(String callId, IamliveCommonClientServerMessage.callType callType, String from, boolean holdUnhold) {
        try {
            return transport.send(encoder.directAVCallHoldUnHoldAckReq(callId, callType, from, holdUnhold));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean directAVCallMediaOnOff(String sessionId, IamLiveProto.mediaType mType, String toAll, boolean mute) {
        try {
            return transport.send(encoder.directAVCallMediaOnOffReq(sessionId, mType, toAll, mute));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean sendSms(String from, String to, String smsText, String smsConversationId) {
        try {
            boolean isOldFormat = false;
            // Any non-empty conversation id switches the request to the old format, and a null id
            // is sent as an empty string.
            if (smsConversationId != null && !smsConversationId.equals("")) {
                isOldFormat = true;
            }
            if (smsConversationId == null) {
                smsConversationId = "";
            }
            String messageId = "";
            // The value looked up for the sender number is passed as the last request field.
            String threadId = ContactDirectory.findByNumber(from);
            return transport.send(encoder.sendsmsReq(UUID.randomUUID().toString(), from, smsText, AppConfig.clock.now(), IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, to, isOldFormat, smsConversationId, messageId, threadId));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendSmsStatus(String sessionId, IamliveCommonClientServerMessage.smsStatusType statusType, String from, String cgi, long transactionId, IamliveCommonClientServerMessage.requestDirection tos, String smsStatusApp, String data) {
        try {
            // The tos argument is ignored; the direction sent is always outgoing.
            return transport.send(encoder.sendsmsStatusReq(sessionId, statusType, from, cgi, transactionId, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, smsStatusApp, data));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean deleteChat(String from, String fromTS, long timestamp) {
        //Delete chat
        try {
            return transport.send(encoder.chatDeleteReq(from, fromTS, timestamp));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

}
