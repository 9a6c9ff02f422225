/*
 * Holds one decoded message together with its content type and the handler code that picked its
 * parser. Each constructor fills only the pair for one message family plus the handler code, so
 * the getters of the other two families return null. Callers check getprotoType first to learn
 * which pair is set.
 */
package com.calbelia.googleproto;

public class IAmLiveResponse {
    private IamLiveProto.msgType messageType=null;
    private IamLiveProto.msg responseMessage=null;
    private int pType=0;

    private IamliveStreamingExtensionMessage.streamingExtensionMsgType streamMessageType=null;
    private IamliveStreamingExtensionMessage.streamingExtensionMsg streamResponseMessage=null;

    private IamLivestats.msgtype statsMessageType=null;
    private IamLivestats.msg statsResponseMessage=null;

    public IAmLiveResponse(IamLiveProto.msgType messageType,
                           IamLiveProto.msg responseMessage, int pType) {
        this.messageType = messageType;
        this.responseMessage = responseMessage;
        this.pType = pType;
    }

    public IamLiveProto.msgType getMessageType() {
        return messageType;
    }

    public IamLiveProto.msg getResponseMessage() {
        return responseMessage;
    }



    /**
     * Returns the handler code, which tells which getter pair holds data: 0 for the base message,
     * 3 for the streaming extension and 2 for the stats message.
     */
    public int getprotoType() {
        return pType;
    }
    /**
     * Streaming-extension variant; messageType and responseMessage stay null.
     */
    public IAmLiveResponse(
            IamliveStreamingExtensionMessage.streamingExtensionMsgType streamMessageType,
            IamliveStreamingExtensionMessage.streamingExtensionMsg streamResponseMessage, int pType) {
        this.streamMessageType = streamMessageType;
        this.streamResponseMessage = streamResponseMessage;
        this.pType = pType;
    }

    public IamliveStreamingExtensionMessage.streamingExtensionMsgType getstreamProtoMessageType() {
        return streamMessageType;
    }

    public IamliveStreamingExtensionMessage.streamingExtensionMsg getstreamProtoResponseMessage() {
        return streamResponseMessage;
    }
    public IAmLiveResponse(
            IamLivestats.msgtype statsMessageType,
            IamLivestats.msg statsResponseMessage, int pType) {
        this.statsMessageType = statsMessageType;
        this.statsResponseMessage = statsResponseMessage;
        this.pType = pType;
    }

    public IamLivestats.msgtype getstatsProtoMessageType() {
        return statsMessageType;
    }

    public IamLivestats.msg getstatsProtoResponseMessage() {
        return statsResponseMessage;
    }




}
