package com.calbelia.googleproto;

import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;
import com.calbelia.util.SequenceCounter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/*
 * Builds protocol request and response messages: brand pin URLs, server details,
 * direct audio/video call signalling, and group and one-to-one chat requests.
 */
public class Encoder {


    public ByteArrayOutputStream getBrandPinUrlsCountReq(String brandPin) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        // TransactionIds.next() is called once per message, so every encoded request gets its own
        // id, even when the same brand pin is asked for twice.
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.getBrandPinUrlsCountReq.Builder getBrandPinUrlsCountReq = IamLiveProto.getBrandPinUrlsCountReq.newBuilder();
        getBrandPinUrlsCountReq.setStHdrs(commHdrs.build());
        getBrandPinUrlsCountReq.setSBrandPin(brandPin);
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        // Every envelope built in this class uses version 1.
        msg.setUVersion(1);
        msg.setStGetBrandPinUrlsCountReq(getBrandPinUrlsCountReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_BRAND_PIN_URLS_COUNT_RQT);
    }

    public ByteArrayOutputStream getBrandPinUrlsReq(String brandPin) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.getBrandPinUrlsReq.Builder getBrandPinUrlsReq = IamLiveProto.getBrandPinUrlsReq.newBuilder();
        getBrandPinUrlsReq.setStHdrs(commHdrs.build());
        getBrandPinUrlsReq.setSBrandPin(brandPin);
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStGetBrandPinUrlsReq(getBrandPinUrlsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_BRAND_PIN_URLS_RQT);
    }

    /**
     * Admin credentials travel inside the request body. The urls list is appended as it is, so
     * duplicates are sent as duplicates, and an empty list adds no names.
     */
    public ByteArrayOutputStream delBrandPinUrlsReq(String adminUsername, String adminPassword,
                                                    String brandPin, List<String> urls) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.delBrandPinUrlsReq.Builder delBrandPinUrlsReq = IamLiveProto.delBrandPinUrlsReq.newBuilder();
        delBrandPinUrlsReq.setStHdrs(commHdrs.build());
        delBrandPinUrlsReq.setSAdminUserName(adminUsername);
        delBrandPinUrlsReq.setSAdminPassword(adminPassword);
        delBrandPinUrlsReq.setSBrandPin(brandPin);
        delBrandPinUrlsReq.addAllSBrandPinUrlNames(urls);

        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStDelBrandPinUrlsReq(delBrandPinUrlsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_DEL_BRAND_PIN_URLS_RQT);

    }

    /**
     * The only request with an empty body: the header alone identifies the caller.
     */
    public ByteArrayOutputStream getServerDetailsReq() {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.getServerDetailsReq.Builder getServerDetailsReq = IamLiveProto.getServerDetailsReq.newBuilder();
        getServerDetailsReq.setStHdrs(commHdrs.build());
        IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
        msg.setUVersion(1);
        msg.setStGetServerDetailsReq(getServerDetailsReq.build());
        return constructRequest(msg.build(), IamLiveProto.msgType.E_GET_SERVER_DETAILS_RQT);
    }


    /**
     * Links a recorded file name to callId so the server can match the recording to its call.
     */
    public ByteArrayOutputStream setCallRecFileNameReq(String callId, String fileName) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.setCallRecFileNameReq.Builder setCallRecFileNameReq = IamLiveProto.setCallRecFileNameReq.newBuilder();
        setCallRecFileNameReq.setStHdrs(commHdrs.build());
        setCallRecFileNameReq.setSCallId(callId);
        setCallRecFileNameReq.setSFileName(fileName);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSetCallRecFileNameReq(setCallRecFileNameReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SET_CALL_RECORDING_FILE_NAME_RQT);

    }

    /**
     * Every request method follows the same order: a header with the own number, the fixed client
     * id and a fresh transaction id; then the typed body; then a version-1 envelope passed to
     * constructRequest with the matching message type. The type constant must match the body that
     * is set, or the envelope and payload disagree.
     */
    public ByteArrayOutputStream directAudioVideoCallStartReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, String sdp, boolean callActive, long startTime, boolean isRecording, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.directAudioVideoCallStartReq.Builder directAudioVideoCallStartReq = IamLiveProto.directAudioVideoCallStartReq.newBuilder();
        directAudioVideoCallStartReq.setStHdrs(commHdrs.build());
        directAudioVideoCallStartReq.setSDstMobNu(destMobNum);
        directAudioVideoCallStartReq.setStCallType(callType);
        directAudioVideoCallStartReq.setSCallId(callId);
        directAudioVideoCallStartReq.setSSdp(sdp);
        directAudioVideoCallStartReq.setSCallActive(callActive);
        directAudioVideoCallStartReq.setSStartTime(startTime);
        directAudioVideoCallStartReq.setBIsRecording(isRecording);
        directAudioVideoCallStartReq.setSCallContext(callContext);
        directAudioVideoCallStartReq.setSLocation(location);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallStartReq(directAudioVideoCallStartReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);

    }


    /**
     * Responses carry no commHdrs block. The transaction id, the return code and the own number
     * are set directly on the response, and the code is always E_200_OK.
     */
    public ByteArrayOutputStream directAudioVideoCallStartRes(String callId) {

        IamLiveProto.directAudioVideoCallStartRes.Builder directAudioVideoCallStartRes = IamLiveProto.directAudioVideoCallStartRes.newBuilder();
        directAudioVideoCallStartRes.setUllTransId(TransactionIds.next());
        directAudioVideoCallStartRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallStartRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallStartRes.setSCallId(callId);
        // This response always reports recording as true, whatever the request carried.
        directAudioVideoCallStartRes.setBIsRecording(true);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallStartRes(directAudioVideoCallStartRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
    }


    public ByteArrayOutputStream directAudioVideoCallAnswerReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, String sdp, long answerTime, boolean isRecording, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.directAudioVideoCallAnswerReq.Builder directAudioVideoCallAnswerReq = IamLiveProto.directAudioVideoCallAnswerReq.newBuilder();
        directAudioVideoCallAnswerReq.setStHdrs(commHdrs.build());
        directAudioVideoCallAnswerReq.setSDstMobNu(destMobNum);
        directAudioVideoCallAnswerReq.setStCallType(callType);
        directAudioVideoCallAnswerReq.setSCallId(callId);
        directAudioVideoCallAnswerReq.setSSdp(sdp);
        directAudioVideoCallAnswerReq.setUllAnswerTime(answerTime);
        directAudioVideoCallAnswerReq.setBIsRecording(isRecording);
        directAudioVideoCallAnswerReq.setSCallContext(callContext);
        directAudioVideoCallAnswerReq.setSLocation(location);


        // These two log lines are only diagnostic and do not affect the encoded message.
        AppConfig.logger.info("answertime CallId:" + callId);
        AppConfig.logger.info("answertime:" + answerTime);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallAnswerReq(directAudioVideoCallAnswerReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT);

    }


    public ByteArrayOutputStream directAudioVideoCallAnswerRes(String callId) {

        IamLiveProto.directAudioVideoCallAnswerRes.Builder directAudioVideoCallAnswerRes = IamLiveProto.directAudioVideoCallAnswerRes.newBuilder();
        directAudioVideoCallAnswerRes.setUllTransId(TransactionIds.next());
        directAudioVideoCallAnswerRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallAnswerRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallAnswerRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallAnswerRes(directAudioVideoCallAnswerRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP);
    }

    /**
     * Builds the call-end request. callContext is accepted but is not placed in the message; only
     * location is set.
     */
    public ByteArrayOutputStream directAudioVideoCallEndReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, long endTime, int endStatus, String endReason, String callContext, String location) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.directAudioVideoCallEndReq.Builder directAudioVideoCallEndReq = IamLiveProto.directAudioVideoCallEndReq.newBuilder();
        directAudioVideoCallEndReq.setStHdrs(commHdrs.build());
        directAudioVideoCallEndReq.setSDstMobNu(destMobNum);
        directAudioVideoCallEndReq.setStCallType(callType);
        directAudioVideoCallEndReq.setSCallId(callId);
        directAudioVideoCallEndReq.setSStopTime(endTime);
        directAudioVideoCallEndReq.setUEndStatus(endStatus);
        directAudioVideoCallEndReq.setSEndReason(endReason);
        directAudioVideoCallEndReq.setSLocation(location);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallEndReq(directAudioVideoCallEndReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT);
    }

    //response
    public ByteArrayOutputStream directAudioVideoCallEndRes(String callId) {
        IamLiveProto.directAudioVideoCallEndRes.Builder directAudioVideoCallEndRes = IamLiveProto.directAudioVideoCallEndRes.newBuilder();
        directAudioVideoCallEndRes.setUllTransId(TransactionIds.next());
        directAudioVideoCallEndRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCallEndRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCallEndRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCallEndRes(directAudioVideoCallEndRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP);
    }


    //request
    public ByteArrayOutputStream sendIceCandidatesInDirectAVCallReq(String destMobNum, List<String> iceCandidates, IamliveCommonMessage.sendDirection sendDirection, String callId, List<String> candidates) {
        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.sendIceCandidatesInDirectAVCallReq.Builder sendIceCandidatesInDirectAVCallReq = IamLiveProto.sendIceCandidatesInDirectAVCallReq.newBuilder();
        sendIceCandidatesInDirectAVCallReq.setStHdrs(commHdrs.build());
        sendIceCandidatesInDirectAVCallReq.setSDstNumber(destMobNum);
        sendIceCandidatesInDirectAVCallReq.addAllSIceCandidates(iceCandidates);
        sendIceCandidatesInDirectAVCallReq.setSDirection(sendDirection);
        sendIceCandidatesInDirectAVCallReq.setSCallId(callId);
        sendIceCandidatesInDirectAVCallReq.addAllSJsonIceCandidates(candidates);


        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSendIceCandidatesInDirectAVCallReq(sendIceCandidatesInDirectAVCallReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT);
    }

    //response
    public ByteArrayOutputStream sendIceCandidatesInDirectAVCallRes(String callId, long ullTransId) {
        IamLiveProto.sendIceCandidatesInDirectAVCallRes.Builder sendIceCandidatesInDirectAVCallRes = IamLiveProto.sendIceCandidatesInDirectAVCallRes.newBuilder();
        sendIceCandidatesInDirectAVCallRes.setUllTransId(ullTransId);
        sendIceCandidatesInDirectAVCallRes.setSMobNu(AppConfig.mobileNumber);
        sendIceCandidatesInDirectAVCallRes.setSCallId(callId);
        sendIceCandidatesInDirectAVCallRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStSendIceCandidatesInDirectAVCallRes(sendIceCandidatesInDirectAVCallRes.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RSP);
    }


    /**
     * callWaitingScreen is sent as the call-waiting flag, so the peer can tell a ringing call
     * apart from one waiting behind an active call.
     */
    public ByteArrayOutputStream directAudioVideoCall180RingingReq(String destMobNum, IamliveCommonClientServerMessage.callType callType, String callId, boolean callWaitingScreen) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());

        IamLiveProto.directAudioVideoCall180RingingReq.Builder directAudioVideoCall180RingingReq = IamLiveProto.directAudioVideoCall180RingingReq.newBuilder();
        directAudioVideoCall180RingingReq.setStHdrs(commHdrs.build());
        directAudioVideoCall180RingingReq.setSDstMobNu(destMobNum);
        directAudioVideoCall180RingingReq.setStCallType(callType);
        directAudioVideoCall180RingingReq.setSCallId(callId);
        directAudioVideoCall180RingingReq.setBIsCallWaiting(callWaitingScreen);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCall180RingingReq(directAudioVideoCall180RingingReq.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT);

    }

    //response
    public ByteArrayOutputStream directAudioVideoCall180RingingRes(String callId) {

        IamLiveProto.directAudioVideoCall180RingingRes.Builder directAudioVideoCall180RingingRes = IamLiveProto.directAudioVideoCall180RingingRes.newBuilder();
        directAudioVideoCall180RingingRes.setUllTransId(TransactionIds.next());
        directAudioVideoCall180RingingRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        directAudioVideoCall180RingingRes.setSMobNu(AppConfig.mobileNumber);
        directAudioVideoCall180RingingRes.setSCallId(callId);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStDirectAudioVideoCall180RingingRes(directAudioVideoCall180RingingRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP);
    }

    /**
     * Acknowledges a profile-change notice for destMobNum. The own number is sent as the sender
     * and destMobNum as the user whose profile changed.
     */
    public ByteArrayOutputStream userProfileChangedRes(String destMobNum) {

        IamLiveProto.userProfileChangedRes.Builder userProfileChangedRes = IamLiveProto.userProfileChangedRes.newBuilder();
        userProfileChangedRes.setUllTransId(TransactionIds.next());
        userProfileChangedRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userProfileChangedRes.setSMobNu(AppConfig.mobileNumber);
        userProfileChangedRes.setSProfileUserMobNu(destMobNum);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStUserProfileChangedRes(userProfileChangedRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_USER_PROFILE_CHANGED_RSP);
    }


    /**
     * Acknowledges that destMobNum has joined. The own number is sent as the sender and destMobNum
     * as the joined user.
     */
    public ByteArrayOutputStream userJoinedRes(String destMobNum) {

        IamLiveProto.userJoinedRes.Builder userJoinedRes = IamLiveProto.userJoinedRes.newBuilder();
        userJoinedRes.setUllTransId(TransactionIds.next());
        userJoinedRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userJoinedRes.setSMobNu(AppConfig.mobileNumber);
        userJoinedRes.setSJoinedUserMobNu(destMobNum);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStUserJoinedRes(userJoinedRes.build());

        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_USER_JOINED_RSP);
    }

    /**
     * Builds a one-to-one chat request and also records the message locally. filePath must not be
     * null: the empty string means "no attachment", and any other value is read from disk for its
     * size. data must not be null, because its length is taken before it is set.
     */
    public ByteArrayOutputStream sendChatReq(String chatId, String DestMobNum, String data, long chatTime, IamLiveProto.chatType chatType, String filePath, String thumbnailz, String contentType, String fileName, String replyChatId) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.chatReq.Builder chatReq = IamLiveProto.chatReq.newBuilder();
        chatReq.setStHdrs(commHdrs.build());
        chatReq.setSDstMobNu(DestMobNum);
        chatReq.setUChatID(chatId);
        // Post-increment: the message carries the current counter value, and the counter then
        // moves on. For example, if seqNum is 7, this message carries 7 and the next one gets 8.
        // Each call to sendChatReq or sendGroupChatReq uses up one number from the same shared
        // counter.
        chatReq.setUSeqNum(SequenceCounter.seqNum++);
        chatReq.setUSendTime(chatTime);
        chatReq.setStChatType(chatType);
        // DataLen is data.length(), which counts Java UTF-16 chars, not encoded bytes. For
        // example, "héllo" gives 5.
        chatReq.setDataLen(data.length());
        chatReq.setData(data);
        chatReq.setReportsReq(1);
        chatReq.setSOldChatId(replyChatId);
        chatReq.setSThumbnailUrl(thumbnailz);
        chatReq.setSContentType(contentType);
        chatReq.setSFileName(fileName);
        // Only a non-empty path is treated as a file transfer. For a plain text message the
        // file-size field is left unset.
        if(!filePath.equals("")) {
            File file = new File(filePath);
            // File.length() returns 0 when the path does not exist, so a missing file is sent with
            // size 0 rather than failing.
            long fileLength = file.length();
            AppConfig.logger.info("filelength:" + fileLength);
            chatReq.setUFileSize((int) fileLength);
        }
        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStChatReq(chatReq.build());
        // store the outgoing message locally before it is sent
        ContactDirectory.saveChatMessage(chatId, data, chatTime, 0, 1, 0, DestMobNum, "", chatType.ordinal(), filePath, "", "", fileName, 0L, false, replyChatId);
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_CHAT_RQT);
    }

    /**
     * Group version of sendChatReq with the same null and empty rules for filePath and data. It
     * sets the group id instead of a destination number, and it sets no reply id on the wire,
     * although replyChatId is still saved locally.
     */
    public ByteArrayOutputStream sendGroupChatReq(String chatId, String grpNo, String data, long chatTime, IamLiveProto.chatType chatType, String filePath, String thumbnailz, String contentType, String fileName, String replyChatId) {

        IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrs.setSMobNu(AppConfig.mobileNumber);
        commHdrs.setSClientId("iamlive-Android");
        commHdrs.setUllTransId(TransactionIds.next());
        IamLiveProto.groupChatReq.Builder chatReq = IamLiveProto.groupChatReq.newBuilder();
        chatReq.setStHdrs(commHdrs.build());
        chatReq.setSGroupID(grpNo);
        chatReq.setUChatID(chatId);
        chatReq.setUSeqNum(SequenceCounter.seqNum++);
        chatReq.setUSendTime(chatTime);
        chatReq.setStChatType(chatType);
        chatReq.setDataLen(data.length());
        chatReq.setData(data);
        chatReq.setReportsReq(1);
        chatReq.setSThumbnailUrl(thumbnailz);
        chatReq.setSContentType(contentType);
        chatReq.setSFileName(fileName);
        // Same rule as the one-to-one chat: an empty path means no file, so there is no size, only
        // a log line.
        if(!filePath.equals("")) {
            File file = new File(filePath);
            long fileLength = file.length();
            AppConfig.logger.info("filelength:" + fileLength);
            chatReq.setUFileSize((int) fileLength);
        }
        else {
            AppConfig.logger.info("filelength not a file transfer");
        }

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStGroupChatReq(chatReq.build());
        // store the outgoing group message locally before it is sent
        ContactDirectory.saveChatMessage(chatId, data, chatTime, 0, 1, 1, AppConfig.mobileNumber, grpNo, chatType.ordinal(), filePath, "", "", fileName, 0L, false, replyChatId);
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_GROUP_CHAT_RQT);
    }

    /**
     * msgId is not used. Only chatId identifies the acknowledged chat, and a new transaction id is
     * taken for this response.
     */
    public ByteArrayOutputStream sendChatResponse(String msgId, String chatId) {
        IamLiveProto.chatRes.Builder chatRes = IamLiveProto.chatRes.newBuilder();
        chatRes.setUllTransId(TransactionIds.next());
        chatRes.setSMobNu(AppConfig.mobileNumber);
        chatRes.setUChatID(chatId);
        chatRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamLiveProto.msg.Builder stMsg = IamLiveProto.msg.newBuilder();
        stMsg.setUVersion(1);
        stMsg.setStChatRes(chatRes.build());
        return constructRequest(stMsg.build(), IamLiveProto.msgType.E_CHAT_RSP);
    }

}
