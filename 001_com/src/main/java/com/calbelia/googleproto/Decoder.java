/*
 * Splits a framed message into a handler code, a content type and a length-prefixed protobuf
 * payload. It then parses the payload with the parser that the handler code selects and wraps the
 * result in an IAmLiveResponse. Header fields are big-endian, and every failure is logged and
 * returns null.
 */
package com.calbelia.googleproto;

import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.util.Arrays;

public class Decoder {

	/**
	 * Header layout: bytes 0-1 hold the handler, bytes 2-3 the content type and bytes 4-7 the
	 * payload length. Bytes 8-9 are not read, and the payload starts at byte 10. Only handlers 0,
	 * 2 and 3 produce a response.
	 */
	public  IAmLiveResponse parseResponse(byte[] buffer,int len){
		try {
			byte[] byteargs=Arrays.copyOfRange(buffer, 0, len);
			byte[] header=Arrays.copyOfRange(byteargs, 0, 2);//first 2 for handler
			byte[] contentType=Arrays.copyOfRange(byteargs, 2, 4);//next 2 for content type
			byte[] length=Arrays.copyOfRange(byteargs, 4, 8);//next 4 for length

			int responseHandler=byteArrayToShortInt(header);
			int contentTypeVal=byteArrayToShortInt(contentType);
			int lengthVal=byteArrayToInt(length);

			byte[] messageByteArgs=null;

			if(responseHandler<10){

				// The payload must fit after the 10-byte header. With lengthVal 12 the frame needs
				// len of at least 22, and a negative length from a set top bit is refused.
				if(lengthVal<0||lengthVal>byteargs.length-10){
					AppConfig.logger.info("invalid message length:"+lengthVal);
					return null;
				}
				messageByteArgs=Arrays.copyOfRange(byteargs, 10, 10+lengthVal);

				if(responseHandler==0){
					IamLiveProto.msg messageReceived=IamLiveProto.msg.parseFrom(messageByteArgs);
					return new IAmLiveResponse(IamLiveProto.msgType.valueOf(contentTypeVal), messageReceived, responseHandler);
				}
				else if(responseHandler==3){
					IamliveStreamingExtensionMessage.streamingExtensionMsg streamMsg=IamliveStreamingExtensionMessage.streamingExtensionMsg.parseFrom(messageByteArgs);
					return new IAmLiveResponse(IamliveStreamingExtensionMessage.streamingExtensionMsgType.valueOf(contentTypeVal), streamMsg, responseHandler);

				}
				else if(responseHandler==2){
					IamLivestats.msg statsmsg=IamLivestats.msg.parseFrom(messageByteArgs);
					return new IAmLiveResponse(IamLivestats.msgtype.valueOf(contentTypeVal), statsmsg, responseHandler);
				}

				else{
					AppConfig.logger.info("unknown signalling");
				}
			}else
				AppConfig.logger.info("unknown signalling.Message may be of residual data of previous one");

		} catch (Exception e) {
			AppConfig.logger.info("Exception in decoding");
			TransactionIds.logException(e);
		}
		return null;
	}



	/**
	 * Big-endian unsigned 16-bit read: {0x01, 0x02} gives 258, and the result is never negative.
	 */
	private int byteArrayToShortInt(byte[] b)
	{
		return b[1] & 0xFF |
				(b[0] & 0xFF) << 8;
	}

	private int byteArrayToInt(byte[] b)
	{
		return b[3] & 0xFF |
				(b[2] & 0xFF) << 8 |
				(b[1] & 0xFF) << 16 |
				(b[0] & 0xFF) << 24;
	}

	private byte[] intToByteArray(final int i ) {
		byte[] result = new byte[4];

		result[3] = (byte) (i);
		result[2] = (byte) (i >> 8);
		result[1] = (byte) (i >> 16);
		result[0] = (byte) (i >> 24);

		return result;
	}
}
