package com.calbelia.googleproto;

import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;
import com.calbelia.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/*
 * Encoder class instantiates calls for all communication with server
 */
public class Encoder {
    /**
     * phoneNumbers goes out as one string field, not as a list. Any joining of several numbers is
     * up to the caller.
     */
    public ByteArrayOutputStream deleteNumReq(String phoneNumbers) {

        // Every request opens with the same header: the mobile number from AppConfig, the fixed
        // client id "iamlive-Android" and a transaction id. AppConfig.phoneNumber must be set
        // before any encoder call, because a null value makes the setter throw.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // Each call to nextTransactionId draws a new id, so building the same request twice yields
        // two different ids.
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.deleteNumReq.Builder deleteNumReqBuilder = IamLiveProto.deleteNumReq.newBuilder();
        deleteNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        deleteNumReqBuilder.setSPhoneNums(phoneNumbers);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        // Every envelope in this class is stamped with version 1. The type passed to
        // constructRequest must match the payload field set on the envelope.
        msgBuilder.setUVersion(1);
        msgBuilder.setStDeleteNumReq(deleteNumReqBuilder.build());

        // The message type tag is passed separately from the built envelope and has to name the
        // same request that was just set on it.
        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_DELETE_NUM_RQT);
    }
    /**
     * Response messages carry no commHdrs. The transaction id, mobile number and return code are
     * set directly on the message, and the code is always E_200_OK.
     */
    public ByteArrayOutputStream userPendingNotificationsRes() {

        IamLiveProto.userPendingNotificationsRes.Builder userPendingNotificationsResBuilder = IamLiveProto.userPendingNotificationsRes.newBuilder();
        // A new transaction id is drawn for this response rather than reusing the one from the
        // notification it answers.
        userPendingNotificationsResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        userPendingNotificationsResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userPendingNotificationsResBuilder.setSMobNu(AppConfig.phoneNumber);


        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStUserPendingNotificationsRes(userPendingNotificationsResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_USER_PENDING_NOTIFICATIONS_RSP);
    }
    
    /**
     * The caller chooses which category of pending notifications to ask for through the enum
     * argument.
     */
    public ByteArrayOutputStream getMyPendingNotificationsReq(IamLiveProto.pendingNotificationType sPendingNotificationType) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.getMyPendingNotificationsReq.Builder getMyPendingNotificationsReqBuilder = IamLiveProto.getMyPendingNotificationsReq.newBuilder();
        getMyPendingNotificationsReqBuilder.setStHdrs(commHdrsBuilder.build());
        getMyPendingNotificationsReqBuilder.setSPendingNotificationType(sPendingNotificationType);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStGetMyPendingNotificationsReq(getMyPendingNotificationsReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_GET_MY_PENDING_NOTIFICATIONS_RQT);
    }
    public ByteArrayOutputStream setProfileReq(String name, String statusMsg, String presencePicId) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        AppConfig.logger.info("set profile test:"+AppConfig.phoneNumber);
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.setProfileReq.Builder setProfileReqBuilder = IamLiveProto.setProfileReq.newBuilder();
        setProfileReqBuilder.setStHdrs(commHdrsBuilder.build());

        IamliveCommonMessage.sProfile.Builder sprofileBuilder = IamliveCommonMessage.sProfile.newBuilder();
        // Each of these string setters rejects null. The caller must pass an empty string rather
        // than null for any profile value left unset.
        sprofileBuilder.setSUserName(name);
        sprofileBuilder.setSPresenceStatusMsg(statusMsg);
        sprofileBuilder.setSProfilePicId(presencePicId);

        // The builder is passed directly, and protobuf builds it here. Setting profile fields
        // after this line would not reach the request.
        setProfileReqBuilder.setStProfile(sprofileBuilder);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSetProfileReq(setProfileReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SET_PROFILE_RQT);
    }

    public ByteArrayOutputStream getProfileReq(String phoneNumber,long transaction_id) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // Like registerSipUserReq, this takes the transaction id from the caller rather than from
        // TransactionIds. This keeps the id the caller tracks equal to the one on the wire.
        commHdrsBuilder.setUllTransId(transaction_id);

        IamLiveProto.getProfileReq.Builder getProfileReqBuilder = IamLiveProto.getProfileReq.newBuilder();
        getProfileReqBuilder.setStHdrs(commHdrsBuilder.build());
        getProfileReqBuilder.setSMobNum(phoneNumber);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStGetProfileReq(getProfileReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_GET_PROFILE_RQT);
    }

    /**
     * Every string argument here is set unconditionally, so all of them must be non-null,
     * including an empty sdp or location. sBisRecording is sent as given.
     */
    public ByteArrayOutputStream callStartReq(String dstMobileNumber, IamliveCommonClientServerMessage.callType callType,String callId, String sdp,String brand_pin,boolean sBisRecording, String sFromNumber, String sCallContext, String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.callStartReq.Builder callStartReqBuilder = IamLiveProto.callStartReq.newBuilder();
        callStartReqBuilder.setStHdrs(commHdrsBuilder.build());
        callStartReqBuilder.setSDstMobNu(dstMobileNumber);
        callStartReqBuilder.setStCallType(callType);
        callStartReqBuilder.setSCallId(callId);
        callStartReqBuilder.setSSdp(sdp);
        callStartReqBuilder.setBIsRecording(sBisRecording);
        callStartReqBuilder.setSFromNumber(sFromNumber);
        callStartReqBuilder.setSCallContext(sCallContext);
        callStartReqBuilder.setSLocation(sLocation);
        // In this request the brand pin comes from the caller, unlike the incoming-call messages,
        // which read AppConfig.brandPin.
        callStartReqBuilder.setSBrandPin(brand_pin);
        // The OS is always reported as Android, regardless of the arguments.
        callStartReqBuilder.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallStartReq(callStartReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_START_RQT);
    }
    
    /**
     * The brand pin for the end request comes from the caller, like in callStartReq.
     */
    public ByteArrayOutputStream callEndReq(String dstMobileNumber, String callId,String brand_pin) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.callEndReq.Builder callEndReqBuilder = IamLiveProto.callEndReq.newBuilder();
        callEndReqBuilder.setStHdrs(commHdrsBuilder.build());
        callEndReqBuilder.setSDstMobNu(dstMobileNumber);
        callEndReqBuilder.setSCallId(callId);
        callEndReqBuilder.setSBrandPin(brand_pin);


        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallEndReq(callEndReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_END_RQT);
    }

    /**
     * This is a fixed acknowledgement that always returns E_200_OK. It needs no input beyond
     * AppConfig.phoneNumber.
     */
    public ByteArrayOutputStream callAnswerRes() {

        IamLiveProto.callAnswerRes.Builder callAnswerResBuilder = IamLiveProto.callAnswerRes.newBuilder();
        callAnswerResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        callAnswerResBuilder.setSMobNu(AppConfig.phoneNumber);
        callAnswerResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallAnswerRes(callAnswerResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_ANSWER_RSP);
    }

    /**
     * This is a fixed acknowledgement with E_200_OK and a newly drawn transaction id.
     */
    public ByteArrayOutputStream callEndedRes() {

        IamLiveProto.callEndedRes.Builder callEndedResBuilder = IamLiveProto.callEndedRes.newBuilder();
        callEndedResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        callEndedResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        callEndedResBuilder.setSMobNu(AppConfig.phoneNumber);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallEndedRes(callEndedResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_ENDED_RSP);
    }

    /**
     * This acknowledges with E_200_OK for the given call id. A null sCallId would be rejected by
     * the setter.
     */
    public ByteArrayOutputStream callInfoSyncRes(String sCalId) {

        IamLiveProto.callInfoSyncRes.Builder callInfoSyncResBuilder = IamLiveProto.callInfoSyncRes.newBuilder();
        callInfoSyncResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        callInfoSyncResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        callInfoSyncResBuilder.setSMobNu(AppConfig.phoneNumber);
        callInfoSyncResBuilder.setSCallId(sCalId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallInfoSyncRes(callInfoSyncResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_INFO_SYNC_RSP);
    }

    /**
     * This is a fixed E_200_OK acknowledgement with no call id, unlike the incoming-call
     * responses.
     */
    public ByteArrayOutputStream callSessionInProgressSdpRes() {

        IamLiveProto.callSessionInProgressSdpRes.Builder callSessionInProgressSdpResBuilder = IamLiveProto.callSessionInProgressSdpRes.newBuilder();
        callSessionInProgressSdpResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        callSessionInProgressSdpResBuilder.setSMobNu(AppConfig.phoneNumber);

        callSessionInProgressSdpResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStCallSessionInProgressSdpRes(callSessionInProgressSdpResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_CALL_SESSION_IN_PROGRESS_SDP_RSP);
    }
    /**
     * This acknowledges an incoming call start with E_200_OK. It also includes the call and
     * destination numbers and the configured brand pin.
     */
    public ByteArrayOutputStream incomingCallStartRes(String callId, String dstNumber) {

        IamLiveProto.incomingCallStartRes.Builder incomingCallStartResBuilder = IamLiveProto.incomingCallStartRes.newBuilder();
        incomingCallStartResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        incomingCallStartResBuilder.setSMobNu(AppConfig.phoneNumber);
        incomingCallStartResBuilder.setSCallId(callId);
        incomingCallStartResBuilder.setSDstNumber(dstNumber);
        // The brand pin is taken from AppConfig.brandPin, as in incomingCallEndReq.
        incomingCallStartResBuilder.setSBrandPin(AppConfig.brandPin);
        incomingCallStartResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallStartRes(incomingCallStartResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_START_RSP);
    }
    
   
    
    /**
     * This is used to send local ICE candidates for a call. Both the plain and the JSON candidate
     * lists are sent, along with the direction.
     */
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallReq(String dstMobileNumber, String sCallId,List<String> iceCandidates, IamliveCommonMessage.sendDirection sDirection,List<String> sJsonIceCandidates) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber); 
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.sendIceCandidatesInIncomingCallReq.Builder sendIceCandidatesInIncomingCallReq = IamLiveProto.sendIceCandidatesInIncomingCallReq.newBuilder();
        sendIceCandidatesInIncomingCallReq.setStHdrs(commHdrsBuilder.build());
        sendIceCandidatesInIncomingCallReq.setSDstNumber(dstMobileNumber);        
        // addAll copies every element of the list. An empty list adds no candidates, while a null
        // list or a null element makes the protobuf builder throw.
        sendIceCandidatesInIncomingCallReq.addAllSIceCandidates(iceCandidates);
        sendIceCandidatesInIncomingCallReq.setSDirection(sDirection);
        sendIceCandidatesInIncomingCallReq.setSCallId(sCallId);
        // The JSON candidate list follows the same rules as iceCandidates above: empty adds
        // nothing, null fails.
        sendIceCandidatesInIncomingCallReq.addAllSJsonIceCandidates(sJsonIceCandidates);
        // If the call id has no entry in mediaServerIds, an empty string is sent instead of
        // leaving the field out. Protobuf setters reject null, so a null from the map must never
        // reach this setter.
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
            sendIceCandidatesInIncomingCallReq.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
            sendIceCandidatesInIncomingCallReq.setSMediaServerId("");
        }
        
        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSendIceCandidatesInIncomingCallReq(sendIceCandidatesInIncomingCallReq.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RQT);
    }
    
    public ByteArrayOutputStream sendIceCandidatesInIncomingCallRes(String sCallId,long transactionId) {

        IamLiveProto.sendIceCandidatesInIncomingCallRes.Builder sendIceCandidatesInIncomingCallRes = IamLiveProto.sendIceCandidatesInIncomingCallRes.newBuilder();
        // The response echoes the transaction id the caller passes in. The reply therefore carries
        // the same id as the request it answers.
        sendIceCandidatesInIncomingCallRes.setUllTransId(transactionId);
        sendIceCandidatesInIncomingCallRes.setSMobNu(AppConfig.phoneNumber);
        sendIceCandidatesInIncomingCallRes.setSCallId(sCallId);
        sendIceCandidatesInIncomingCallRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSendIceCandidatesInIncomingCallRes(sendIceCandidatesInIncomingCallRes.build());
        AppConfig.logger.info("sending sendIceCandidatesInIncomingCallRes");
        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_RSP);
    }

    /**
     * answertime is sent as given. Together with the call id, it is also written to the log before
     * the message is built.
     */
    public ByteArrayOutputStream incomingCallAnswerReq(String dstMobileNumber,IamliveCommonClientServerMessage.callType callType,String sCallId, String sSdp,long answertime,boolean sBisRecording,String sCallContext,String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.incomingCallAnswerReq.Builder incomingCallAnswerReqBuilder = IamLiveProto.incomingCallAnswerReq.newBuilder();
        incomingCallAnswerReqBuilder.setStHdrs(commHdrsBuilder.build());
        incomingCallAnswerReqBuilder.setSDstMobNu(dstMobileNumber);
        incomingCallAnswerReqBuilder.setStCallType(callType);
        incomingCallAnswerReqBuilder.setSCallId(sCallId);
        incomingCallAnswerReqBuilder.setSSdp(sSdp);
        incomingCallAnswerReqBuilder.setUllAnswerTime(answertime);
        incomingCallAnswerReqBuilder.setBIsRecording(sBisRecording);
        incomingCallAnswerReqBuilder.setSCallContext(sCallContext);
        incomingCallAnswerReqBuilder.setSLocation(sLocation);
        // The media server id is chosen the same way as in sendIceCandidatesInIncomingCallReq: the
        // mapped value for this call id, or an empty string if there is none.
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
            incomingCallAnswerReqBuilder.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
            incomingCallAnswerReqBuilder.setSMediaServerId("");
        }
        AppConfig.logger.info("incoming answertime CallId:"+sCallId);
        AppConfig.logger.info("incoming answertime:"+answertime);
        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallAnswerReq(incomingCallAnswerReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ANSWER_RQT);
    }
    
    /**
     * This is an E_200_OK acknowledgement for the given call id with a newly drawn transaction id.
     */
    public ByteArrayOutputStream incomingCallAnswerRes(String sCallId) {

        IamLiveProto.incomingCallAnswerRes.Builder incomingCallAnswerResBuilder = IamLiveProto.incomingCallAnswerRes.newBuilder();
        incomingCallAnswerResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        incomingCallAnswerResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallAnswerResBuilder.setSMobNu(AppConfig.phoneNumber);
        incomingCallAnswerResBuilder.setSCallId(sCallId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallAnswerRes(incomingCallAnswerResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ANSWER_RSP);
    }

    /**
     * This ends an incoming call. The call type, call id, stop time, context and location are
     * copied from the arguments.
     */
    public ByteArrayOutputStream incomingCallEndReq(String dstMobileNumber,IamliveCommonClientServerMessage.callType callType,String sCallId, long UllStopTime,int ulwCallDuration,
			String ullServerStopTime,String sCallContext,String sLocation) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.incomingCallEndReq.Builder incomingCallEndReqBuilder = IamLiveProto.incomingCallEndReq.newBuilder();
        incomingCallEndReqBuilder.setStHdrs(commHdrsBuilder.build());
        incomingCallEndReqBuilder.setSDstMobNu(dstMobileNumber);
        incomingCallEndReqBuilder.setStCallType(callType);
        incomingCallEndReqBuilder.setSCallId(sCallId);
        // The brand pin comes from AppConfig.brandPin, not from a parameter. Whatever is
        // configured when this runs is what gets sent.
        incomingCallEndReqBuilder.setSBrandPin(AppConfig.brandPin);
        
        // Only UllStopTime is written to the message. Of the timing arguments, ulwCallDuration and
        // ullServerStopTime are never placed into it.
        incomingCallEndReqBuilder.setSStopTime(UllStopTime);
        
        incomingCallEndReqBuilder.setSCallContext(sCallContext);
        incomingCallEndReqBuilder.setSLocation(sLocation);
        // The media server id is chosen the same way as for the answer request, keyed by sCallId.
        if(AppConfig.mediaServerIds.containsKey(sCallId)) {
        	incomingCallEndReqBuilder.setSMediaServerId(AppConfig.mediaServerIds.get(sCallId));
        } else {
        	incomingCallEndReqBuilder.setSMediaServerId("");
        }        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndReq(incomingCallEndReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_END_RQT);
    }

    /**
     * This is an E_200_OK acknowledgement that also carries the caller's return phrase, which must
     * not be null.
     */
    public ByteArrayOutputStream incomingCallEndRes(String sCallId, String sReturnPhrase) {

        IamLiveProto.incomingCallEndRes.Builder incomingCallEndResBuilder = IamLiveProto.incomingCallEndRes.newBuilder();
        incomingCallEndResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        incomingCallEndResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallEndResBuilder.setSMobNu(AppConfig.phoneNumber);
        incomingCallEndResBuilder.setSCallId(sCallId);
        incomingCallEndResBuilder.setSReturnPhrase(sReturnPhrase);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndRes(incomingCallEndResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_END_RSP);
    }

    /**
     * This is an E_200_OK acknowledgement for the given call id.
     */
    public ByteArrayOutputStream incomingCallEndedRes(String sCallId) {

        IamLiveProto.incomingCallEndedRes.Builder incomingCallEndedResBuilder = IamLiveProto.incomingCallEndedRes.newBuilder();
        incomingCallEndedResBuilder.setUllTransId(TransactionIds.nextTransactionId());
        incomingCallEndedResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        incomingCallEndedResBuilder.setSMobNu(AppConfig.phoneNumber);
        incomingCallEndedResBuilder.setSCallId(sCallId);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStIncomingCallEndedRes(incomingCallEndedResBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_INCOMING_CALL_ENDED_RSP);
    }
    
    /**
     * sipPassword may be rewritten below depending on a stored setting, so the value sent can
     * differ from the value passed in.
     */
    public ByteArrayOutputStream registerSipUserReq(String sipUserName, String sipPassword, String sipServerName, int sSipServerPort, String sBrandPin,long transactionId) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // This uses the caller's transaction id instead of drawing a new one. The caller can then
        // pair the server's reply with the id it already holds.
        commHdrsBuilder.setUllTransId(transactionId);

        // Only when this stored setting equals 2 is the plain password replaced before it is sent.
        // Any other value, including whatever the lookup yields for an unset key, sends
        // sipPassword unchanged.
        if (ContactDirectory.getIntSetting("setings_needupdatedpassword") == 2)  {
            // The hash input is the user name directly followed by the password, with no
            // separator. For user "u1" and password "pw" the digest of the string "u1pw" is sent,
            // so changing the order or adding a delimiter produces a different value. This must
            // run before setSPassword below, because the builder copies the string at that call.
            sipPassword = MediaUtils.sha256Hex(sipUserName + sipPassword);
        }

        IamLiveProto.registerSipUserReq.Builder registerSipUserReqBuilder = IamLiveProto.registerSipUserReq.newBuilder();
        registerSipUserReqBuilder.setStHdrs(commHdrsBuilder.build());
        registerSipUserReqBuilder.setSUserName(sipUserName);
        registerSipUserReqBuilder.setSPassword(sipPassword);
        registerSipUserReqBuilder.setSSipServerAddress(sipServerName);
        registerSipUserReqBuilder.setSSipServerPort(sSipServerPort);
        registerSipUserReqBuilder.setSBrandPin(sBrandPin);
        // The OS is always reported as Android, as in callStartReq.
        registerSipUserReqBuilder.setStOSName(IamliveCommonClientServerMessage.osType.E_ANDROID);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStRegisterSipUserReq(registerSipUserReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_REGISTER_SIP_USER_RQT);
    }
    
    /**
     * This is a fixed E_200_OK acknowledgement with a newly drawn transaction id.
     */
    public ByteArrayOutputStream sipUserEventRes() {

        IamLiveProto.sipUserEventRes.Builder sipUserEventRes = IamLiveProto.sipUserEventRes.newBuilder();
        sipUserEventRes.setUllTransId(TransactionIds.nextTransactionId());
        sipUserEventRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        sipUserEventRes.setSMobNu(AppConfig.phoneNumber);
        

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStSipUserEventRes(sipUserEventRes.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_SIP_USER_EVENT_RSP);
    }

    /**
     * Update Brand Pin Urls
     * **/
    public ByteArrayOutputStream updateBrandPinUrlsReq(String sAdminUserName, String sAdminPassword,
			String sBrandPin, String sBrandPinUrl,String sBrandPinUrlValue) {

        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.phoneNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.nextTransactionId());

        IamLiveProto.updateBrandPinUrlsReq.Builder updateBrandPinUrlsReqBuilder = IamLiveProto.updateBrandPinUrlsReq.newBuilder();
        updateBrandPinUrlsReqBuilder.setStHdrs(commHdrsBuilder.build());
        updateBrandPinUrlsReqBuilder.setSAdminUserName(sAdminUserName);
        updateBrandPinUrlsReqBuilder.setSAdminPassword(sAdminPassword);
        updateBrandPinUrlsReqBuilder.setSBrandPin(sBrandPin);
        
        // Exactly one name/value pair is added per request. Sending several URLs means calling
        // this method once for each.
        IamLiveProto.brandPinUrl.Builder brandPinUrl = IamLiveProto.brandPinUrl.newBuilder();
    	brandPinUrl.setSName(sBrandPinUrl);
    	brandPinUrl.setSValue(sBrandPinUrlValue);        	

    	// This adds the builder itself, which protobuf builds at this point. Changes made to
    	// brandPinUrl after this line are not carried into the request.
    	updateBrandPinUrlsReqBuilder.addSBrandPinUrls(brandPinUrl);

        IamLiveProto.msg.Builder msgBuilder = IamLiveProto.msg.newBuilder();
        msgBuilder.setUVersion(1);
        msgBuilder.setStUpdateBrandPinUrlsReq(updateBrandPinUrlsReqBuilder.build());

        return constructRequest(msgBuilder.build(), IamLiveProto.msgType.E_UPDATE_BRAND_PIN_URLS_RQT);
    } 
}
