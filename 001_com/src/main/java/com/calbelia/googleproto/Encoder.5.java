package com.calbelia.googleproto;

import com.calbelia.db.ContactDirectory;
import com.calbelia.model.GroupEvent;
import com.calbelia.notify.GroupActivityNotifier;
import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the protobuf messages the client sends and wraps each in the common msg envelope with
 * version 1. Requests carry a commHdrs header (own number, client id, new transaction id);
 * responses put the transaction id and number directly on the payload. Every method hands the
 * envelope and its msgType to constructRequest, so the type passed must match the payload that was
 * set.
 */
public class Encoder {
	/**
	 * Acknowledges a self SMS with a fixed 200 OK and an empty return phrase, under a new
	 * transaction id of its own.
	 */
	public ByteArrayOutputStream sendSelfSMSResponse(java.lang.String clientId,
			java.lang.String smsId) {
		IamLiveProto.smsRes.Builder smsRes = IamLiveProto.smsRes.newBuilder();
		smsRes.setUllTransId(TransactionIds.nextId());
		smsRes.setSMobNu(AppConfig.mobileNumber);
		smsRes.setSSmsId(smsId);
		smsRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		smsRes.setSReturnPhrase("");

		IamLiveProto.msg.Builder selfSmsRsp = IamLiveProto.msg.newBuilder();
		selfSmsRsp.setUVersion(1);
		selfSmsRsp.setStSelfSmsRes(smsRes.build());

		return constructRequest(selfSmsRsp.build(),
				IamLiveProto.msgType.E_SELF_SMS_RSP);
	}

	/**
	 * Reports the status of a self SMS to the server. The status text is always "success" and the
	 * code is always the OK value, whatever status type is passed in.
	 */
	public ByteArrayOutputStream sendSelfsmsStatusReq(java.lang.String smsId,
			IamliveCommonClientServerMessage.smsStatusType smsStatusType, java.lang.String dstMobileNumber,
			java.lang.String margerId, long ullStatusTime,
			IamliveCommonClientServerMessage.requestDirection dir,
			java.lang.String fromNumber, java.lang.String messageId) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.smsStatusReq.Builder sms = IamLiveProto.smsStatusReq
				.newBuilder();

		sms.setStHdrs(commHeader.build());
		sms.setSDstMobNu(dstMobileNumber);
		sms.setSSmsId(smsId);
		sms.setUllStatusTime(ullStatusTime);
		sms.setSFromNumber(fromNumber);
		sms.setESmsStatusType(smsStatusType);
		sms.setSStatus("success");
		// This sends the enum's position in retCodes, not the number in its name, so reordering
		// retCodes changes the value sent.
		sms.setUStatusCode(IamliveCommonMessage.retCodes.E_200_OK.ordinal());
		sms.setEDirection(dir);
		sms.setSMessageId(messageId);

		IamLiveProto.msg.Builder selfSms = IamLiveProto.msg.newBuilder();
		selfSms.setUVersion(1);
		selfSms.setStSelfSmsStatusReq(sms.build());

		return constructRequest(selfSms.build(),
				IamLiveProto.msgType.E_SELF_SMS_STATUS_RQT);
	}

	/**
	 * Unlike the request above, this sends the OK code as the enum itself along with the phrase
	 * "success".
	 */
	public ByteArrayOutputStream sendSelfsmsStatusRes(java.lang.String clientId,
			java.lang.String smsId, IamliveCommonClientServerMessage.smsStatusType smsStatusType) {
		IamLiveProto.smsStatusRes.Builder smsRes = IamLiveProto.smsStatusRes
				.newBuilder();
		smsRes.setUllTransId(TransactionIds.nextId());
		smsRes.setSMobNu(AppConfig.mobileNumber);
		smsRes.setSSmsId(smsId);
		smsRes.setEReturnCode(IamliveCommonMessage.retCodes.E_200_OK);
		smsRes.setSReturnPhrase("success");
		smsRes.setESmsStatusType(smsStatusType);

		IamLiveProto.msg.Builder selfSmsRsp = IamLiveProto.msg.newBuilder();
		selfSmsRsp.setUVersion(1);
		selfSmsRsp.setStSelfSmsStatusRes(smsRes.build());

		return constructRequest(selfSmsRsp.build(),
				IamLiveProto.msgType.E_SELF_SMS_STATUS_RSP);
	}

	/**
	 * Asks for one page of SMS history. pageSize and offset are passed through unchecked, so the
	 * caller keeps them in the range the server expects.
	 */
	public ByteArrayOutputStream getSmsHistoryListReq(int pageSize, int offset) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.getSmsHistoryListReq.Builder getSmsHistoryReq = IamLiveProto.getSmsHistoryListReq
				.newBuilder();
		getSmsHistoryReq.setStHdrs(commHeader.build());
		getSmsHistoryReq.setUPageSize(pageSize);
		getSmsHistoryReq.setUOffset(offset);
		IamLiveProto.msg.Builder getSmsHistoryListReq = IamLiveProto.msg
				.newBuilder();
		getSmsHistoryListReq.setUVersion(1);
		getSmsHistoryListReq.setStGetSmsHistoryListReq(getSmsHistoryReq
				.build());
		return constructRequest(getSmsHistoryListReq.build(),
				IamLiveProto.msgType.E_GET_SMS_HISTORY_LIST_RQT);
	}

	/**
	 * option is sent as given; which value means hold and which means unhold is set by the
	 * server's contract.
	 */
	public ByteArrayOutputStream callHoldUnHoldReq(java.lang.String dstNumber,
			java.lang.String callId, boolean option) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.callHoldUnHoldReq.Builder callHoldReq = IamLiveProto.callHoldUnHoldReq
				.newBuilder();
		callHoldReq.setStHdrs(commHeader.build());
		callHoldReq.setSDstNumber(dstNumber);
		callHoldReq.setSCallId(callId);
		callHoldReq.setSOption(option);

		IamLiveProto.msg.Builder callHoldUnHoldReq = IamLiveProto.msg
				.newBuilder();
		callHoldUnHoldReq.setUVersion(1);
		callHoldUnHoldReq.setStCallHoldUnHoldReq(callHoldReq.build());
		return constructRequest(callHoldUnHoldReq.build(),
				IamLiveProto.msgType.E_CALL_HOLD_UNHOLD_RQT);

	}

	public ByteArrayOutputStream deActivateUserDeviceReq(java.lang.String brandPin) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.deActivateUserDeviceReq.Builder deactivateReq = IamLiveProto.deActivateUserDeviceReq
				.newBuilder();
		deactivateReq.setStHdrs(commHeader.build());
		deactivateReq.setSBrandPin(brandPin);

		IamLiveProto.msg.Builder deActivateUserReq = IamLiveProto.msg
				.newBuilder();
		deActivateUserReq.setUVersion(1);
		deActivateUserReq.setStDeActivateUserDeviceReq(deactivateReq.build());
		return constructRequest(deActivateUserReq.build(),
				IamLiveProto.msgType.E_DEACTIVATE_USER_DEVICE_RQT);
	}

	public ByteArrayOutputStream promotionalNotificationReq(
			IamliveCommonClientServerMessage.promotionalType PromotionalType, java.lang.String message) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.promotionalNotificationReq.Builder promotionalReq = IamLiveProto.promotionalNotificationReq
				.newBuilder();
		promotionalReq.setStHdrs(commHeader.build());
		promotionalReq.setStPromotionalType(PromotionalType);
		promotionalReq.setSPromotionalMessage(message);

		IamLiveProto.msg.Builder promotionalNtfctnReq = IamLiveProto.msg
				.newBuilder();
		promotionalNtfctnReq.setUVersion(1);
		promotionalNtfctnReq.setStPromotionalNotificationReq(promotionalReq
				.build());
		return constructRequest(promotionalNtfctnReq.build(),
				IamLiveProto.msgType.E_PROMOTIONAL_NOTIFICATION_RQT);

	}

	public ByteArrayOutputStream createGroupReq(java.lang.String grp_name,
			java.lang.String grp_description, java.lang.String grp_profile_pic) {
		AppConfig.LOG.info("Sending create group req");
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());
		IamLiveProto.createGroupReq.Builder createGroupReq = IamLiveProto.createGroupReq
				.newBuilder();
		createGroupReq.setStHdrs(commHeader.build());
		createGroupReq.setSName(grp_name);
		createGroupReq.setSDescription(grp_description);
		createGroupReq.setSProfilePic(grp_profile_pic);

		IamLiveProto.msg.Builder createGroup = IamLiveProto.msg.newBuilder();
		createGroup.setUVersion(1);
		createGroup.setStCreateGroupReq(createGroupReq.build());
		return constructRequest(createGroup.build(),
				IamLiveProto.msgType.E_CREATE_GROUP_RQT);

	}

	/**
	 * Queues one local group event per added contact, then builds the add-users request. Both use
	 * the same transaction id, so a later server reply can be matched to these queued events.
	 */
	public ByteArrayOutputStream sendAddContactsToGroupReq(java.lang.String grp_id,
			List<java.lang.String> contact_list) {
		// Taken once and reused below. Calling nextId() again for the header would break the link
		// between the events and the request.
		long transid = TransactionIds.nextId();
		// A failure while building events, such as a null entry or a null name from the directory,
		// is only printed. Events queued before the failure stay queued, and the request is still
		// built and returned.
		try {
			// queue a local group notification for each added contact
			for (java.lang.String contact : contact_list) {
				AppConfig.LOG.info("grpcontact added:" + contact);
				GroupEvent event = new GroupEvent();
				java.lang.String msg = "New user added to group";
				// The own number gets a "You are" message. Other numbers get the contact name, or
				// the raw number when the directory returns the "Unknown" marker.
				if (contact.equals(AppConfig.mobileNumber)) {
					msg = "You are added to group";
				} else {
					java.lang.String name = ContactDirectory.getContactName(contact);
					if (!name.equals("Unknown")) {
						msg = name + " is added to group";
					} else {
						msg = contact + " " + "is added to group";
					}
				}
				event.setMessage(msg);
				event.setGroupId(grp_id);
				// Each event gets its own copy of the whole list. With three contacts, three
				// events with the same transid are queued, and each one lists all three numbers.
				event.setMembers(new ArrayList<java.lang.String>(contact_list));
				event.setEventType(47);
				event.setTransactionId(transid);
				// This is a shared static queue. Events are added before the request bytes exist,
				// so they are queued even if the caller never sends the request.
				GroupActivityNotifier.notifications.add(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);
		IamLiveProto.addUsersToGroupReq.Builder addUsersToGroupReq = IamLiveProto.addUsersToGroupReq
				.newBuilder();
		addUsersToGroupReq.setStHdrs(commHeader.build());
		addUsersToGroupReq.setSGroupID(grp_id);
		// The count always equals the number of entries added on the next line. An empty list
		// sends a count of 0 and queues no events.
		addUsersToGroupReq.setUCount(contact_list.size());
		addUsersToGroupReq.addAllSUserNumber(contact_list);
		IamLiveProto.msg.Builder addUsersToGroup = IamLiveProto.msg
				.newBuilder();
		addUsersToGroup.setUVersion(1);
		addUsersToGroup.setStAddUsersToGroupReq(addUsersToGroupReq.build());

		return constructRequest(addUsersToGroup.build(),
				IamLiveProto.msgType.E_ADD_USERS_TO_GROUP_RQT);
	}

	public ByteArrayOutputStream sendEditGroupRequest(java.lang.String grp_id,
			java.lang.String grp_title, java.lang.String description, java.lang.String grp_profilePic) {

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());
		IamLiveProto.updateGroupInfoReq.Builder updateGroupInforReq = IamLiveProto.updateGroupInfoReq
				.newBuilder();
		updateGroupInforReq.setStHdrs(commHeader.build());
		updateGroupInforReq.setSGroupID(grp_id);
		updateGroupInforReq.setSName(grp_title);
		updateGroupInforReq.setSDescription(description);
		updateGroupInforReq.setSProfilePic(grp_profilePic);

		IamLiveProto.msg.Builder updateGroupinfo = IamLiveProto.msg
				.newBuilder();
		updateGroupinfo.setUVersion(1);
		updateGroupinfo.setStUpdateGroupInfoReq(updateGroupInforReq.build());
		return constructRequest(updateGroupinfo.build(),
				IamLiveProto.msgType.E_UPDATE_GROUP_INFO_RQT);
	}

	/**
	 * Removes a single number from a group and queues one event for it, tied to the request
	 * through a shared transaction id, just as the add path does.
	 */
	public ByteArrayOutputStream sendDeleteContactsToGroupReq(java.lang.String grpID,
			java.lang.String number) {
		long transid = TransactionIds.nextId();
		try {
			AppConfig.LOG.info("grpcontact deleted:" + number);
			java.lang.String msg = "User removed from group";
			// This uses the same naming rule as the add path: a "You are" message for the own
			// number, a contact name when known, and the raw number otherwise.
			if (number.equals(AppConfig.mobileNumber)) {
				msg = "You are removed from group";
			} else {
				java.lang.String name = ContactDirectory.getContactName(number);
				if (!name.equals("Unknown")) {
					msg = name + " is removed from group";
				} else {
					msg = number + " " + "is removed from group";
				}

			}
			GroupEvent event = new GroupEvent();
			event.setTransactionId(transid);
			event.setMessage(msg);
			event.setGroupId(grpID);
			// The member list holds only the removed number.
			event.setMembers(new ArrayList<java.lang.String>(Arrays.asList(number)));
			event.setEventType(49);
			GroupActivityNotifier.notifications.add(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);

		IamLiveProto.delUsersToGroupReq.Builder deleteUsersToGroupReq = IamLiveProto.delUsersToGroupReq
				.newBuilder();
		deleteUsersToGroupReq.setStHdrs(commHeader.build());
		deleteUsersToGroupReq.setSGroupID(grpID);
		deleteUsersToGroupReq.setSPhoneNumber(number);

		IamLiveProto.msg.Builder deleteUsersToGroup = IamLiveProto.msg
				.newBuilder();
		deleteUsersToGroup.setUVersion(1);
		deleteUsersToGroup.setStDelUsersToGroupReq(deleteUsersToGroupReq
				.build());

		return constructRequest(deleteUsersToGroup.build(),
				IamLiveProto.msgType.E_DEL_USERS_TO_GROUP_RQT);
	}

	/**
	 * Queues one "Group deleted" event and sends the delete under the same transaction id. The
	 * event uses type 49, the same as a member removal, and its member list holds the group id.
	 */
	public ByteArrayOutputStream sendDeleteGroupRequest(java.lang.String grpID) {
		long transid = TransactionIds.nextId();
		try {
			AppConfig.LOG.info("grp deleted:" + grpID);
			AppConfig.LOG.info("grp deleted tranxid:" + transid);
			java.lang.String msg = "Group deleted";

			GroupEvent event = new GroupEvent();
			event.setTransactionId(transid);
			event.setMessage(msg);
			event.setGroupId(grpID);
			event.setMembers(new ArrayList<java.lang.String>(Arrays.asList(grpID)));
			event.setEventType(49);
			GroupActivityNotifier.notifications.add(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);

		IamLiveProto.deleteGroupReq.Builder deleteGroupReq = IamLiveProto.deleteGroupReq
				.newBuilder();
		deleteGroupReq.setStHdrs(commHeader.build());
		deleteGroupReq.setSGroupID(grpID);

		IamLiveProto.msg.Builder deleteGroup = IamLiveProto.msg.newBuilder();
		deleteGroup.setUVersion(1);
		deleteGroup.setStDeleteGroupReq(deleteGroupReq.build());

		return constructRequest(deleteGroup.build(),
				IamLiveProto.msgType.E_DELETE_GROUP_RQT);
	}

	/**
	 * The number sent is always this device's own number, so this request can only remove the
	 * current user.
	 */
	public ByteArrayOutputStream sendExitFromGroupRequest(java.lang.String grpID) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.exitFromGroupReq.Builder exitFromGroupReq = IamLiveProto.exitFromGroupReq
				.newBuilder();
		exitFromGroupReq.setStHdrs(commHeader.build());
		exitFromGroupReq.setSGroupID(grpID);
		exitFromGroupReq.setSPhoneNumber(AppConfig.mobileNumber);

		IamLiveProto.msg.Builder exitFromGroup = IamLiveProto.msg.newBuilder();
		exitFromGroup.setUVersion(1);
		exitFromGroup.setStExitFromGroupReq(exitFromGroupReq.build());

		return constructRequest(exitFromGroup.build(),
				IamLiveProto.msgType.E_EXIT_FROM_GROUP_RQT);

	}

	/**
	 * This and the next three methods acknowledge group updates pushed by the server. Each always
	 * answers OK under a newly drawn transaction id, not the id of the message being acknowledged.
	 */
	public ByteArrayOutputStream sendUserAddedToGroupResponse(java.lang.String grpID) {
		IamLiveProto.userAddedToGroupRes.Builder userAddedToGroupRes = IamLiveProto.userAddedToGroupRes
				.newBuilder();

		userAddedToGroupRes.setUllTransId(TransactionIds.nextId());
		userAddedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userAddedToGroupRes.setSGroupID(grpID);
		userAddedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder userAddedToGroupResponse = IamLiveProto.msg
				.newBuilder();
		userAddedToGroupResponse.setUVersion(1);
		userAddedToGroupResponse.setStUserAddedToGroupRes(userAddedToGroupRes
				.build());
		return constructRequest(userAddedToGroupResponse.build(),
				IamLiveProto.msgType.E_USER_ADDED_TO_GROUP_RSP);
	}

	public ByteArrayOutputStream sendUserDeletedToGroupResponse(java.lang.String grpID) {
		IamLiveProto.userDeletedToGroupRes.Builder userDeleteToGroupRes = IamLiveProto.userDeletedToGroupRes
				.newBuilder();
		userDeleteToGroupRes.setUllTransId(TransactionIds.nextId());
		userDeleteToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userDeleteToGroupRes.setSGroupID(grpID);
		userDeleteToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder userAddedToGroupResponse = IamLiveProto.msg
				.newBuilder();
		userAddedToGroupResponse.setUVersion(1);
		userAddedToGroupResponse
				.setStUserDeletedToGroupRes(userDeleteToGroupRes.build());
		return constructRequest(userAddedToGroupResponse.build(),
				IamLiveProto.msgType.E_USER_DELETED_TO_GROUP_RSP);
	}

	public ByteArrayOutputStream sendGroupDeletedResponse(java.lang.String grpID) {
		IamLiveProto.groupDeletedToGroupRes.Builder groupDeletedToGroupRes = IamLiveProto.groupDeletedToGroupRes
				.newBuilder();
		groupDeletedToGroupRes.setUllTransId(TransactionIds.nextId());
		groupDeletedToGroupRes.setSMobNu(AppConfig.mobileNumber);
		groupDeletedToGroupRes.setSGroupID(grpID);
		groupDeletedToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder userAddedToGroupResponse = IamLiveProto.msg
				.newBuilder();
		userAddedToGroupResponse.setUVersion(1);
		userAddedToGroupResponse
				.setStGroupDeletedToGroupRes(groupDeletedToGroupRes.build());
		return constructRequest(userAddedToGroupResponse.build(),
				IamLiveProto.msgType.E_GROUP_DELETED_TO_GROUP_RSP);
	}

	public ByteArrayOutputStream sendUserExitedToGroupResponse(java.lang.String grpID) {
		IamLiveProto.userExitedToGroupRes.Builder userExitedrToGroupRes = IamLiveProto.userExitedToGroupRes
				.newBuilder();
		userExitedrToGroupRes.setUllTransId(TransactionIds.nextId());
		userExitedrToGroupRes.setSMobNu(AppConfig.mobileNumber);
		userExitedrToGroupRes.setSGroupID(grpID);
		userExitedrToGroupRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);

		IamLiveProto.msg.Builder userAddedToGroupResponse = IamLiveProto.msg
				.newBuilder();
		userAddedToGroupResponse.setUVersion(1);
		userAddedToGroupResponse
				.setStUserExitedToGroupRes(userExitedrToGroupRes.build());
		return constructRequest(userAddedToGroupResponse.build(),
				IamLiveProto.msgType.E_USER_EXITED_TO_GROUP_RSP);
	}

	public ByteArrayOutputStream pullMyGroupDetailsReq(java.lang.String grpID) {
		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(TransactionIds.nextId());

		IamLiveProto.pullMyGroupDetailsReq.Builder pullMyGroupDetailsReq = IamLiveProto.pullMyGroupDetailsReq
				.newBuilder();
		pullMyGroupDetailsReq.setStHdrs(commHeader.build());
		pullMyGroupDetailsReq.setSGroupID(grpID);

		IamLiveProto.msg.Builder pullMyGrpDetails = IamLiveProto.msg
				.newBuilder();
		pullMyGrpDetails.setUVersion(1);
		pullMyGrpDetails.setStPullMyGroupDetailsReq(pullMyGroupDetailsReq
				.build());
		return constructRequest(pullMyGrpDetails.build(),
				IamLiveProto.msgType.E_PULL_MY_GROUP_DETAILS_RQT);
	}

	/**
	 * Queues one event per new admin and then builds the add-admins request under the same
	 * transaction id. The naming rules and error handling match sendAddContactsToGroupReq.
	 */
	public ByteArrayOutputStream addAdminsToGroupReq(java.lang.String grpID,
			List<java.lang.String> admin_list) {
		long transid = TransactionIds.nextId();
		try {
			// queue a local group notification for each new admin
			for (java.lang.String admin : admin_list) {
				AppConfig.LOG.info("grpcontact added:" + admin);
				GroupEvent event = new GroupEvent();
				java.lang.String msg = "New admins added to group";
				if (admin.equals(AppConfig.mobileNumber)) {
					msg = "You are now admin to group";
				} else {
					java.lang.String name = ContactDirectory.getContactName(admin);
					if (!name.equals("Unknown")) {
						msg = name + " is added as admin to group";
					} else {
						msg = admin + " " + "is added as admin to group";
					}
				}
				event.setMessage(msg);
				event.setGroupId(grpID);
				// Each event gets a full copy of the admin list, in the same way as the
				// add-contacts path.
				event.setMembers(new ArrayList<java.lang.String>(admin_list));
				// The event type here is 69, unlike the member add path, which uses 47.
				event.setEventType(69);
				event.setTransactionId(transid);
				GroupActivityNotifier.notifications.add(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		IamliveCommonMessage.commHdrs.Builder commHeader = IamliveCommonMessage.commHdrs
				.newBuilder();
		commHeader.setSMobNu(AppConfig.mobileNumber);
		commHeader.setSClientId("iamlive-Android");
		commHeader.setUllTransId(transid);

		IamLiveProto.addAdminsToGroupReq.Builder addAdminsReqPb = IamLiveProto.addAdminsToGroupReq
				.newBuilder();
		addAdminsReqPb.setStHdrs(commHeader.build());
		addAdminsReqPb.setSGroupID(grpID);
		// Unlike the add-users request, no count field is set here. Only the repeated numbers are
		// sent.
		addAdminsReqPb.addAllSAdminNumber(admin_list);

		IamLiveProto.msg.Builder addAdminReq = IamLiveProto.msg.newBuilder();
		addAdminReq.setUVersion(1);
		addAdminReq.setStAddAdminsToGroupReq(addAdminsReqPb.build());

		return constructRequest(addAdminReq.build(),
				IamLiveProto.msgType.E_ADD_ADMINS_TO_GROUP_RQT);

	}
}
