package com.calbelia.googleproto;

import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Builds the outgoing protobuf frames for chat, group chat, presence and SMS traffic. Each method
 * fills one inner message, wraps it in an IamLiveProto.msg with version 1, and hands it to
 * constructRequest together with the matching msgType. The msgType passed there must agree with
 * the field set on the wrapper, because the two are chosen independently in every method.
 */
public class Encoder {

    /**
     * This is a reply to a peer's read notice, so it carries its own transaction id and an
     * E_200_OK return code instead of common headers. The SMobNu argument is not read; the sender
     * is always AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream chatReadRes(java.lang.String SMobNu, java.lang.String uChatId) {
        IamLiveProto.msg.Builder requestMessage;
        IamLiveProto.chatReadRes.Builder request;

        request = IamLiveProto.chatReadRes.newBuilder();
        // TransactionIds.next() is called once per message, so every frame built here gets a fresh
        // id, even when the same chat id is acknowledged twice.
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        // Every frame in this class is stamped with version 1.
        requestMessage.setUVersion(1);
        requestMessage.setStChatReadRes(request.build());

        return constructRequest(requestMessage.build(),IamLiveProto.msgType.E_CHAT_READ_RSP);
    }

    public ByteArrayOutputStream groupChatReadRes(java.lang.String SMobNu, java.lang.String groupId,java.lang.String uChatId) {
        IamLiveProto.msg.Builder requestMessage;
        IamLiveProto.groupChatReadRes.Builder request;

        request = IamLiveProto.groupChatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);


        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatReadRes(request.build());

        return constructRequest(requestMessage.build(),IamLiveProto.msgType.E_GROUP_CHAT_READ_RSP);
    }

    /**
     * Requests carry a commHdrs block with the local number, the fixed client id and a new
     * transaction id. Responses instead set the transaction id and number directly on the body.
     * Despite its name, selfMobileNumber is sent as the destination number.
     */
    public ByteArrayOutputStream sendChatDeliveryRequest(java.lang.String selfMobileNumber, java.lang.String uChatId, long uDeliverytime) {
        IamLiveProto.chatDeliveryReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");

        headers.setUllTransId(TransactionIds.next());
        request = IamLiveProto.chatDeliveryReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(selfMobileNumber);
        request.setUChatID(uChatId);
        request.setUDeliveryTime(uDeliverytime);
        // The value 1 is set on every delivery request, both one-to-one and group.
        request.setReportsRsp(1);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatDeliveryReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_DELIVERY_RQT);
    }

    /**
     * Read requests reuse the header layout of delivery requests. uReadTime is passed through
     * unchanged in whatever unit the caller uses.
     */
    public ByteArrayOutputStream chatReadReq(java.lang.String SDstMobNu, java.lang.String uChatID, long uReadTime) {
        IamLiveProto.chatReadReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());

        request = IamLiveProto.chatReadReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setUChatID(uChatID);
        request.setUReadTime(uReadTime);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatReadReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_READ_RQT);

    }

    /**
     * dstNumber names the recipient of the read notice inside group sGroupId. Both values are
     * required strings.
     */
    public ByteArrayOutputStream groupChatReadReq(java.lang.String sGroupId, java.lang.String uChatID, long uReadTime, java.lang.String dstNumber) {
        IamLiveProto.groupChatReadReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());

        request = IamLiveProto.groupChatReadReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSGroupID(sGroupId);
        request.setUChatID(uChatID);
        request.setUReadTime(uReadTime);
        request.setSDstNumber(dstNumber);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatReadReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_READ_RQT);

    }

    /**
     * Only groupId and chatID are sent. The selfMobileNumber argument is not read.
     */
    public ByteArrayOutputStream sendGroupChatResponse(java.lang.String groupId, java.lang.String selfMobileNumber, java.lang.String chatID) {
        IamLiveProto.groupChatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_RSP);
    }

    /**
     * This mirrors sendChatDeliveryRequest for a group and adds the group id and destination
     * number.
     */
    public ByteArrayOutputStream sendGroupChatDeliveryRequest(java.lang.String selfGroupId, java.lang.String chatID, long deliveryTime, java.lang.String dstNumber) {
        IamLiveProto.groupChatDeliveryReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());

        request = IamLiveProto.groupChatDeliveryReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSGroupID(selfGroupId);
        request.setUChatID(chatID);
        request.setUDeliveryTime(deliveryTime);
        request.setReportsRsp(1);
        request.setSDstNumber(dstNumber);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatDeliveryReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_RQT);
    }

    /**
     * The SMobNu argument is not read; the sender is always the local number.
     */
    public ByteArrayOutputStream sendChatDeliveryResponse(java.lang.String SMobNu, java.lang.String uChatId) {
        IamLiveProto.chatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_CHAT_DELIVERY_RSP);
    }

    /**
     * The group id is set before the number here, but field order in the builder has no effect on
     * the encoded bytes.
     */
    public ByteArrayOutputStream sendGroupChatDeliveryResponse(java.lang.String SGroupId, java.lang.String SMobNu, java.lang.String uChatId) {
        IamLiveProto.groupChatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSGroupID(SGroupId);
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGroupChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * Each number in the list becomes one repeated entry, in list order. An empty list yields a
     * request with no numbers, and duplicates are kept. A null list or a null element makes the
     * protobuf builder throw.
     */
    public ByteArrayOutputStream getPresenceReq(List<java.lang.String> SPhoneNums) {
        IamLiveProto.getPresenceReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;


        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());


        request = IamLiveProto.getPresenceReq.newBuilder();
        request.setStHdrs(headers.build());
        request.addAllSPhoneNums(SPhoneNums);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStGetPresReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_GET_PRESENCE_RQT);
    }

    /**
     * Carries no peer or chat id, only the local number and the OK code.
     */
    public ByteArrayOutputStream userPresenceChangedRes() {
        IamLiveProto.userPresenceChangedRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.userPresenceChangedRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStUserPresenceChangedRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_USER_PRESENCE_CHANGED_RSP);
    }

    /**
     * The group acknowledgements for create, block and unblock differ only in body type, wrapper
     * field and msgType. Each one echoes groupId back with E_200_OK.
     */
    public ByteArrayOutputStream sendselfGroupCreatedResponse(java.lang.String groupId) {
        IamLiveProto.selfGroupCreatedRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.selfGroupCreatedRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupCreatedRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CREATED_RSP);
    }

    public ByteArrayOutputStream sendselfBlockGroupRes(java.lang.String groupId) {
        IamLiveProto.blockGroupRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.blockGroupRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfBlockGroupRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_BLOCK_GROUP_RSP);
    }

    public ByteArrayOutputStream sendselfUnBlockGroupRes(java.lang.String groupId) {
        IamLiveProto.unBlockGroupRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.unBlockGroupRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(groupId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfUnBlockGroupRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_UNBLOCK_GROUP_RSP);
    }

    /**
     * The "self" variants reuse the ordinary response bodies but place them in the separate self
     * fields of msg and use the SELF msgTypes. Swapping either one alone sends a frame whose type
     * and body disagree.
     */
    public ByteArrayOutputStream sendSelfChatResponse(java.lang.String selfMobileNumber, java.lang.String chatID) {
        IamLiveProto.chatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_RSP);
    }

    /**
     * The body type is the same chatDeliveryRes as sendChatDeliveryResponse; only the wrapper
     * field and msgType mark it as self.
     */
    public ByteArrayOutputStream sendSelfChatDeliveryResponse(java.lang.String selfMobileNumber, java.lang.String chatID) {
        IamLiveProto.chatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_DELIVERY_RSP);
    }

    /**
     * Same body as chatReadRes above, routed through the self read-response field and type.
     */
    public ByteArrayOutputStream selfchatReadRes(java.lang.String SMobNu, java.lang.String uChatId) {
        IamLiveProto.chatReadRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.chatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfChatReadRes(request.build());

        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_CHAT_READ_RSP);
    }


    /**
     * selfGroupId is echoed as the group id; no destination number is sent.
     */
    public ByteArrayOutputStream sendSelfGroupChatResponse(java.lang.String selfGroupId, java.lang.String chatID) {
        IamLiveProto.groupChatRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(selfGroupId);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_RSP);
    }

    /**
     * The selfMobileNumber argument is not read; the local number comes from AppConfig.
     */
    public ByteArrayOutputStream sendSelfGroupChatDeliveryResponse(java.lang.String selfGroupId, java.lang.String selfMobileNumber, java.lang.String chatID) {
        IamLiveProto.groupChatDeliveryRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatDeliveryRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSGroupID(selfGroupId);
        request.setSMobNu(AppConfig.mobileNumber);
        request.setUChatID(chatID);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatDeliveryRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * The SMobNu argument is not read.
     */
    public ByteArrayOutputStream selfGroupchatReadRes(java.lang.String SMobNu, java.lang.String sGroupId, java.lang.String uChatId) {
        IamLiveProto.groupChatReadRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.groupChatReadRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSGroupID(sGroupId);
        request.setUChatID(uChatId);
        request.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSelfGroupChatReadRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SELF_GROUP_CHAT_READ_RSP);
    }

    /**
     * The sender on the wire always comes from AppConfig.mobileNumber, while SFromNumber is
     * carried as a separate field. Protobuf setters reject null strings with a
     * NullPointerException, so oldSmsId and messageId must be non-null even when isReply is false.
     */
    public ByteArrayOutputStream sendsmsReq(java.lang.String sSmsId, java.lang.String SDstMobNu, java.lang.String SMessage, long ullSentTime, IamliveCommonClientServerMessage.requestDirection direction, java.lang.String SFromNumber, boolean isReply, java.lang.String oldSmsId, java.lang.String messageId, java.lang.String threadId) {
        IamLiveProto.smsReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());


        request = IamLiveProto.smsReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setSSmsId(sSmsId);
        request.setUllSentTime(ullSentTime);
        request.setSMessage(SMessage);
        request.setSFromNumber(SFromNumber);
        request.setBIsReply(isReply);
        request.setSOldSmsId(oldSmsId);
        request.setSMessageId(messageId);
        request.setEDirection(direction);

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsReq(request.build());
        // The local store takes the reply flag as an int, so true becomes 1 and false becomes 0.
        int is_reply = 0;
        if(isReply)
            is_reply = 1;
        // The SMS is written to the local ContactDirectory before the frame is built, so the row
        // exists even if constructRequest or the later send fails. threadId is used only here and
        // is never put on the wire. Direction, sent and status fields are passed as fixed values
        // (0, 1, 0L, 0L, 0, 0) for an outgoing message.
        ContactDirectory.storeSms(sSmsId, SMessage, SDstMobNu, ullSentTime, 0, 1,is_reply,oldSmsId,SFromNumber,threadId,0L,0L,0,0,messageId );
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_RQT);
    }


    /**
     * The selfMobileNumber argument is not read. The return code is always E_200_OK.
     */
    public ByteArrayOutputStream sendSMSResponse(java.lang.String selfMobileNumber, java.lang.String smsId) {
        IamLiveProto.smsRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.smsRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSSmsId(smsId);
        request.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
        request.setSReturnPhrase("");

        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_RSP);
    }


    /**
     * The SMobNu argument is not read; the header sender is always AppConfig.mobileNumber.
     */
    public ByteArrayOutputStream sendsmsStatusReq(java.lang.String smsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType, java.lang.String SDstMobNu, java.lang.String SMobNu, long ullStatusTime, IamliveCommonClientServerMessage.requestDirection direction, java.lang.String SFromNumber, java.lang.String messageId) {
        IamLiveProto.smsStatusReq.Builder request;
        IamLiveProto.msg.Builder requestMessage;
        IamliveCommonMessage.commHdrs.Builder headers;

        headers = IamliveCommonMessage.commHdrs.newBuilder();
        headers.setSMobNu(AppConfig.mobileNumber);
        headers.setSClientId("iamlive-Android");
        headers.setUllTransId(TransactionIds.next());

        request = IamLiveProto.smsStatusReq.newBuilder();
        request.setStHdrs(headers.build());
        request.setSDstMobNu(SDstMobNu);
        request.setSSmsId(smsId);
        request.setUllStatusTime(ullStatusTime);
        request.setSFromNumber(SFromNumber);
        request.setESmsStatusType(smsStatusType);
        // The text status mirrors the enum. DELIVERY becomes "del", READ becomes "read", and any
        // other type, including new enum values, becomes "unknown".
        if (smsStatusType == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY) {
            request.setSStatus("del");
        } else if (smsStatusType == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ) {
            request.setSStatus("read");
        } else {
            request.setSStatus("unknown");

        }

        // The status code is the enum's ordinal, not its protobuf number. The value sent therefore
        // depends on the declaration order of retCodes, and reordering that enum changes what the
        // peer receives.
        request.setUStatusCode(IamliveCommonMessage.retCodes.E_200_OK.ordinal());
        request.setEDirection(direction);
        request.setSMessageId(messageId);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsStatusReq(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_STATUS_RQT);
    }


    /**
     * The status type is echoed back so the peer can match this response to a delivery or read
     * report. The return code is always E_200_OK with the phrase "success".
     */
    public ByteArrayOutputStream sendsmsStatusRes(java.lang.String SMobNu, java.lang.String SSmsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType) {
        IamLiveProto.smsStatusRes.Builder request;
        IamLiveProto.msg.Builder requestMessage;

        request = IamLiveProto.smsStatusRes.newBuilder();
        request.setUllTransId(TransactionIds.next());
        request.setSMobNu(AppConfig.mobileNumber);
        request.setSSmsId(SSmsId);
        request.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
        request.setSReturnPhrase("success");
        request.setESmsStatusType(smsStatusType);
        requestMessage = IamLiveProto.msg.newBuilder();
        requestMessage.setUVersion(1);
        requestMessage.setStSmsStatusRes(request.build());
        return constructRequest(requestMessage.build(), IamLiveProto.msgType.E_SMS_STATUS_RSP);
    }
}
