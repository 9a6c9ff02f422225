package com.calbelia.googleproto;

import com.calbelia.notify.TransactionIds;
import com.calbelia.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Each public method builds one streamingExtensionMsg envelope holding a single request or
 * response, then passes it with its type constant to constructRequest. Methods ending in Req carry
 * a commHdrs header, while methods ending in Res set the header fields on the message itself.
 */
public class Encoder {
	
	public ByteArrayOutputStream getRatingDetailsofChannelReq(java.lang.String sChannelID)
	{
		// Every request starts with this common header: mobile number, client id and transaction
		// id. The header is built once and its snapshot is copied into the request, so changes
		// made to this builder afterwards are not sent.
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		// Protobuf string setters throw NullPointerException on null. AppConfig.mobileNumber must
		// therefore be set before any encoder method runs.
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		// The client id is a fixed literal, repeated in every request method. Changing it in one
		// place only would make requests disagree.
		commHdrs.setSClientId("iamlive-Android");
		// Every call draws a fresh id from TransactionIds, so two calls never share a transaction
		// id even when the channel is the same. Reusing a previously built header would resend its
		// old id.
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getRatingDetailsofChannelReq.Builder stGetRatingDetailsofChannelReq=IamliveStreamingExtensionMessage.getRatingDetailsofChannelReq.newBuilder();
		stGetRatingDetailsofChannelReq.setStHdrs(commHdrs.build());
		// A null sChannelID throws NullPointerException in the protobuf setter. An empty string is
		// sent as is.
		stGetRatingDetailsofChannelReq.setSChannelID(sChannelID);
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		// The envelope version is always 1 in this class. It is set separately in each method, so
		// a version change must touch every one of them.
		msg.setUVersion(1);
		msg.setStGetRatingDetailsofChannelReq(stGetRatingDetailsofChannelReq.build());
		// The type constant passed here must match the field set in the envelope just above. The
		// pairing is kept by hand in each method, and nothing checks it.
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_DETAILS_OF_CHANNEL_RQT);
		
	}
	/**
	 * Asks for the rating comments of a channel, one page at a time, filtered by the given rating
	 * value.
	 */
	public ByteArrayOutputStream getRatingCommentsofChannelReq(java.lang.String sChannelID,IamliveStreamingExtensionMessage.channelRating sRateToGetComments,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getRatingCommentsofChannelReq.Builder stGetRatingCommentsofChannelReq=IamliveStreamingExtensionMessage.getRatingCommentsofChannelReq.newBuilder();
		stGetRatingCommentsofChannelReq.setStHdrs(commHdrs.build());
		stGetRatingCommentsofChannelReq.setSChannelID(sChannelID);
		// A null enum value throws NullPointerException in the protobuf setter.
		stGetRatingCommentsofChannelReq.setSRateToGetComments(sRateToGetComments);
		// Page size and offset are passed through unchecked. Zero or negative values reach the
		// server unchanged.
		stGetRatingCommentsofChannelReq.setSPageSize(sPageSize);
		stGetRatingCommentsofChannelReq.setSOffset(sOffset);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetRatingCommentsofChannelReq(stGetRatingCommentsofChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_COMMENTS_OF_CHANNEL_RQT);
		
	}
	/**
	 * Asks for the subscriber count of a channel.
	 */
	public ByteArrayOutputStream getMyChannelNumberofSubscribersReq(java.lang.String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getMyChannelNumberofSubscribersReq.Builder stGetMyChannelNumberofSubscribersReq=IamliveStreamingExtensionMessage.getMyChannelNumberofSubscribersReq.newBuilder();
		stGetMyChannelNumberofSubscribersReq.setStHdrs(commHdrs.build());
		stGetMyChannelNumberofSubscribersReq.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetMyChannelNumberofSubscribersReq(stGetMyChannelNumberofSubscribersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_NUMBER_OF_SUBSCRIBERS_RQT);
		
	}
	/**
	 * Asks for one page of channel subscribers. sOffset and sPageSize are copied as given.
	 */
	public ByteArrayOutputStream getMyChannelSubscribersReq(java.lang.String sChannelID,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.getMyChannelSubscribersReq.Builder stGetMyChannelSubscribersReq=IamliveStreamingExtensionMessage.getMyChannelSubscribersReq.newBuilder();
		stGetMyChannelSubscribersReq.setStHdrs(commHdrs.build());
		stGetMyChannelSubscribersReq.setSChannelID(sChannelID);
		stGetMyChannelSubscribersReq.setSPageSize(sPageSize);
		stGetMyChannelSubscribersReq.setSOffset(sOffset);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStGetMyChannelSubscribersReq(stGetMyChannelSubscribersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_RQT);
		
	}
	/**
	 * Reports a channel as spam, with a message and a caller-supplied time. The time is sent
	 * unchanged, with no unit conversion.
	 */
	public ByteArrayOutputStream reportChannelasSpamReq(java.lang.String sChannelID,java.lang.String sMessage,long sTime)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.reportChannelAsSpamReq.Builder stReportChannelasSpamReq=IamliveStreamingExtensionMessage.reportChannelAsSpamReq.newBuilder();
		stReportChannelasSpamReq.setStHdrs(commHdrs.build());
		stReportChannelasSpamReq.setSChannelID(sChannelID);
		stReportChannelasSpamReq.setSMessage(sMessage);
		stReportChannelasSpamReq.setSTime(sTime);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStReportChannelAsSpamReq(stReportChannelasSpamReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_SPAM_RQT);
		
	}
	/**
	 * Same shape as the spam report, but with its own message and type constant.
	 */
	public ByteArrayOutputStream reportChannelAsIllegalReq(java.lang.String sChannelID,java.lang.String sMessage,long sTime)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.reportChannelAsIllegalReq.Builder stReportChannelAsIllegalReq=IamliveStreamingExtensionMessage.reportChannelAsIllegalReq.newBuilder();
		stReportChannelAsIllegalReq.setStHdrs(commHdrs.build());
		stReportChannelAsIllegalReq.setSChannelID(sChannelID);
		stReportChannelAsIllegalReq.setSMessage(sMessage);
		stReportChannelAsIllegalReq.setSTime(sTime);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStReportChannelAsIllegalReq(stReportChannelAsIllegalReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_ILLEGAL_RQT);
		
	}
	/**
	 * Answers an admin invitation for a channel. sIsAccept carries the decision, and
	 * sAdminAdderMobNum names the inviter.
	 */
	public ByteArrayOutputStream acceptAdminToChannelReq(java.lang.String sChannelID,java.lang.String sAdminAdderMobNum,boolean sIsAccept)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.acceptAdminToChannelReq.Builder stAcceptAdminToChannelReq=IamliveStreamingExtensionMessage.acceptAdminToChannelReq.newBuilder();
		stAcceptAdminToChannelReq.setStHdrs(commHdrs.build());
		stAcceptAdminToChannelReq.setSChannelID(sChannelID);
		stAcceptAdminToChannelReq.setSAdminAdderMobNum(sAdminAdderMobNum);
		stAcceptAdminToChannelReq.setSIsAccept(sIsAccept);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAcceptAdminToChannelReq(stAcceptAdminToChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ACCEPT_ADMIN_TO_CHANNEL_RQT);
	}
	/**
	 * Builds a channel search request. Every filter and sort flag is copied as given, with no
	 * check that the flags are consistent. Every string argument must be non-null, even when its
	 * search is unused.
	 */
	public ByteArrayOutputStream searchChannelReq(java.lang.String sSearchString,boolean sIsNameSearch,boolean sIsDescriptionSearch,boolean sIsLiveOnlyChannelSorting,boolean sIsPopularitySorting,java.lang.String sLocationSearch,int sLocationDistance,IamliveStreamingExtensionMessage.channelCategory sChannelCategorySearch,IamliveStreamingExtensionMessage.channelType sChannelTypeSearch,boolean sIsAverageRatingSorting,boolean sIsNoOfLikesSorting,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.searchChannelReq.Builder stSearchChannelReq=IamliveStreamingExtensionMessage.searchChannelReq.newBuilder();
		stSearchChannelReq.setStHdrs(commHdrs.build());
		stSearchChannelReq.setSSearchString(sSearchString);
		stSearchChannelReq.setSIsNameSearch(sIsNameSearch);
		stSearchChannelReq.setSIsDescriptionSearch(sIsDescriptionSearch);
		stSearchChannelReq.setSIsLiveOnlyChannelSorting(sIsLiveOnlyChannelSorting);
		stSearchChannelReq.setSIsPopularitySorting(sIsPopularitySorting);
		// A null location throws NullPointerException here. Pass an empty string when no location
		// filter is wanted.
		stSearchChannelReq.setSLocationSearch(sLocationSearch);
		stSearchChannelReq.setSLocationDistance(sLocationDistance);
		// The category and type enums must be non-null, or the protobuf setter throws.
		stSearchChannelReq.setSChannelCategorySearch(sChannelCategorySearch);
		stSearchChannelReq.setSChannelTypeSearch(sChannelTypeSearch);
		stSearchChannelReq.setSIsAverageRatingSorting(sIsAverageRatingSorting);
		stSearchChannelReq.setSIsNoOfLikesSorting(sIsNoOfLikesSorting);
		stSearchChannelReq.setSPageSize(sPageSize);
		stSearchChannelReq.setSOffset(sOffset);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStSearchChannelReq(stSearchChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEARCH_CHANNEL_RQT);
		
		
	}
	/**
	 * Answers an add-admins message for a channel. The inviter number is echoed back in the
	 * response.
	 */
	public ByteArrayOutputStream addAdminsToChannelRes(java.lang.String sChannelID,java.lang.String sAdminAdderMobNum)
	{
		// Response builders carry no commHdrs. The transaction id and mobile number are set
		// directly on the response message, and there is no client id field here.
		IamliveStreamingExtensionMessage.addAdminsToChannelRes.Builder stAddAdminsToChannelRes=IamliveStreamingExtensionMessage.addAdminsToChannelRes.newBuilder();
		// A new transaction id is drawn here instead of echoing the id of the message being
		// answered.
		stAddAdminsToChannelRes.setUllTransId(TransactionIds.nextId());
		stAddAdminsToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAddAdminsToChannelRes.setSAdminAdderMobNum(sAdminAdderMobNum);
		// This always reports E_200_OK; no failure code can be sent through this method. The same
		// holds for the other response builders below.
		stAddAdminsToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAddAdminsToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAddAdminsToChannelRes(stAddAdminsToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges that admins were added to a channel.
	 */
	public ByteArrayOutputStream adminsAddedToChannelRes(java.lang.String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminsAddedToChannelRes.Builder stAdminsAddedToChannelRes=IamliveStreamingExtensionMessage.adminsAddedToChannelRes.newBuilder();
		stAdminsAddedToChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminsAddedToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminsAddedToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminsAddedToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminsAddedToChannelRes(stAdminsAddedToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_ADDED_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges that admins were deleted from a channel.
	 */
	public ByteArrayOutputStream adminsDeletedToChannelRes(java.lang.String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminsDeletedToChannelRes.Builder stAdminsDeletedToChannelRes=IamliveStreamingExtensionMessage.adminsDeletedToChannelRes.newBuilder();
		stAdminsDeletedToChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminsDeletedToChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminsDeletedToChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminsDeletedToChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminsDeletedToChannelRes(stAdminsDeletedToChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_DELETED_TO_CHANNEL_RSP);
	}
	/**
	 * Acknowledges that an admin left a channel.
	 */
	public ByteArrayOutputStream adminExitedFromChannelRes(java.lang.String sChannelID)
	{
		IamliveStreamingExtensionMessage.adminExitedFromChannelRes.Builder stAdminExitedFromChannelRes=IamliveStreamingExtensionMessage.adminExitedFromChannelRes.newBuilder();
		stAdminExitedFromChannelRes.setUllTransId(TransactionIds.nextId());
		stAdminExitedFromChannelRes.setSMobNu(AppConfig.mobileNumber);
		stAdminExitedFromChannelRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stAdminExitedFromChannelRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStAdminExitedFromChannelRes(stAdminExitedFromChannelRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMIN_EXITED_FROM_CHANNEL_RSP);
	}
	/**
	 * Acknowledges that a channel was deleted, as seen by this user.
	 */
	public ByteArrayOutputStream channelDeletedToUserRes(java.lang.String sChannelID)
	{
		IamliveStreamingExtensionMessage.channelDeletedToUserRes.Builder stChannelDeletedToUserRes=IamliveStreamingExtensionMessage.channelDeletedToUserRes.newBuilder();
		stChannelDeletedToUserRes.setUllTransId(TransactionIds.nextId());
		stChannelDeletedToUserRes.setSMobNu(AppConfig.mobileNumber);
		stChannelDeletedToUserRes.setRet(IamliveCommonMessage.retCodes.E_200_OK);
		stChannelDeletedToUserRes.setSChannelID(sChannelID);
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStChannelDeletedToUserRes(stChannelDeletedToUserRes.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RSP);
	}
	/**
	 * Asks the server to delete a channel. The only payload is the channel id.
	 */
	public ByteArrayOutputStream deleteChannelReq(java.lang.String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.deleteChannelReq.Builder stDeleteChannelReq=IamliveStreamingExtensionMessage.deleteChannelReq.newBuilder();
		stDeleteChannelReq.setStHdrs(commHdrs.build());
		stDeleteChannelReq.setSChannelID(sChannelID);
	
		
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStDeleteChannelReq(stDeleteChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DELETE_CHANNEL_RQT);
	}
	/**
	 * Asks to remove the current user as an admin of a channel.
	 */
	public ByteArrayOutputStream exitAdminFromChannelReq(java.lang.String sChannelID)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.exitAdminFromChannelReq.Builder stExitAdminFromChannelReq=IamliveStreamingExtensionMessage.exitAdminFromChannelReq.newBuilder();
		stExitAdminFromChannelReq.setStHdrs(commHdrs.build());
		stExitAdminFromChannelReq.setSChannelID(sChannelID);
		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStExitAdminFromChannelReq(stExitAdminFromChannelReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_EXIT_ADMIN_FROM_CHANNEL_RQT);
	}
	/**
	 * Tells the server this user stopped viewing a stream. The reason string must be non-null; use
	 * an empty string when there is none.
	 */
	public ByteArrayOutputStream userStreamStopViewingReq(java.lang.String sStreamID,java.lang.String sReason)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.userStreamStopViewingReq.Builder stUserStreamStopViewingReq=IamliveStreamingExtensionMessage.userStreamStopViewingReq.newBuilder();
		stUserStreamStopViewingReq.setStHdrs(commHdrs.build());
		stUserStreamStopViewingReq.setStreamID(sStreamID);
		stUserStreamStopViewingReq.setReason(sReason);
		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStUserStreamStopViewingReq(stUserStreamStopViewingReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_VIEWING_RQT);
		
		
	}
	/**
	 * Asks for one page of the users viewing a stream.
	 */
	public ByteArrayOutputStream streamViewingUsersReq(java.lang.String sStreamID,int sPageSize,int sOffset)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.streamViewingUsersReq.Builder stStreamViewingUsersReq=IamliveStreamingExtensionMessage.streamViewingUsersReq.newBuilder();
		stStreamViewingUsersReq.setStHdrs(commHdrs.build());
		stStreamViewingUsersReq.setSStreamID(sStreamID);
		stStreamViewingUsersReq.setSPageSize(sPageSize);
		stStreamViewingUsersReq.setSOffset(sOffset);

		
	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		msg.setStStreamViewingUsersReq(stStreamViewingUsersReq.build());
		
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_VIEWING_USERS_RQT);
		
	}
	/**
	 * Asks to add users to a stream by group id, phone number and channel id. The three lists are
	 * appended in that order, and duplicates within a list are kept.
	 */
	public ByteArrayOutputStream addUsersToStreamReq(java.lang.String sStreamID,List<java.lang.String> sGroupIDs,List<java.lang.String>sPhoneNums,List<java.lang.String> sChannelIDs)
	{
		IamliveCommonMessage.commHdrs.Builder commHdrs=IamliveCommonMessage.commHdrs.newBuilder();
		commHdrs.setSMobNu(AppConfig.mobileNumber);
		commHdrs.setSClientId("iamlive-Android");
		commHdrs.setUllTransId(TransactionIds.nextId());
		IamliveStreamingExtensionMessage.addUsersToStreamReq.Builder stAddusersToStreamReq=IamliveStreamingExtensionMessage.addUsersToStreamReq.newBuilder();
		stAddusersToStreamReq.setStHdrs(commHdrs.build());
		stAddusersToStreamReq.setStreamID(sStreamID);
		// Protobuf addAll throws NullPointerException if a list is null or holds a null element.
		// Pass an empty list to send no group ids; the same applies to the next two lists.
		stAddusersToStreamReq.addAllSGroupIDs(sGroupIDs);
		stAddusersToStreamReq.addAllSPhoneNums(sPhoneNums);
		stAddusersToStreamReq.addAllSChannelIDs(sChannelIDs);

	
		IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder msg=IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
		msg.setUVersion(1);
		// The request type uses the StAddusers spelling, which differs from the message class
		// name; this is the setter as it is named.
		msg.setStAddusersToStreamReq(stAddusersToStreamReq.build());
		return constructRequest(msg.build(),IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_USERS_TO_STREAM_RQT);
		
	}

}
