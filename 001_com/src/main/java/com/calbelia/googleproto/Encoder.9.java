package com.calbelia.googleproto;

import android.database.Cursor;
import com.calbelia.db.ContactDirectory;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;
import com.calbelia.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public class Encoder {

	public ByteArrayOutputStream sendChatInStreamRes(String streamID) {

		// Response
		IamliveStreamingExtensionMessage.sendChatInStreamRes.Builder sendChatInStreamRes = IamliveStreamingExtensionMessage.sendChatInStreamRes
				.newBuilder();
		sendChatInStreamRes.setUllTransId(TransactionIds.nextId());
		sendChatInStreamRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		sendChatInStreamRes.setSMobNu(AppConfig.mobileNumber);
		sendChatInStreamRes.setStreamID(streamID);

		IamliveStreamingExtensionMessage.sendChatInStreamRes extensionRes = sendChatInStreamRes
				.build();

		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder streamingExtensionMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg
				.newBuilder();
		streamingExtensionMsg.setUVersion(1);
		streamingExtensionMsg.setStSendChatInStreamRes(extensionRes);
		return constructRequest(
				streamingExtensionMsg.build(),
				IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RSP);
	}

	public ByteArrayOutputStream isTypingReq(String dstMobNo, String groupId,
			boolean isTyping) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.isTypingReq.Builder isTypingReq = IamLiveProto.isTypingReq
				.newBuilder();
		isTypingReq.setStHdrs(headers.build());
		isTypingReq.setSDstMobNu(dstMobNo);
		isTypingReq.setSGroupID(groupId);
		isTypingReq.setBIsTyping(isTyping);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsTypingReq(isTypingReq.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_TYPING_RQT);

	}

	public ByteArrayOutputStream isTypingRes() {

		IamLiveProto.isTypingRes.Builder isTypingRes = IamLiveProto.isTypingRes
				.newBuilder();
		isTypingRes.setUllTransId(TransactionIds.nextId());
		isTypingRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStIsTypingRes(isTypingRes.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_IS_TYPING_RSP);

	}

	public ByteArrayOutputStream getTurnServerCredentialsReq() {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());
		IamLiveProto.getTurnServerCredentialsReq.Builder reqBuilder = IamLiveProto.getTurnServerCredentialsReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetTurnServerCredentialsReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_TURN_SERVER_CREDENTIALS_RQT);

	}

	public ByteArrayOutputStream updatePasswordReq(String newPassword) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.updatePasswordReq.Builder reqBuilder = IamLiveProto.updatePasswordReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSPassword(newPassword);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStUpdatePasswordReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_UPDATE_PASSWORD_RQT);

	}

	public ByteArrayOutputStream directAVCallHoldUnHoldReq(String dmobnu,
			IamliveCommonClientServerMessage.callType ctype, String callid, boolean options) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		AppConfig.logger.info("hold destination:" + dmobnu);
		AppConfig.logger.info("hold calltype:" + ctype);
		AppConfig.logger.info("hold callid:" + callid);
		AppConfig.logger.info("hold holdorunhold:" + options);

		IamLiveProto.directAVCallHoldUnHoldReq.Builder reqBuilder = IamLiveProto.directAVCallHoldUnHoldReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dmobnu);
		reqBuilder.setECallType(ctype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(options);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT);

	}

	public ByteArrayOutputStream directAVCallHoldUnHoldRes(String callid) {

		IamLiveProto.directAVCallHoldUnHoldRes.Builder res = IamLiveProto.directAVCallHoldUnHoldRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RSP);

	}

	public ByteArrayOutputStream directAVCallHoldUnHoldAckReq(String dstmobnu,
			IamliveCommonClientServerMessage.callType ctype, String callid, boolean options) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.directAVCallHoldUnHoldAckReq.Builder reqBuilder = IamLiveProto.directAVCallHoldUnHoldAckReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstmobnu);
		reqBuilder.setECallType(ctype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(options);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldAckReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT);
	}

	public ByteArrayOutputStream directAVCallHoldUnHoldAckRes(String callid) {

		IamLiveProto.directAVCallHoldUnHoldAckRes.Builder res = IamLiveProto.directAVCallHoldUnHoldAckRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallHoldUnHoldAckRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RSP);
	}

	public ByteArrayOutputStream directAVCallMediaOnOffReq(String dstMobileNo,
			IamLiveProto.mediaType mtype, String callid, boolean onOff) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		AppConfig.logger.info("mute destination:" + dstMobileNo);
		AppConfig.logger.info("mute calltype:" + mtype);
		AppConfig.logger.info("mute callid:" + callid);
		AppConfig.logger.info("mute holdorunhold:" + onOff);

		IamLiveProto.directAVCallMediaOnOffReq.Builder reqBuilder = IamLiveProto.directAVCallMediaOnOffReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstMobileNo);
		reqBuilder.setEMediaType(mtype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(onOff);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RQT);
	}

	public ByteArrayOutputStream directAVCallMediaOnOffRes(String callid) {

		IamLiveProto.directAVCallMediaOnOffRes.Builder res = IamLiveProto.directAVCallMediaOnOffRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_RSP);
	}

	public ByteArrayOutputStream directAVCallMediaOnOffAckReq(String dstmobnum,
			IamLiveProto.mediaType mtype, String callid, boolean onOff) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.directAVCallMediaOnOffAckReq.Builder reqBuilder = IamLiveProto.directAVCallMediaOnOffAckReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());
		reqBuilder.setSDstMobNu(dstmobnum);
		reqBuilder.setEMediaType(mtype);
		reqBuilder.setSCallId(callid);
		reqBuilder.setBOption(onOff);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffAckReq(reqBuilder.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RQT);
	}

	public ByteArrayOutputStream directAVCallMediaOnOffAckRes(String callid) {

		IamLiveProto.directAVCallMediaOnOffAckRes.Builder res = IamLiveProto.directAVCallMediaOnOffAckRes
				.newBuilder();
		res.setUllTransId(TransactionIds.nextId());
		res.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		res.setSMobNu(AppConfig.mobileNumber);
		res.setSCallId(callid);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStDirectAVCallMediaOnOffAckRes(res.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_ACK_RSP);

	}

	public ByteArrayOutputStream getStunTurnReq() {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.getStunTurnReq.Builder reqBuilder = IamLiveProto.getStunTurnReq
				.newBuilder();
		reqBuilder.setStHdrs(headers.build());

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetStunTurnReq(reqBuilder.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_GET_STUN_TURN_RQT);
	}

	public ByteArrayOutputStream putstats() {

		// headers
		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		// stats
		IamLivestats.putstats.Builder req = IamLivestats.putstats.newBuilder();
		req.setUTimestamp(AppConfig.clock.now());
		req.setOsType(IamLivestats.ostype.E_ANDROID);

		String projectid = "";
		Cursor appcursor = ContactDirectory.getAppDetailsCursor();
		if (appcursor.getCount() > 0) {
			appcursor.moveToNext();
			AppConfig.logger
					.info("app details available.setting app details for stats");
			projectid = appcursor.getString(appcursor
					.getColumnIndexOrThrow("appdetailsappid"));

		}
		appcursor.close();
		req.setSProjectid(projectid);
		req.setSUsername(AppConfig.mobileNumber);

		// the stored setting selects how the password is hashed before sending
		String password = AppConfig.password;
		if (ContactDirectory
				.getSettingInt("setings_needupdatedpassword") == 1) {
			password = MediaUtils.sha256Hex(password);
		} else if (ContactDirectory
				.getSettingInt("setings_needupdatedpassword") == 2) {
			password = MediaUtils
					.sha256Hex(AppConfig.mobileNumber + password);
		}

		req.setSPassword(password);

		IamLivestats.msg.Builder msg = IamLivestats.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStPutstats(req.build());

		return constructRequest(msg.build(),
				IamLivestats.msgtype.E_PUTSTATS);

	}

	public ByteArrayOutputStream chatDeleteReq(String dmobnu, String chatid,
			long deletetime) {

		IamliveCommonMessage.commHdrs.Builder headers = IamliveCommonMessage.commHdrs
				.newBuilder();
		headers.setSMobNu(AppConfig.mobileNumber);
		headers.setSClientId("iamlive-Android");
		headers.setUllTransId(TransactionIds.nextId());

		IamLiveProto.chatDeleteReq.Builder delrequest = IamLiveProto.chatDeleteReq
				.newBuilder();
		delrequest.setStHdrs(headers.build());
		delrequest.setSDstMobNu(dmobnu);
		delrequest.setSChatId(chatid);
		delrequest.setUllDeleteTime(deletetime);

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteReq(delrequest.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_CHAT_DELETE_RQT);

	}

	public ByteArrayOutputStream chatDeleteRes(String chatid) {

		IamLiveProto.chatDeleteRes.Builder delres = IamLiveProto.chatDeleteRes
				.newBuilder();
		delres.setUllTransId(TransactionIds.nextId());
		delres.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		delres.setSMobNu(AppConfig.mobileNumber);
		delres.setSChatId(chatid);
		delres.setSReturnPhrase("");

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteRes(delres.build());

		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_CHAT_DELETE_RSP);
	}

	public ByteArrayOutputStream selfchatDeleteRes(String chatid) {

		IamLiveProto.chatDeleteRes.Builder delres = IamLiveProto.chatDeleteRes
				.newBuilder();
		delres.setUllTransId(TransactionIds.nextId());
		delres.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		delres.setSMobNu(AppConfig.mobileNumber);
		delres.setSChatId(chatid);
		delres.setSReturnPhrase("");

		IamLiveProto.msg.Builder msg = IamLiveProto.msg.newBuilder();
		msg.setUVersion(1);
		msg.setStChatDeleteRes(delres.build());
		return constructRequest(msg.build(),
				IamLiveProto.msgType.E_SELF_CHAT_DELETE_RSP);
	}

	// Frame: 2-byte protocol id, 2-byte message type, 4-byte length, CRLF, payload
	ByteArrayOutputStream constructRequest(IamLivestats.msg iamLivestatsMsg,
			IamLivestats.msgtype msgType) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamLivestatsMsg.toByteArray();

			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			headerByteBuffer.putShort((short) 2);
			headerByteBuffer.putShort((short) msgType.getNumber());
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}

	ByteArrayOutputStream constructRequest(
			IamliveStreamingExtensionMessage.streamingExtensionMsg iamliveStreamingExtensionMsg,
			IamliveStreamingExtensionMessage.streamingExtensionMsgType msgType) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamliveStreamingExtensionMsg.toByteArray();

			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			headerByteBuffer
					.putShort((short) 3);
			headerByteBuffer.putShort((short) msgType.getNumber());
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}

	ByteArrayOutputStream constructRequest(IamLiveProto.msg iamLiveMsg,
			IamLiveProto.msgType msgType) {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] message = iamLiveMsg.toByteArray();

			ByteBuffer headerByteBuffer = ByteBuffer.allocate(10);
			headerByteBuffer.putShort((short) 0);
			headerByteBuffer.putShort((short) msgType.getNumber());
			headerByteBuffer.putInt(message.length);
			headerByteBuffer.put("\r\n".getBytes());

			outStream.write(headerByteBuffer.array());
			outStream.write(message);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return outStream;

	}

	/**
	 * Wraps a List<String> as an Iterable
	 * 
	 */
	private class PhoneNumberIterable<String> implements Iterable<String> {
		private List<String> list;

		public PhoneNumberIterable(List<String> list) {
			this.list = list;
		}

		@Override
		public Iterator<String> iterator() {
			return list.iterator();
		}
	}

}
