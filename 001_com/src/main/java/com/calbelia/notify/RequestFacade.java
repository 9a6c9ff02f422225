/*
 * Turns app actions into protocol requests and sends them. These cover signup and login, calls,
 * chat, groups, channels, live streams, blocking and SMS. Most methods turn small int selectors
 * into protocol enum values, have the Encoder build the request, and return the boolean from
 * ConnectionManager.send. A thrown exception becomes false, sometimes after
 * TransactionIds.logException. A few methods also write shared static state in AppConfig or
 * GroupActivityNotifier, or rows through ContactDirectory, before sending; blockNum and unblockNum
 * record a transaction id this way so a reply can be matched to its request. signUp and
 * registerDevice store the phone number and random id under the "setings_" keys, and
 * updatePassword later reads both back, so one of them must run first.
 */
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
 * Every request method returns only whether the transport accepted the encoded message, never the
 * server's answer to the action. Nothing on an instance changes between calls, so one instance can
 * serve repeated requests.
 */
public class RequestFacade {

    /**
     * Each RequestFacade has its own ConnectionManager, and every instance request method sends
     * through it; the static login path builds its own instead.
     */
    ConnectionManager transport = new ConnectionManager();
    /**
     * Builds every outgoing protocol message; the methods below only pick its arguments and enum
     * values.
     */
    Encoder encoder = new Encoder();
    SessionStore sessionStore = new SessionStore();
    ChannelStore channelStore = new ChannelStore();

    /**
     * Stores the credentials globally and persistently before sending, so they stay recorded even
     * if the signup send returns false. A failure anywhere in the outer block, including in the
     * settings writes, returns false without sending.
     */
    public boolean signUp(String randomId, String phoneNumber, String brandPin, boolean newPhoneNumber) {
        try {
            AppConfig.mobileNumber = phoneNumber;
            AppConfig.randomId = randomId;
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            //Falls back to 91 when the number carries no international prefix
            int countryCode = 91;
            // The parse is wrapped on its own so a malformed number only logs a stack trace and
            // keeps the fallback code, instead of aborting the whole signup.
            try {
                // Parsing with an empty default region only works for numbers in international
                // form, so the parse runs only when a plus sign is present.
                if (phoneNumber.contains("+")) {
                    countryCode = phoneUtil.parse(phoneNumber, "").getCountryCode();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Turns the country code into a region code, for example +44 to "GB", or the fallback
            // 91 to "IN", and signUp keeps it in AppConfig.region.
            AppConfig.region = phoneUtil.getRegionCodeForCountryCode(countryCode);
            AppConfig.logger.info("DEFAULT REGION:" + AppConfig.region);
            // These setting keys are read back by other methods, updatePassword among them, so
            // their exact spelling must stay the same everywhere.
            ContactDirectory.saveSetting("setings_phoneNumber", AppConfig.mobileNumber);
            ContactDirectory.saveSetting("setings_randomid", AppConfig.randomId);
            ContactDirectory.saveSetting("setings_region", AppConfig.region);
            return transport.send(encoder.SignupReq(randomId, phoneNumber, brandPin, newPhoneNumber));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static and asynchronous: it returns as soon as both listeners are registered, long before a
     * token arrives. The login request is sent from the success callback; the failure path only
     * broadcasts a failed login.
     */
    public static void loginWithPushToken(final String randomId, final String phoneNumber, final String brandPin) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {

                            // A null token is replaced by an empty string, so LoginReq always
                            // receives a non-null push token.
                            String pushDevToken = instanceIdResult.getToken();
                            AppConfig.logger.info("PushDevToken onSuccess");
                            if (pushDevToken == null) {
                                pushDevToken = "";
                            }
                            // The callback runs in a static context with no instance fields, so it
                            // builds a fresh transport and encoder for this single send.
                            ConnectionManager t = new ConnectionManager();
                            Encoder en = new Encoder();
                            // The boolean from send is dropped here, so a failed login send
                            // produces no broadcast; only a token failure does.
                            t.send(en.LoginReq(randomId, phoneNumber, pushDevToken, brandPin));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        public void onFailure(@NonNull Exception e) {

                            AppConfig.logger.info("PushDevToken onFailure");
                            // Listeners for CSCLIENT_LOGIN_RESPONSE get result code 12 with
                            // "failure", the same action a login reply would be broadcast on.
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
            // This only catches errors thrown while asking for the instance id or attaching
            // listeners; errors inside the callbacks are handled there.
            e.printStackTrace();
        }
    }

    /**
     * Persists the random id, phone number and brand pin, mirrors them into AppConfig, then starts
     * the push-token login. A true result means only that the login was started; the login itself
     * completes or fails later in the callbacks of loginWithPushToken.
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
            ContactDirectory.getSetting("setings_fcmid");
            loginWithPushToken(randomId, phoneNumber, brandPin);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Every argument goes straight to the encoder; nothing is stored locally, unlike signUp.
     */
    public boolean sendActivation(String phoneNumber, String activationCode, String brandPin) {
        try {
            //Activates the signed-up device
            return transport.send(encoder.sendActivationReq(phoneNumber, activationCode, brandPin));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the resend-on-cell flag goes into this request; this method passes no number.
     */
    public boolean resendActivationCode(boolean resendOnCell) {
        try {
            return transport.send(encoder.reSendActivationCodeReq(resendOnCell));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The digit string is forwarded unchanged, with no checks here.
     */
    public boolean sendDtmfTone(String dstNumber, String callId, String dtmfDigit) {
        try {
            return transport.send(encoder.sendDtmfToneInCallReq(dstNumber, callId, dtmfDigit));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the int tos to a send direction: 0 unknown, 1 to server, 2 from server.
     */
    public boolean sendIceCandidatesInCall(String dstNumber, List<String> iceCandidates, int tos) {
        try {
            // E_TO_SERVER is the default, so any tos outside 0 to 2, say 7, is sent as to-server.
            IamliveCommonMessage.sendDirection direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            if (tos == 0) {
                direction = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (tos == 1) {
                direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (tos == 2) {
                direction = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return transport.send(encoder.sendIceCandidatesInCallReq(dstNumber, iceCandidates, direction));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }
    /**
     * Uses the same tos-to-direction mapping as sendIceCandidatesInCall, and also passes the call
     * id and the JSON form of the candidates.
     */
    public boolean sendIceCandidatesInDirectAVCall(String destMobNum, List<String> iceCandidates, int tos,
                                                   String callId, List<String> jsonIceCandidates) {
        try {
            IamliveCommonMessage.sendDirection direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            if (tos == 0) {
                direction = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (tos == 1) {
                direction = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (tos == 2) {
                direction = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return transport.send(encoder.sendIceCandidatesInDirectAVCallReq(destMobNum, iceCandidates, direction,callId,jsonIceCandidates));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The int type goes to the encoder unchanged; this method does not interpret it.
     */
    public boolean addNumbers(List<String> countryCodeAndNumbers, int type) {
        //Add various numbers detected from a phone contact list
        try {
            return transport.send(encoder.sendAddNumberReq(countryCodeAndNumbers, type));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Only the numbers are sent; the answer saying which of them are registered arrives separately
     * from this call.
     */
    public boolean checkAppContacts(List<String> numbers) {
        //Detects whether phone contact numbers are registered app users
        try {
            return transport.send(encoder.isAppContactReq(numbers));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Takes a single number in country-code-and-number form, unlike addNumbers which takes a list.
     */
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
            // The id is taken before any database work, so the same value goes into the local row
            // and into the request.
            long transactionId = TransactionIds.nextId();
            // Only when substark is true is the id also stored in the shared static
            // GroupActivityNotifier.stopTime, overwriting whatever value it held before.
            if (substark) {
                GroupActivityNotifier.stopTime = transactionId;
            }
            Cursor userCursor = ContactDirectory.queryContacts("allsmobilenumber", countryCodeAndNum);
            // A contact already stored gets only its transaction-id column replaced; an unknown
            // number gets a new row holding the id and number with empty strings in the other four
            // fields.
            if (userCursor.getCount() > 0) {
                ContactDirectory.updateContact(countryCodeAndNum, "allstrxnid", String.valueOf(transactionId));
            } else {
                ContactDirectory.insertContact(String.valueOf(transactionId), countryCodeAndNum, "", "", "", "");
            }
            // The cursor is closed before the network send, so the database handle is not held
            // while sending.
            userCursor.close();
            return transport.send(encoder.getProfileReq(countryCodeAndNum, transactionId));

        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Writes the values into shared GroupActivityNotifier statics before sending, so they hold the
     * new values even when the send returns false.
     */
    public boolean setProfile(String name, String statusMsg, String presencePicId) {
        //Update your own profile
        try {
            // name goes to streamDescription, statusMsg to streamCreator and presencePicId to
            // streamPicId.
            GroupActivityNotifier.streamDescription = name;
            GroupActivityNotifier.streamCreator = statusMsg;
            GroupActivityNotifier.streamPicId = presencePicId;
            return transport.send(encoder.setProfileReq(name, statusMsg, presencePicId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The request always carries E_VOICECALL as its call type.
     */
    public boolean startCall(String dstMobileNumber, int networkType, String callId, String sdp, String brandPin, boolean isRecording, String fromNumber, String callContext, String location) {
        //Start a voice call
        try {
            return transport.send(encoder.callStartReq(dstMobileNumber, IamliveCommonClientServerMessage.callType.E_VOICECALL, callId, sdp, brandPin, isRecording, fromNumber, callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Only destination, call id and brand pin are sent; no call type is chosen here.
     */
    public boolean endCall(String dstMobileNumber, String callId, String brandPin) {
        //End call
        try {
            return transport.send(encoder.callEndReq(dstMobileNumber, callId, brandPin));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Always answered as E_PSTNCALL; the answer time comes from the caller, not from the clock.
     */
    public boolean answerIncomingCall(String dstMobileNumber, String callId, String sdp, long answerTime, boolean isRecording, String callContext, String location) {
        //Answer an incoming PSTN call
        try {
            return transport.send(encoder.incomingCallAnswerReq(dstMobileNumber, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId, sdp, answerTime, isRecording, callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The PSTN call type is fixed, as in answerIncomingCall.
     */
    public boolean endIncomingCall(String dstMobileNumber, String callId, String callContext, String location) {
        //End an incoming PSTN call
        try {
            // The end request is stamped with the current clock time as its stop time, a call
            // duration of 0 and an empty server stop time.
            return transport.send(encoder.incomingCallEndReq(dstMobileNumber, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId, AppConfig.clock.now(), 0, "", callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Uses the same tos mapping as the other ICE methods; values outside 0 to 2 default to
     * E_TO_SERVER.
     */
    public boolean sendIceCandidatesInIncomingCall(String dstMobileNumber, String callId, List<String> iceCandidates, int tos, List<String> jsonIceCandidates) {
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
            return transport.send(encoder.sendIceCandidatesInIncomingCallReq(dstMobileNumber, callId, iceCandidates, direction, jsonIceCandidates));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The transaction id comes from the caller rather than from TransactionIds.nextId(), so
     * matching the reply is up to the caller.
     */
    public boolean registerSipUser(String sipUserName, String sipPassword, String sipServerName, String serverPort, String brandPin, long transactionId) {
        //Register the SIP user
        try {
            int sipServerPort;
            try {
                // A non-numeric or null serverPort falls back to 8050 instead of failing the
                // registration.
                sipServerPort = Integer.parseInt(serverPort);
            } catch (Exception e) {
                // For example serverPort "5060" gives 5060, while "abc" gives 8050.
                sipServerPort = 8050;
            }
            return transport.send(encoder.registerSipUserReq(sipUserName, sipPassword, sipServerName, sipServerPort, brandPin, transactionId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * instanceId chooses the call type: 1 is voice, 2 is video, and any other value, say 0 or 3,
     * falls back to voice.
     */
    public boolean startDirectAudioVideoCall(String destMobNum, int instanceId, String callId, String sdp, boolean callActive, long startTime, boolean isRecording, String callContext, String location) {
        //Start a direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallStartReq(destMobNum, callType, callId, sdp, callActive, startTime, isRecording, callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Uses the same instanceId mapping as startDirectAudioVideoCall, with 1 for voice, 2 for video
     * and voice for all else, so both sides of a call agree on the type.
     */
    public boolean answerDirectAudioVideoCall(String destMobNum, int instanceId, String callId, String sdp, long answerTime, boolean isRecording, String callContext, String location) {
        //Answer an incoming direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallAnswerReq(destMobNum, callType, callId, sdp, answerTime, isRecording, callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Uses the same instanceId mapping; end time, status and reason come from the caller
     * unchanged.
     */
    public boolean endDirectAudioVideoCall(String destMobNum, int instanceId, String callId, long endTime, int endStatus, String endReason, String callContext, String location) {
        //End a direct audio or video call
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCallEndReq(destMobNum, callType, callId, endTime, endStatus, endReason, callContext, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Links a recording file name to a session id on the server; nothing is stored locally.
     */
    public boolean setCallRecFileName(String sessionId, String recFileName) {
        try {
            return transport.send(encoder.setCallRecFileNameReq(sessionId, recFileName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * chatSel values 0 to 8 each pick one chat type, and any other value stays E_TEXTPLAIN. Each
     * call makes a fresh random UUID as the message id, so resending the same text creates a new
     * message. Use sendChatWithId to keep an id.
     */
    public boolean sendChatMessage(String destMobNum, String data, int chatSel, String replyChatId) {
        //Send chat to an app user
        try {
            // E_TEXTPLAIN is the fallback, so chatSel 9 or -1 is sent as plain text.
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
            // replyChatId is passed in the last slot, the same slot as in
            // sendChatWithId, and the other media fields are sent empty.
            return transport.send(encoder.sendChatReq(UUID.randomUUID().toString(), destMobNum, data, AppConfig.clock.now(), type, "", "", "", "", replyChatId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same chatSel mapping as sendChatMessage. The caller gives the message id and the media
     * fields, so a retry can carry the id already in use. The timestamp is still taken from the
     * clock on each call.
     */
    public boolean sendChatWithId(String messageId, String destMobNum, String data, int chatSel, String filePath, String thumbnailUrl, String contentType, String fileName, String replyChatId) {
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
            // Errors here are not logged; the method only returns false.
            return transport.send(encoder.sendChatReq(messageId, destMobNum, data, AppConfig.clock.now(), type, filePath, thumbnailUrl, contentType, fileName, replyChatId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same mapping and random-id behaviour as sendChatMessage, but sent to a group id with empty
     * media fields.
     */
    public boolean sendGroupChatMessage(String groupId, String data, int chatSel, String replyChatId) {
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
            return transport.send(encoder.sendGroupChatReq(UUID.randomUUID().toString(), groupId, data, AppConfig.clock.now(), type, "", "", "", "", replyChatId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Group form of sendChatWithId: the caller gives the message id and media fields, and chatSel
     * outside 0 to 8 stays plain text.
     */
    public boolean sendGroupChatWithId(String messageId, String groupId, String data, int chatSel, String filePath, String thumbnailUrl, String contentType, String fileName, String replyChatId) {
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
            return transport.send(encoder.sendGroupChatReq(messageId, groupId, data, AppConfig.clock.now(), type, filePath, thumbnailUrl, contentType, fileName, replyChatId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up the stored message by chat id and reads only its first row. If it is a received
     * message (isSender 0) with status below 3, a delivery request goes out first. For example
     * status 2 sends delivery then read, while status 3 sends only read. The read request is sent
     * whether or not a row exists. The result reflects only that read send.
     */
    public boolean sendReadReceipt(String from, String chatId) {
        //Mark a chat message as read, confirming delivery first if still pending
        try {
            Cursor c = ContactDirectory.queryChatMessages("chat_id", chatId);
            if (c.getCount() > 0) {
                c.moveToNext();
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                int typ = c.getInt(c.getColumnIndexOrThrow("isSender"));
                if (status < 3 && typ == 0) {
                    long deliverTime = AppConfig.clock.now();
                    // The delivery send's result is ignored; a failure here does not stop the read
                    // request.
                    transport.send(encoder.sendChatDeliveryRequest(from, chatId, deliverTime));
                    AppConfig.logger.info("TEST IGNORING SENDING OWN");
                }
            }
            c.close();

            long now = AppConfig.clock.now();
            return transport.send(encoder.chatReadReq(from, chatId, now));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same two-step flow as sendReadReceipt for a group message. The delivery request uses the
     * group id, chat id, time and sender stored in the row, not the groupId argument. The read
     * request uses the groupId argument.
     */
    public boolean sendGroupReadReceipt(String groupId, String groupChatMessageId) {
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
            // The row is queried a second time for the sender field; when no row exists the sender
            // stays an empty string in the read request.
            c = ContactDirectory.queryChatMessages("chat_id", groupChatMessageId);
            if (c.getCount() > 0) {
                c.moveToNext();
                groupChatSender = c.getString(c.getColumnIndexOrThrow("groupchatsender"));
            }
            c.close();
            return transport.send(encoder.groupChatReadReq(groupId, groupChatMessageId, AppConfig.clock.now(), groupChatSender));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * flag is forwarded as is; which value means hold is settled by the encoder.
     */
    public boolean holdCall(String dstNumber, String callId, boolean flag) {
        //Hold or Unhold an on-going call
        try {
            return transport.send(encoder.callHoldUnHoldReq(dstNumber, callId, flag));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Asks for presence of all given numbers in one request; answers are not handled here.
     */
    public boolean requestPresence(List<String> countryCodeAndNumbers) {
        //Fetch the online presence status of app users
        try {
            return transport.send(encoder.getPresenceReq(countryCodeAndNumbers));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The group methods below do not log exceptions; any failure is just returned as false.
     */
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

    /**
     * The group id is assigned elsewhere; this method sends only name, description and icon.
     */
    public boolean createGroup(String name, String description, String icon) {
        try {
            return transport.send(encoder.createGroupReq(name, description, icon));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds a list of contacts in one request.
     */
    public boolean addContactsToGroup(String groupId, List<String> contacts) {
        try {
            return transport.send(encoder.sendAddContactsToGroupReq(groupId, contacts));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends subject, description and icon together, so the caller should pass the values to keep
     * as well as those to change.
     */
    public boolean editGroup(String groupId, String subject, String description, String icon) {
        try {
            return transport.send(encoder.sendEditGroupRequest(groupId, subject, description, icon));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike addContactsToGroup, the contacts here come as a single string, forwarded unchanged.
     */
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

    /**
     * From here on, exceptions are passed to TransactionIds.logException before returning false.
     */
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

    /**
     * Admins to remove come as a single string, while addAdminsToGroup takes a list.
     */
    public boolean removeAdminsFromGroup(String groupId, String admins) {
        try {
            return transport.send(encoder.delAdminsToGroupReq(groupId, admins));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Takes no arguments; the request asks for the current user's groups.
     */
    public boolean getMyGroupList() {
        try {
            return transport.send(encoder.pullMyGroupListReq());
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Only checks availability; createUserChannel must be sent separately to claim the name.
     */
    public boolean checkChannelNameAvailability(String channelName) {
        try {
            return transport.send(encoder.userChannelNameAvailabilityReq(channelName));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * channelType is passed as a protocol enum, so no int mapping is done here.
     */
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

    /**
     * accept selects accept or decline in the same request.
     */
    public boolean acceptAdminToChannel(String channelId, String adminAdderNumber, boolean accept) {
        //Accept or Decline an admin invitation for a streaming channel
        try {
            return transport.send(encoder.acceptAdminToChannelReq(channelId, adminAdderNumber, accept));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Group ids and phone numbers are separate lists; both go out in one share request.
     */
    public boolean shareChannelInfoToFriends(String channelName, String shareMessage, List<String> groupIds, List<String> phoneNumbers) {
        //Share Streaming Channel
        try {
            return transport.send(encoder.shareChannelInfoToFriendsReq(channelName, shareMessage, groupIds, phoneNumbers));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Takes the same fields as createUserChannel, all forwarded unchanged.
     */
    public boolean updateChannelInfo(String channelName, String channelDescription, String channelPicUrl, IamliveStreamingExtensionMessage.channelType channelType, String location) {
        //Modify channel details
        try {
            return transport.send(encoder.updateChannelInfoReq(channelName, channelDescription, channelPicUrl, channelType, location));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * channelInfo is a protocol object built by the caller and sent as is.
     */
    public boolean addAdminsToChannel(String channelName, String addAdminMessage, List<String> adminNumbers, IamliveStreamingExtensionMessage.channelInfo channelInfo) {
        //Invite users to be admins of the channel
        try {
            return transport.send(encoder.addAdminsToChannelReq(channelName, addAdminMessage, adminNumbers, channelInfo));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * A single admin number is removed per call.
     */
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

    /**
     * The int rating goes through toChannelRating, so 0 is sent as unknown and any value outside 0
     * to 5 as one star.
     */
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
     * Cases 0 to 5 map to unknown through five stars. The default maps every other value to one
     * star, not unknown: -1 or 6 become E_ONE_STAR_CHANNEL_RATING, while 0 becomes
     * E_UNKNOWN_CHANNEL_RATING.
     */
    public IamliveStreamingExtensionMessage.channelRating toChannelRating(int stars) {
        IamliveStreamingExtensionMessage.channelRating rating = IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;
        try {
            switch (stars) {
                case 0:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;
                    break;
                case 1:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
                    break;
                case 2:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_TWO_STAR_CHANNEL_RATING;
                    break;
                case 3:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_THREE_STAR_CHANNEL_RATING;
                    break;
                case 4:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_FOUR_STAR_CHANNEL_RATING;
                    break;
                case 5:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_FIVE_STAR_CHANNEL_RATING;
                    break;
                default:
                    rating = IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
            }
        } catch (Exception e) {
            TransactionIds.logException(e);
        }
        return rating;
    }

    public boolean getChannelRatingDetails(String channelId) {
        //Fetch Rating details for Streaming channel
        try {
            return transport.send(encoder.getRatingDetailsofChannelReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Stores the channel id in the shared GroupActivityNotifier.ratingChannelId before sending,
     * overwriting any earlier id. The rating filter uses the same toChannelRating mapping; page
     * size and offset pass through unchanged.
     */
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

    public boolean getMyChannelSubscriberCount(String channelId) {
        //Get Number of subscribers for Owned Channels
        try {
            return transport.send(encoder.getMyChannelNumberofSubscribersReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Stores the channel id in the shared GroupActivityNotifier.subscribersChannelId before
     * sending; a newer call for another channel overwrites it.
     */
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

    /**
     * The report time comes from the caller, not from the clock.
     */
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

    /**
     * Every search flag, filter and paging value is forwarded unchanged; nothing is checked or set
     * by default here.
     */
    public boolean searchChannel(String searchString, boolean isNameSearch, boolean isDescriptionSearch, boolean isLiveOnlyChannelSorting, boolean isPopularitySorting, String locationSearch, int locationDistance, IamliveStreamingExtensionMessage.channelCategory channelCategory, IamliveStreamingExtensionMessage.channelType channelType, boolean isAverageRatingSorting, boolean isNoOfLikesSorting, int pageSize, int offset) {
        //Search Streaming channels
        try {
            return transport.send(encoder.searchChannelReq(searchString, isNameSearch, isDescriptionSearch, isLiveOnlyChannelSorting, isPopularitySorting, locationSearch, locationDistance, channelCategory, channelType, isAverageRatingSorting, isNoOfLikesSorting, pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean deleteChannel(String channelId) {
        //Delete streaming channel
        try {
            return transport.send(encoder.deleteChannelReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean exitAdminFromChannel(String channelId) {
        //Admin exit from a streaming channel
        try {
            return transport.send(encoder.exitAdminFromChannelReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The stop reason is forwarded as free text.
     */
    public boolean stopStreamViewing(String streamId, String reason) {
        //Stop viewing a stream
        try {
            return transport.send(encoder.userStreamStopViewingReq(streamId, reason));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Paging values go straight to the encoder.
     */
    public boolean getStreamViewingUsers(String streamId, int pageSize, int offset) {
        //Fetch the users viewing a stream
        try {
            return transport.send(encoder.streamViewingUsersReq(streamId, pageSize, offset));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The sender profile is a builder supplied by the caller and handed over unbuilt.
     */
    public boolean sendChatInStream(IamliveCommonMessage.sProfile.Builder profile, String streamId, String text) {
        //Send Chat to Users viewing Streaming Channels
        try {
            return transport.send(encoder.sendChatInStreamReq(profile, streamId, text));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean subscribeToChannel(String channelId) {
        //Subscribing a Channel
        try {
            return transport.send(encoder.subscribeToChannelReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean unsubscribeFromChannel(String channelId) {
        //Unsubscribing to a Channel
        try {
            return transport.send(encoder.unSubscribeToChannelReq(channelId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean getStreamViewersCount(String streamId) {
        //Fetch Live Stream viewer count
        try {
            return transport.send(encoder.getStreamViewersCountReq(streamId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Marks the local stream-viewer row offline and records the stop time before sending. The same
     * timestamp goes into both the database and the request, and the local update stays even if
     * the send returns false.
     */
    public boolean stopStream(String streamId) {
        //Stop Live Stream
        try {
            AppConfig.logger.info("Setting offline");
            ContactDirectory.updateStreamViewer(streamId, "streamviewers_streamstatus", "offline");
            AppConfig.logger.info("Setting offline1");
            long time = AppConfig.clock.now();
            ContactDirectory.updateStreamViewer(streamId, "streamviewers_stoptime", String.valueOf(time));
            return transport.send(encoder.userStreamStopReq(streamId, time));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The start time comes from the caller, and nothing is stored locally before the request goes
     * out.
     */
    public boolean startStream(String description, IamliveStreamingExtensionMessage.streamType streamType, List<String> groupIds, List<String> phoneNumbers, List<String> channelIds, boolean recordable, boolean sharable, boolean chatEnable, String sdp, String location, long startTime) {
        //Start a live stream
        try {
            return transport.send(encoder.userStreamStartReq(description, streamType, groupIds, phoneNumbers, channelIds, recordable, sharable, chatEnable, sdp, location, startTime));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a response message from the stream id alone.
     */
    public boolean sendStreamAnswerSdp(String streamId) {
        //Send stream answer SDP to user
        try {
            return transport.send(encoder.sendstreamAnswerSdpToUserRes(streamId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Errors in the stream start and view methods are not logged, only turned into false.
     */
    public boolean startViewingStream(String streamId) {
        //Start viewing a live stream
        try {
            return transport.send(encoder.userStreamStartViewingReq(streamId));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replies to the offer with the caller's answer SDP for the given user and stream.
     */
    public boolean joinStreamOfferSdp(String userId, String streamId, String answerSdp) {
        //Reply to a join live stream offer
        try {
            return transport.send(encoder.joinStreamOfferSdpToUserRes(userId, streamId, answerSdp));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Unlike the call ICE methods, the direction comes in as an enum, so there is no int mapping
     * here.
     */
    public boolean sendIceCandidatesInStream(String sessionId, List<String> iceCandidates, IamliveCommonMessage.sendDirection tos) {
        //Send ICE candidates in streaming
        try {
            return transport.send(encoder.sendIceCandidatesInStreamReq(sessionId, iceCandidates, tos));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Sends only the session id as the acknowledgement.
     */
    public boolean acknowledgeIceCandidatesInStream(String sessionId) {
        //Acknowledge ICE candidates in live stream
        try {
            return transport.send(encoder.sendIceCandidatesInStreamRes(sessionId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean blockNum(String countryCodeAndNum) {
        //Block the provided number
        try {
            // A fresh id maps this request to the number in AppConfig.pendingBlocks, keyed by its
            // decimal string, say "42". The entry is added before sending and is not removed here.
            long transactionId = TransactionIds.nextId();
            AppConfig.pendingBlocks.put(String.valueOf(transactionId), countryCodeAndNum);
            return transport.send(encoder.blockNumReq(countryCodeAndNum, transactionId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    public boolean unblockNum(String countryCodeAndNum) {
        //Unblock the provided number
        try {
            // Same scheme as blockNum, but recorded in AppConfig.pendingUnblocks, so block and
            // unblock replies are matched separately.
            long transactionId = TransactionIds.nextId();
            AppConfig.pendingUnblocks.put(String.valueOf(transactionId), countryCodeAndNum);
            return transport.send(encoder.unblockNumReq(countryCodeAndNum, transactionId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Uses the same instanceId mapping as the other direct-call methods (1 voice, 2 video, else
     * voice), plus the call-waiting flag.
     */
    public boolean sendDirectCall180Ringing(String destMobNum, int instanceId, String callId, boolean isCallWaiting) {
        try {
            IamliveCommonClientServerMessage.callType callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (instanceId == 1) {
                callType = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (instanceId == 2) {
                callType = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            return transport.send(encoder.directAudioVideoCall180RingingReq(destMobNum, callType, callId, isCallWaiting));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Both a destination number and a group id go out, and the caller fills the one that applies.
     */
    public boolean sendTypingIndicator(String dstMobNo, String groupId, boolean istyping) {
        //Send istyping to other user
        try {
            return transport.send(encoder.isTypingReq(dstMobNo, groupId, istyping));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Sends only when refId equals the stored random id and newPwd is non-empty; otherwise it
     * returns false without sending. The value sent is the SHA-256 hex of the stored phone number
     * joined with the new password. For example stored "+15550100" and newPwd "pw" send
     * sha256Hex("+15550100pw"). AppConfig.password gets the new password before the send.
     */
    public boolean updatePassword(String refId, String newPwd) {
        try {
            String identifier = ContactDirectory.getSetting("setings_randomid");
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

    /**
     * The call type comes as an enum, unlike the int-mapped direct-call methods.
     */
    public boolean directAVCallHoldUnHold(String dstMobNu, IamliveCommonClientServerMessage.callType callType, String callId, boolean holdUnhold) {
        try {
            return transport.send(encoder.directAVCallHoldUnHoldReq(dstMobNu, callType, callId, holdUnhold));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * Acknowledges a hold or unhold with the same four fields as the request.
     */
    public boolean directAVCallHoldUnHoldAck(String dstMobNu, IamliveCommonClientServerMessage.callType callType, String callId, boolean holdUnhold) {
        try {
            return transport.send(encoder.directAVCallHoldUnHoldAckReq(dstMobNu, callType, callId, holdUnhold));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * mute is forwarded for the chosen media type only.
     */
    public boolean directAVCallMediaOnOff(String dstMobileNo, IamLiveProto.mediaType mType, String callId, boolean mute) {
        try {
            return transport.send(encoder.directAVCallMediaOnOffReq(dstMobileNo, mType, callId, mute));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * isOldFormat is true exactly when a non-empty conversation id is given, and a null id is sent
     * as an empty string. For example null gives false and "", "" gives false, and "c1" gives true
     * and "c1". Each send gets a new random UUID, the current clock time, E_OUTGOING and an empty
     * message id.
     */
    public boolean sendSms(String dstMobNu, String fromNumber, String smsText, String smsConversationId) {
        try {
            boolean isOldFormat = false;
            if (smsConversationId != null && !smsConversationId.equals("")) {
                isOldFormat = true;
            }
            if (smsConversationId == null) {
                smsConversationId = "";
            }
            String messageId = "";
            // The value looked up for the destination number is passed as the last request field.
            String threadId = ContactDirectory.findByNumber(dstMobNu);
            return transport.send(encoder.sendsmsReq(UUID.randomUUID().toString(), dstMobNu, smsText, AppConfig.clock.now(), IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, fromNumber, isOldFormat, smsConversationId, messageId, threadId));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendSmsStatus(String smsId, IamliveCommonClientServerMessage.smsStatusType statusType, String dstMobNu, String cgi, long statusTime, IamliveCommonClientServerMessage.requestDirection tos, String fromNumber, String messageId) {
        try {
            // The status request always goes out with E_OUTGOING direction; the other fields are
            // forwarded as given.
            return transport.send(encoder.sendsmsStatusReq(smsId, statusType, dstMobNu, cgi, statusTime, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, fromNumber, messageId));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

    /**
     * The timestamp comes from the caller and is forwarded unchanged.
     */
    public boolean deleteChat(String dstMobNu, String chatId, long timestamp) {
        //Delete chat
        try {
            return transport.send(encoder.chatDeleteReq(dstMobNu, chatId, timestamp));
        } catch (Exception e) {
            TransactionIds.logException(e);
            return false;
        }
    }

}
