package com.calbelia.googleproto;

import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Builds each outgoing message as a fresh protobuf tree: an inner request or response, wrapped in
 * a versioned envelope, then handed to constructRequest with the envelope type that matches the
 * field set. The field set on the envelope and the type passed alongside it must always name the
 * same message, or the receiver will look in the wrong field.
 */
public class Encoder{

    //共享直播的接口
    public ByteArrayOutputStream shareStreamReq(
            String   streamID,
            List<String> sGroupIDs,
            List<String> sPhoneNums,
            List<String> sChannelIDs) {
        // Request headers are built fresh on every call, so AppConfig.mobileNumber is read at call
        // time; a number changed after login shows up in the next request. Protobuf string setters
        // reject null, so this throws if the number is not yet set.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // Each call draws a new transaction id, so two calls with identical arguments are still
        // distinct requests.
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.shareStreamReq.Builder shareStreamReqBuilder = IamliveStreamingExtensionMessage.shareStreamReq.newBuilder();
        shareStreamReqBuilder.setStHdrs(commHdrsBuilder.build());
        shareStreamReqBuilder.setStreamID(streamID);
        // addAll copies the list contents; an empty list sends no entries for that field, while a
        // null list or a null element throws from the protobuf builder.
        shareStreamReqBuilder.addAllSGroupIDs(sGroupIDs);
        shareStreamReqBuilder.addAllSPhoneNums(sPhoneNums);
        shareStreamReqBuilder.addAllSChannelIDs(sChannelIDs);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        // All streaming-extension envelopes built here carry version 1; changing it in one method
        // but not the others would make this client send mixed versions.
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStShareStreamReq(shareStreamReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SHARE_STREAM_RQT);
    }
    //在这个流中发送聊天信息的主体，text:内容
    public ByteArrayOutputStream sendChatInStreamReq(
            IamliveCommonMessage.sProfile.Builder sProfile,
            String streamID,
            String str) {
        IamliveStreamingExtensionMessage.sendChatInStreamReq.Builder sendChatInStreamReqBuilder = IamliveStreamingExtensionMessage.sendChatInStreamReq.newBuilder();
        sendChatInStreamReqBuilder.setSClientId("iamlive-Android");
        sendChatInStreamReqBuilder.setUllTransId(TransactionIds.newId());
        sendChatInStreamReqBuilder.setStreamID(streamID);
        sendChatInStreamReqBuilder.setText(str);
        // The profile builder is passed in unbuilt; protobuf builds it at this point, so later
        // changes the caller makes to that builder do not reach this message.
        sendChatInStreamReqBuilder.setStProfile(sProfile);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendChatInStreamReq(sendChatInStreamReqBuilder.build());
        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RQT);
    }

    /**
     * Responses reply to server-initiated messages. They carry a new transaction id of their own
     * rather than the id of the message being answered, and always report E_200_OK; there is no
     * path here for sending a failure code.
     */
    public ByteArrayOutputStream userSharedStreamRes(
            String streamID,
            String location) {
        IamliveStreamingExtensionMessage.userSharedStreamRes.Builder userSharedStreamResBuilder = IamliveStreamingExtensionMessage.userSharedStreamRes.newBuilder();
        userSharedStreamResBuilder.setUllTransId(TransactionIds.newId());
        userSharedStreamResBuilder.setSMobNu(AppConfig.mobileNumber);

        // Success is fixed; the caller cannot report a failed share through this method.
        userSharedStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        userSharedStreamResBuilder.setStreamID(streamID);
        userSharedStreamResBuilder.setLocation(location);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserSharedStreamRes(userSharedStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_SHARED_STREAM_RSP);
    }
    public ByteArrayOutputStream friendSharedChannelInfoRes(
            String sChannelID) {
        // Sends only the channel id back; no client id is set on this response.
        IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.Builder friendSharedChannelInfoResBuilder =
                IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.newBuilder();
        friendSharedChannelInfoResBuilder.setUllTransId(TransactionIds.newId());
        friendSharedChannelInfoResBuilder.setSMobNu(AppConfig.mobileNumber);

        friendSharedChannelInfoResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);
        friendSharedChannelInfoResBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStFriendSharedChannelInfoRes(friendSharedChannelInfoResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
    }
    //订阅频道
    public ByteArrayOutputStream subscribeToChannelReq(
            String sChannelID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.subscribeToChannelReq.Builder subscribeToChannelReqBuilder = IamliveStreamingExtensionMessage.subscribeToChannelReq.newBuilder();
        subscribeToChannelReqBuilder.setStHdrs(commHdrsBuilder.build());
        subscribeToChannelReqBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSubscribeToChannelReq(subscribeToChannelReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SUBSCRIBE_TO_CHANNEL_RQT);
    }

    public ByteArrayOutputStream unSubscribeToChannelReq(
            String sChannelID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.unSubscribeToChannelReq.Builder unSubscribeToChannelReqBuilder =
                IamliveStreamingExtensionMessage.unSubscribeToChannelReq.newBuilder();
        unSubscribeToChannelReqBuilder.setStHdrs(commHdrsBuilder.build());
        unSubscribeToChannelReqBuilder.setSChannelID(sChannelID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUnSubscribeToChannelReq(unSubscribeToChannelReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNSUBSCRIBE_TO_CHANNEL_RQT);
    }

    public ByteArrayOutputStream getStreamViewersCountReq(
            String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.getStreamViewersCountReq.Builder getStreamViewersCountReqBuilder = IamliveStreamingExtensionMessage.getStreamViewersCountReq.newBuilder();
        getStreamViewersCountReqBuilder.setStHdrs(commHdrsBuilder.build());
        getStreamViewersCountReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetStreamViewersCountReq(getStreamViewersCountReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_VIEWERS_COUNT_RQT);
    }

    /**
     * Page size and offset go out exactly as given, with no range check; negative values or a zero
     * page size are left to the server to handle.
     */
    public ByteArrayOutputStream getChannelListByTypeReq(
            IamliveStreamingExtensionMessage.channelType sChannelType,
            int sPageSize,
            int sOffset) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.getChannelListByTypeReq.Builder getChannelListByTypeReqBuilder =
                IamliveStreamingExtensionMessage.getChannelListByTypeReq.newBuilder();
        getChannelListByTypeReqBuilder.setStHdrs(commHdrsBuilder.build());
        getChannelListByTypeReqBuilder.setSChannelType(sChannelType);
        getChannelListByTypeReqBuilder.setSPageSize(sPageSize);
        getChannelListByTypeReqBuilder.setSOffset(sOffset);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetChannelListByTypeReq(getChannelListByTypeReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_CHANNEL_LIST_BY_TYPE_RQT);
    }
    //当用户想开始直播的时候请求这个方法
    public ByteArrayOutputStream userStreamStartReq(
            String  description,
            IamliveStreamingExtensionMessage.streamType  streamType,
            List<String> sGroupIDs,
            List<String> sPhoneNums,
            List<String> sChannelIDs,
            boolean     recordable,
            boolean sharable,
            boolean chatEnable,
            String  sdp,
            String location,
            long sStartTime) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.userStreamStartReq.Builder userStreamStartReqBuilder = IamliveStreamingExtensionMessage.userStreamStartReq.newBuilder();
        userStreamStartReqBuilder.setStHdrs(commHdrsBuilder.build());

        userStreamStartReqBuilder.setDescription(description);
        userStreamStartReqBuilder.setStreamType(streamType);
        userStreamStartReqBuilder.addAllSGroupIDs(sGroupIDs);
        userStreamStartReqBuilder.addAllSPhoneNums(sPhoneNums);
        userStreamStartReqBuilder.addAllSChannelIDs(sChannelIDs);

        userStreamStartReqBuilder.setRecordable(recordable);
        userStreamStartReqBuilder.setSharable(sharable);
        userStreamStartReqBuilder.setChatEnable(chatEnable);

        userStreamStartReqBuilder.setSdp(sdp);
        userStreamStartReqBuilder.setLocation(location);
        // The start time is sent as given; this class does not read the clock, so the caller picks
        // the unit and time source, and the stop request should use the same one.
        userStreamStartReqBuilder.setSStartTime(sStartTime);


        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStartReq(userStreamStartReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_RQT);
    }

    public ByteArrayOutputStream userStreamStopReq(
            String streamID,
            long    sStopTime) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.userStreamStopReq.Builder userStreamStopReqBuilder = IamliveStreamingExtensionMessage.userStreamStopReq.newBuilder();
        userStreamStopReqBuilder.setStHdrs(commHdrsBuilder.build());

        userStreamStopReqBuilder.setStreamID(streamID);
        userStreamStopReqBuilder.setSStopTime(sStopTime);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStopReq(userStreamStopReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_RQT);
    }

    /**
     * Unlike most responses, the mobile number here is the sUserId argument rather than
     * AppConfig.mobileNumber, so the value the caller passes is what the receiver sees as the
     * number.
     */
    public ByteArrayOutputStream senduserStartedStreamRes(
            String sUserId,
            String  streamID,
            String location) {
        IamliveStreamingExtensionMessage.userStartedStreamRes.Builder userStartedStreamResBuilder = IamliveStreamingExtensionMessage.userStartedStreamRes.newBuilder();
        userStartedStreamResBuilder.setUllTransId(TransactionIds.newId());
        userStartedStreamResBuilder.setSMobNu(sUserId);

        userStartedStreamResBuilder.setStreamID(streamID);
        userStartedStreamResBuilder.setLocation(location);
        userStartedStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStartedStreamRes(userStartedStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STARTED_STREAM_RSP);
    }

    /**
     * This response sets neither a mobile number nor a client id; only the transaction id, stream
     * id and the fixed success code are sent.
     */
    public ByteArrayOutputStream sendStreamViewersCountNotificationRes(
            String sStreamID ) {
        IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationRes.Builder sendStreamViewersCountNotificationResBuilder =
                IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationRes.newBuilder();
        sendStreamViewersCountNotificationResBuilder.setUllTransId(TransactionIds.newId());

        sendStreamViewersCountNotificationResBuilder.setSStreamID(sStreamID);
        sendStreamViewersCountNotificationResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendStreamViewersCountNotificationRes(sendStreamViewersCountNotificationResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RSP);
    }

    public ByteArrayOutputStream userStreamStartViewingReq(String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.userStreamStartViewingReq.Builder userStreamStartViewingReqBuilder = IamliveStreamingExtensionMessage.userStreamStartViewingReq.newBuilder();
        userStreamStartViewingReqBuilder.setStHdrs(commHdrsBuilder.build());
        userStreamStartViewingReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStUserStreamStartViewingReq(userStreamStartViewingReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_VIEWING_RQT);
    }

    /**
     * As in senduserStartedStreamRes, the mobile number field takes the caller's sUserId, not the
     * local number.
     */
    public ByteArrayOutputStream joinStreamOfferSdpToUserRes(
            String sUserId,
            String  streamID,
            String  offerSdp) {
        IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserRes.Builder joinStreamOfferSdpToUserResBuilder = IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserRes.newBuilder();
        joinStreamOfferSdpToUserResBuilder.setUllTransId(TransactionIds.newId());
        joinStreamOfferSdpToUserResBuilder.setSMobNu(sUserId);

        joinStreamOfferSdpToUserResBuilder.setSStreamID(streamID);

        joinStreamOfferSdpToUserResBuilder.setSAnswerSdp(offerSdp);

        joinStreamOfferSdpToUserResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStJoinStreamOfferSdpToUserRes(joinStreamOfferSdpToUserResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RSP);
    }

    /**
     * This is the only response that also sets a client id, alongside the local mobile number.
     */
    public ByteArrayOutputStream streamStartViewingStatusRes(
            String sStremID) {
        IamliveStreamingExtensionMessage.streamStartViewingStatusRes.Builder streamStartViewingStatusResBuilder = IamliveStreamingExtensionMessage.streamStartViewingStatusRes.newBuilder();
        streamStartViewingStatusResBuilder.setUllTransId(TransactionIds.newId());
        streamStartViewingStatusResBuilder.setSMobNu(AppConfig.mobileNumber);

        streamStartViewingStatusResBuilder.setSStreamID(sStremID);
        streamStartViewingStatusResBuilder.setSClientId("iamlive-Android");

        streamStartViewingStatusResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStStreamStartViewingStatusRes(streamStartViewingStatusResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_START_VIEWING_STATUS_RSP);
    }

    public ByteArrayOutputStream getStreamInfoReq(
            String sStreamID) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(TransactionIds.newId());

        IamliveStreamingExtensionMessage.getStreamInfoReq.Builder getStreamInfoReqBuilder = IamliveStreamingExtensionMessage.getStreamInfoReq.newBuilder();
        getStreamInfoReqBuilder.setStHdrs(commHdrsBuilder.build());
        getStreamInfoReqBuilder.setSStreamID(sStreamID);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStGetStreamInfoReq(getStreamInfoReqBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_INFO_RQT);
    }

    public ByteArrayOutputStream sendstreamAnswerSdpToUserRes(String streamId) {
        IamliveStreamingExtensionMessage.streamAnswerSdpToUserRes.Builder streamAnswerSdpToUserResBuilder =
                IamliveStreamingExtensionMessage.streamAnswerSdpToUserRes.newBuilder();
        streamAnswerSdpToUserResBuilder.setUllTransId(TransactionIds.newId());
        streamAnswerSdpToUserResBuilder.setSMobNu(AppConfig.mobileNumber);

        streamAnswerSdpToUserResBuilder.setSStreamID(streamId);
        streamAnswerSdpToUserResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStStreamAnswerSdpToUserRes(streamAnswerSdpToUserResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_ANSWER_SDP_TO_USER_RSP);
    }

    /**
     * 请求屏蔽号码，使用调用方给出的事务ID
     */
    public ByteArrayOutputStream blockNumReq(String phoneNums, long sTransactionId) {
        // The transaction id comes from the caller instead of TransactionIds.newId(), so the
        // caller can match the server's reply to this request. Passing the same id twice sends two
        // requests the server cannot tell apart.
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        commHdrsBuilder.setUllTransId(sTransactionId);

        IamLiveProto.blockNumReq.Builder blockNumReqBuilder = IamLiveProto.blockNumReq.newBuilder();
        blockNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        // phoneNums is a single string field, not a list; any joining of several numbers into it
        // is the caller's job and is sent unchanged.
        blockNumReqBuilder.setSPhoneNums(phoneNums);

        IamLiveProto.msg.Builder iamLiveMsgBuilder = IamLiveProto.msg.newBuilder();
        // The IamLiveProto envelope is also stamped with version 1, independently of the
        // streaming-extension version.
        iamLiveMsgBuilder.setUVersion(1);
        iamLiveMsgBuilder.setStBlockNumReq(blockNumReqBuilder.build());

        return constructRequest(
                iamLiveMsgBuilder.build(),
                IamLiveProto.msgType.E_BLOCK_NUM_RQT);
    }

    /**
     * 撤销屏蔽号码，使用调用方给出的事务ID
     */
    public ByteArrayOutputStream unblockNumReq(String phoneNums, long sTransactionId) {
        IamliveCommonMessage.commHdrs.Builder commHdrsBuilder = IamliveCommonMessage.commHdrs.newBuilder();
        commHdrsBuilder.setSMobNu(AppConfig.mobileNumber);
        commHdrsBuilder.setSClientId("iamlive-Android");
        // Reusing the id of the earlier block request would make this reply indistinguishable from
        // that one on the caller side.
        commHdrsBuilder.setUllTransId(sTransactionId);

        IamLiveProto.unblockNumReq.Builder unBlockNumReqBuilder = IamLiveProto.unblockNumReq.newBuilder();
        unBlockNumReqBuilder.setStHdrs(commHdrsBuilder.build());
        unBlockNumReqBuilder.setSPhoneNums(phoneNums);

        IamLiveProto.msg.Builder iamLiveMsgBuilder = IamLiveProto.msg.newBuilder();
        iamLiveMsgBuilder.setUVersion(1);
        iamLiveMsgBuilder.setStUnBlockNumReq(unBlockNumReqBuilder.build());

        return constructRequest(
                iamLiveMsgBuilder.build(),
                IamLiveProto.msgType.E_UNBLOCK_NUM_RQT);
    }


    /**
     * Acknowledges received ICE candidates for a stream with the local mobile number and a fixed
     * success code; the candidates themselves are not echoed back.
     */
    public ByteArrayOutputStream sendIceCandidatesInStreamRes(String streamId) {
        IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes.Builder sendIceCandidatesInStreamResBuilder =
                IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes.newBuilder();
        sendIceCandidatesInStreamResBuilder.setUllTransId(TransactionIds.newId());
        sendIceCandidatesInStreamResBuilder.setSMobNu(AppConfig.mobileNumber);

        sendIceCandidatesInStreamResBuilder.setSStreamID(streamId);
        sendIceCandidatesInStreamResBuilder.setRet(IamliveCommonMessage.retCodes.E_200_OK);

        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsgBuilder = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
        streamingExtensionMsgBuilder.setUVersion(1);
        streamingExtensionMsgBuilder.setStSendIceCandidatesInStreamRes(sendIceCandidatesInStreamResBuilder.build());

        return constructRequest(
                streamingExtensionMsgBuilder.build(),
                IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RSP);
    }

}
