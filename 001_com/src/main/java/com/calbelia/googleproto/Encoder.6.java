package com.calbelia.googleproto;

import com.calbelia.db.ContactDirectory;
import com.calbelia.event.GroupEvent;
import com.calbelia.notify.GroupActivityNotifier;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.lang.String;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds the request and response messages for group and channel operations.
public class Encoder {

/**
 * Builds the reply to an admin-added-to-group notice. It always reports 200 OK. Like the other
 * responses here, it takes a fresh transaction id from TransactionIds rather than echoing the id
 * of the message it answers. It carries the mobile number directly instead of a commHdrs block.
 */
public ByteArrayOutputStream adminAddedToGroupRes(String sGroupID) {
		
		IamLiveProto.adminAddedToGroupRes.Builder adminAddedToGroupRes =  IamLiveProto.adminAddedToGroupRes.newBuilder();
		
		adminAddedToGroupRes.setUllTransId(TransactionIds.nextId());
		adminAddedToGroupRes.setSMobNu(AppConfig.userMobileNumber);
		
		adminAddedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		adminAddedToGroupRes.setSGroupID(sGroupID);
		
		IamLiveProto.msg.Builder adminAddedToGroupRspMsg = IamLiveProto.msg.newBuilder();
        // Every envelope in this class is sent with version 1.
        adminAddedToGroupRspMsg.setUVersion(1);
        adminAddedToGroupRspMsg.setStAdminAddedToGroupRes(adminAddedToGroupRes.build());
		
        // The message type passed here must match the field set on the envelope; every method
        // below keeps that pairing.
        return constructRequest(adminAddedToGroupRspMsg.build(), IamLiveProto.msgType.E_ADMIN_ADDED_TO_GROUP_RSP);
	}

	public ByteArrayOutputStream delAdminsToGroupReq(String sGroupID, String sAdminNumber) {
		
		// One transaction id is drawn and used for both the queued event's time and the request
		// header. This ties the local notice to the request it announces. Drawing a second id
		// would break that link.
		long transId = TransactionIds.nextId();
		
		try {
			
			String sGrpContact = sAdminNumber;
			
			AppConfig.logger.info("grpcontact added:"+sGrpContact);
			GroupEvent event = new GroupEvent();
			String sMessage;
			// Any exception while building this notification, such as a null admin number failing
			// here, is only printed. The request below is still built and returned, so the server
			// call never depends on the local notice.
			if (sGrpContact.equals(AppConfig.userMobileNumber)) {
				sMessage = "You are removed as admin from group";
			} else {
				// "Unknown" is the lookup's marker for a number with no saved name. In that case
				// the text falls back to the raw number.
				String sContactName = ContactDirectory.getContactName(sGrpContact);
				if (!sContactName.equals("Unknown")) {
					sMessage = sContactName + " is removed as admin from group";
				} else {
					sMessage = sGrpContact + " is removed as admin from group";
				}
			}
			event.setMessage(sMessage);
			event.setGroupId(sGroupID);
			// The member list always holds exactly the one admin being removed.
			ArrayList<String> members = new ArrayList<String>();
			members.addAll(Arrays.asList(sAdminNumber));
			event.setMembers(members);
			// event type for an admin removed from a group
			event.setType(73);
			event.setTime(transId);
			// The event is queued before the request is encoded, so the notice appears even if the
			// request is never sent.
			GroupActivityNotifier.notifications.add(event);
			} catch(Exception e) {
			e.printStackTrace();
			}
		
		
		// The header repeats the same transId used for the event above.
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		// The same fixed client id string is used in every request header in this class.
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(transId);
        
        IamLiveProto.delAdminsToGroupReq.Builder delAdminsToGroupReq =  IamLiveProto.delAdminsToGroupReq.newBuilder();
        
        delAdminsToGroupReq.setStHdrs(commHdrs.build());
        delAdminsToGroupReq.setSGroupID(sGroupID);
        delAdminsToGroupReq.setSAdminNumber(sAdminNumber);
        
        IamLiveProto.msg.Builder delAdminsToGroup = IamLiveProto.msg.newBuilder();

        delAdminsToGroup.setUVersion(1);
        delAdminsToGroup.setStDelAdminsToGroupReq(delAdminsToGroupReq.build());
        
        return constructRequest(delAdminsToGroup.build(), IamLiveProto.msgType.E_DEL_ADMINS_TO_GROUP_RQT);
	}

	/**
	 * Builds the reply to an admin-deleted-from-group notice, always with 200 OK and a freshly
	 * drawn transaction id.
	 */
	public ByteArrayOutputStream adminDeletedToGroupRes(String sGroupID) {
		
		IamLiveProto.adminDeletedToGroupRes.Builder adminDeletedToGroupRes =  IamLiveProto.adminDeletedToGroupRes.newBuilder();
		
		adminDeletedToGroupRes.setUllTransId(TransactionIds.nextId());
		adminDeletedToGroupRes.setSMobNu(AppConfig.userMobileNumber);
		
		adminDeletedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		adminDeletedToGroupRes.setSGroupID(sGroupID);
		
		IamLiveProto.msg.Builder adminDeletedToGroupRspMsg = IamLiveProto.msg.newBuilder();
		adminDeletedToGroupRspMsg.setUVersion(1);
		adminDeletedToGroupRspMsg.setStAdminDeletedToGroupRes(adminDeletedToGroupRes.build());
		
        return constructRequest(adminDeletedToGroupRspMsg.build(), IamLiveProto.msgType.E_ADMIN_DELETED_TO_GROUP_RSP);
	}

	/**
	 * Requests the user's group list. It carries only the common headers, with no other fields.
	 */
	public ByteArrayOutputStream pullMyGroupListReq() {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamLiveProto.pullMyGroupListReq.Builder pullMyGroupListReq =  IamLiveProto.pullMyGroupListReq.newBuilder();
        
        pullMyGroupListReq.setStHdrs(commHdrs.build());
        
        IamLiveProto.msg.Builder pullMyGroupListReqMsg = IamLiveProto.msg.newBuilder();

        pullMyGroupListReqMsg.setUVersion(1);
        pullMyGroupListReqMsg.setStPullMyGroupListReq(pullMyGroupListReq.build());
        
        return constructRequest(pullMyGroupListReqMsg.build(), IamLiveProto.msgType.E_PULL_MY_GROUP_LIST_RQT);
	}

	/**
	 * Builds the reply to a group-info update notice. It always reports 200 OK.
	 */
	public ByteArrayOutputStream sendUpdatedInfoToGroupResponse(String sGroupID) {
		IamLiveProto.updatedInfoToGroupRes.Builder updatedInfoToGroupRes =  IamLiveProto.updatedInfoToGroupRes.newBuilder();
		
		updatedInfoToGroupRes.setUllTransId(TransactionIds.nextId());
		updatedInfoToGroupRes.setSMobNu(AppConfig.userMobileNumber);
		
		updatedInfoToGroupRes.setSGroupID(sGroupID);
		updatedInfoToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		
		
		IamLiveProto.msg.Builder updatedInfoToGroupResMsg = IamLiveProto.msg.newBuilder();
		updatedInfoToGroupResMsg.setUVersion(1);
		updatedInfoToGroupResMsg.setStUpdatedInfoToGroupRes(updatedInfoToGroupRes.build());
		
        return constructRequest(updatedInfoToGroupResMsg.build(), IamLiveProto.msgType.E_UPDATED_INFO_TO_GROUP_RSP);
	}

	/**
	 * Builds a block request for one group. Protobuf builders reject a null string, so sGroupID
	 * must not be null.
	 */
	public ByteArrayOutputStream blockGroupReq(String sGroupID) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
		        
				commHdrs.setSMobNu(AppConfig.userMobileNumber);
				commHdrs.setSClientId("iamlive-Android");
				commHdrs.setUllTransId(TransactionIds.nextId());
		        
				IamLiveProto.blockGroupReq.Builder blockGroupReq =  IamLiveProto.blockGroupReq.newBuilder();
		        
		        blockGroupReq.setStHdrs(commHdrs.build());
		        blockGroupReq.setSGroupID(sGroupID);
		              
		        IamLiveProto.msg.Builder blockGroupReqMsg = IamLiveProto.msg.newBuilder();

		        blockGroupReqMsg.setUVersion(1);
		        blockGroupReqMsg.setStBlockGroupReq(blockGroupReq.build());
		        
		        return constructRequest(blockGroupReqMsg.build(), IamLiveProto.msgType.E_BLOCK_GROUP_RQT);
		
	}

	/**
	 * Builds the unblock request that mirrors blockGroupReq, with the same header fields.
	 */
	public ByteArrayOutputStream unBlockGroupReq(String groupID) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
				commHdrs.setSMobNu(AppConfig.userMobileNumber);
				commHdrs.setSClientId("iamlive-Android");
				commHdrs.setUllTransId(TransactionIds.nextId());
		        
				IamLiveProto.unBlockGroupReq.Builder unBlockGroupReq =  IamLiveProto.unBlockGroupReq.newBuilder();
		        
				unBlockGroupReq.setStHdrs(commHdrs.build());
				unBlockGroupReq.setSGroupID(groupID);
		              
		        IamLiveProto.msg.Builder unBlockGroupReqMsg = IamLiveProto.msg.newBuilder();

		        unBlockGroupReqMsg.setUVersion(1);
		        unBlockGroupReqMsg.setStUnBlockGroupReq(unBlockGroupReq.build());
		        
		        return constructRequest(unBlockGroupReqMsg.build(), IamLiveProto.msgType.E_UNBLOCK_GROUP_RQT);
	}

	/**
	 * Asks whether a channel name is free. Channel messages go in the streaming-extension
	 * envelope, not the group msg envelope, and use that envelope's own type enum.
	 */
	public ByteArrayOutputStream userChannelNameAvailabilityReq(String sChannelName) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.userChannelNameAvailabilityReq.Builder userChannelNameAvailabilityReq =  IamliveStreamingExtensionMessage.userChannelNameAvailabilityReq.newBuilder();
        
		userChannelNameAvailabilityReq.setStHdrs(commHdrs.build());
		userChannelNameAvailabilityReq.setSChannelName(sChannelName);
        
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder userChannelNameAvailabilityReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        userChannelNameAvailabilityReqMsg.setUVersion(1);
        userChannelNameAvailabilityReqMsg.setStUserChannelNameAvailabilityReq(userChannelNameAvailabilityReq.build());
        
        return constructRequest(userChannelNameAvailabilityReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_CHANNEL_NAME_AVAILABILITY_RQT);
	
	}

	/**
	 * Builds a channel-creation request. Every string argument and the channel type are set
	 * unconditionally, so none may be null; protobuf setters throw on null.
	 */
	public ByteArrayOutputStream createUserChannelReq(String sChannelName, String sChannelDescription, String sChannelPicURL, IamliveStreamingExtensionMessage.channelType sChannelType, String location) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.createUserChannelReq.Builder createUserChannelReq =  IamliveStreamingExtensionMessage.createUserChannelReq.newBuilder();
        
		createUserChannelReq.setStHdrs(commHdrs.build());
		createUserChannelReq.setSChannelName(sChannelName);
		
		createUserChannelReq.setSChannelDescription(sChannelDescription);
		createUserChannelReq.setSChannelPicURL(sChannelPicURL);
		
		createUserChannelReq.setSChannelType(sChannelType);
		createUserChannelReq.setSLocation(location);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder createUserChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        createUserChannelMsg.setUVersion(1);
        createUserChannelMsg.setStCreateUserChannelReq(createUserChannelReq.build());
        
        return constructRequest(createUserChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RQT);
		
	}

	/**
	 * Requests the details of one channel by its id.
	 */
	public ByteArrayOutputStream getChannelInfoReq(String sChannelID) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.getChannelInfoReq.Builder getChannelInfoReq =  IamliveStreamingExtensionMessage.getChannelInfoReq.newBuilder();
        
		getChannelInfoReq.setStHdrs(commHdrs.build());
		getChannelInfoReq.setSChannelID(sChannelID);
		
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder getChannelInfoReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        getChannelInfoReqMsg.setUVersion(1);
        getChannelInfoReqMsg.setStGetChannelInfoReq(getChannelInfoReq.build());
        
        return constructRequest(getChannelInfoReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_CHANNEL_INFO_RQT);
		
	}

	/**
	 * Shares a channel with groups and phone numbers. Both lists are appended whole, so null lists
	 * are rejected. Empty lists add nothing, and duplicates are kept as given.
	 */
	public ByteArrayOutputStream shareChannelInfoToFriendsReq(String sChannelID, String sShareMessage, List<String> sGroupIDs, List<String> sPhoneNums) {

		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.shareChannelInfoToFriendsReq.Builder shareChannelInfoToFriendsReq =  IamliveStreamingExtensionMessage.shareChannelInfoToFriendsReq.newBuilder();
        
		shareChannelInfoToFriendsReq.setStHdrs(commHdrs.build());
		shareChannelInfoToFriendsReq.setSChannelID(sChannelID);
		shareChannelInfoToFriendsReq.setSShareMessage(sShareMessage);
		shareChannelInfoToFriendsReq.addAllSGroupIDs(sGroupIDs);
		shareChannelInfoToFriendsReq.addAllSPhoneNums(sPhoneNums);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder shareChannelInfoToFriendsReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        shareChannelInfoToFriendsReqMsg.setUVersion(1);
        shareChannelInfoToFriendsReqMsg.setStShareChannelInfoToFriendsReq(shareChannelInfoToFriendsReq.build());
        
        return constructRequest(shareChannelInfoToFriendsReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SHARE_CHANNEL_INFO_TO_FRIENDS_RQT);
		
	}

	/**
	 * Replies to a channel shared by a friend. valid selects 200 OK, otherwise 409 NOTALLOWED. The
	 * channel id is echoed either way.
	 */
	public ByteArrayOutputStream friendSharedChannelInfoRes(boolean valid, String sChannelID) {
		
		IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.Builder friendSharedChannelInfoRes =  IamliveStreamingExtensionMessage.friendSharedChannelInfoRes.newBuilder();
		
		friendSharedChannelInfoRes.setUllTransId(TransactionIds.nextId());
		friendSharedChannelInfoRes.setSMobNu(AppConfig.userMobileNumber);
		
		friendSharedChannelInfoRes.setSChannelID(sChannelID);
		if(valid)
			friendSharedChannelInfoRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		else friendSharedChannelInfoRes.setRet(IamliveCommonMessage.retCodes.E_409_NOTALLOWED);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder friendSharedChannelInfoResMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		friendSharedChannelInfoResMsg.setUVersion(1);
		friendSharedChannelInfoResMsg.setStFriendSharedChannelInfoRes(friendSharedChannelInfoRes.build());
		
        return constructRequest(friendSharedChannelInfoResMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
	}

	/**
	 * Builds a channel-update request that sends every editable field each time, so callers must
	 * pass current values for fields they do not change.
	 */
	public ByteArrayOutputStream updateChannelInfoReq(String sChannelID, String sChannelDescription, String sChannelPicURL, IamliveStreamingExtensionMessage.channelType sChannelType, String sLocation) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.updateChannelInfoReq.Builder updateChannelInfoReq =  IamliveStreamingExtensionMessage.updateChannelInfoReq.newBuilder();
        
		updateChannelInfoReq.setStHdrs(commHdrs.build());
		updateChannelInfoReq.setSChannelID(sChannelID);
		
		updateChannelInfoReq.setSChannelDescription(sChannelDescription);
		updateChannelInfoReq.setSChannelPicURL(sChannelPicURL);
		
		updateChannelInfoReq.setSChannelType(sChannelType);
		updateChannelInfoReq.setSLocation(sLocation);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder updateChannelInfoReqMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        updateChannelInfoReqMsg.setUVersion(1);
        updateChannelInfoReqMsg.setStUpdateChannelInfoReq(updateChannelInfoReq.build());
        
        return constructRequest(updateChannelInfoReqMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UPDATE_CHANNEL_INFO_RQT);
		
	}

	/**
	 * Adds admins to a channel. All listed numbers go in one request, together with the channel
	 * info object.
	 */
	public ByteArrayOutputStream addAdminsToChannelReq(String sChannelID, String sAddAdminMessage, List<String> sPhoneNums, IamliveStreamingExtensionMessage.channelInfo sChannelInfo) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.addAdminsToChannelReq.Builder addAdminsToChannelReq =  IamliveStreamingExtensionMessage.addAdminsToChannelReq.newBuilder();
        
		addAdminsToChannelReq.setStHdrs(commHdrs.build());
		addAdminsToChannelReq.setSChannelID(sChannelID);
		
		addAdminsToChannelReq.setSAddAdminMessage(sAddAdminMessage);
		addAdminsToChannelReq.addAllSPhoneNums(sPhoneNums);
		addAdminsToChannelReq.setSChannelInfo(sChannelInfo);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder addAdminsToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        addAdminsToChannelMsg.setUVersion(1);
        addAdminsToChannelMsg.setStAddAdminsToChannelReq(addAdminsToChannelReq.build());
        
        return constructRequest(addAdminsToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RQT);
		
	}

	/**
	 * Removes a single admin, given by phone number, from a channel.
	 */
	public ByteArrayOutputStream delAdminsToChannelReq(String sChannelID, String sDelAdminMessage, String sPhoneNum) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.delAdminsToChannelReq.Builder delAdminsToChannelReq =  IamliveStreamingExtensionMessage.delAdminsToChannelReq.newBuilder();
        
		delAdminsToChannelReq.setStHdrs(commHdrs.build());
		delAdminsToChannelReq.setSChannelID(sChannelID);
		
		delAdminsToChannelReq.setSDelAdminMessage(sDelAdminMessage);
		delAdminsToChannelReq.setSPhoneNum(sPhoneNum);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder delAdminsToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        delAdminsToChannelMsg.setUVersion(1);
        delAdminsToChannelMsg.setStDelAdminsToChannelReq(delAdminsToChannelReq.build());
        
        return constructRequest(delAdminsToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DEL_ADMINS_TO_CHANNEL_RQT);
		
	}

	/**
	 * Blocks one user on a channel. unBlockUserToChannelReq builds the matching undo with the same
	 * fields.
	 */
	public ByteArrayOutputStream blockUserToChannelReq(String sChannelID, String sUserID) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.blockUserToChannelReq.Builder blockUserToChannelReq =  IamliveStreamingExtensionMessage.blockUserToChannelReq.newBuilder();
        
		blockUserToChannelReq.setStHdrs(commHdrs.build());
		blockUserToChannelReq.setSChannelID(sChannelID);
		
		blockUserToChannelReq.setSUserID(sUserID);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder blockUserToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        blockUserToChannelMsg.setUVersion(1);
        blockUserToChannelMsg.setStBlockUserToChannelReq(blockUserToChannelReq.build());
        
        return constructRequest(blockUserToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_BLOCK_USER_TO_CHANNEL_RQT);
		
	}

	public ByteArrayOutputStream unBlockUserToChannelReq(String sChannelID, String sUserID) {
		
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.unBlockUserToChannelReq.Builder unBlockUserToChannelReq =  IamliveStreamingExtensionMessage.unBlockUserToChannelReq.newBuilder();
        
		unBlockUserToChannelReq.setStHdrs(commHdrs.build());
		unBlockUserToChannelReq.setSChannelID(sChannelID);
		
		unBlockUserToChannelReq.setSUserID(sUserID);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder unBlockUserToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        unBlockUserToChannelMsg.setUVersion(1);
        unBlockUserToChannelMsg.setStUnBlockUserToChannelReq(unBlockUserToChannelReq.build());
        
        return constructRequest(unBlockUserToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNBLOCK_USER_TO_CHANNEL_RQT);
		
	}

	/**
	 * Builds a like request for one channel; only the channel id is sent.
	 */
	public ByteArrayOutputStream likeChannelReq(String sChannelID) {
		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.likeChannelReq.Builder likeChannelReq =  IamliveStreamingExtensionMessage.likeChannelReq.newBuilder();
        
		likeChannelReq.setStHdrs(commHdrs.build());
		likeChannelReq.setSChannelID(sChannelID);
		
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder likeChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        likeChannelMsg.setUVersion(1);
        likeChannelMsg.setStLikeChannelReq(likeChannelReq.build());
        
        return constructRequest(likeChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_LIKE_CHANNEL_RQT);
		
	}

	/**
	 * Sends a rating with a comment. The comment time is passed through unchanged from the caller;
	 * this class does not stamp it.
	 */
	public ByteArrayOutputStream giveRatingToChannelReq(String sChannelID, IamliveStreamingExtensionMessage.channelRating sRating, String sRatingComment, long sCommentTime) {

		IamliveCommonMessage.commHdrs.Builder commHdrs = IamliveCommonMessage.commHdrs.newBuilder();
        
		commHdrs.setSMobNu(AppConfig.userMobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
        
		IamliveStreamingExtensionMessage.giveRatingToChannelReq.Builder giveRatingToChannelReq =  IamliveStreamingExtensionMessage.giveRatingToChannelReq.newBuilder();
        
		giveRatingToChannelReq.setStHdrs(commHdrs.build());
		giveRatingToChannelReq.setSChannelID(sChannelID);
		
		giveRatingToChannelReq.setSRating(sRating);
		giveRatingToChannelReq.setSRatingComment(sRatingComment);
		giveRatingToChannelReq.setSCommentTime(sCommentTime);
		
        IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder giveRatingToChannelMsg = IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();

        giveRatingToChannelMsg.setUVersion(1);
        giveRatingToChannelMsg.setStGiveRatingToChannelReq(giveRatingToChannelReq.build());
        
        return constructRequest(giveRatingToChannelMsg.build(), IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GIVE_RATING_TO_CHANNEL_RQT);
		
	}

}
