/*
 * Turns each decoded server message into local effects. handleResponse picks one branch by
 * streaming-extension message type, and that branch writes rows through ContactDirectory, may send
 * an acknowledgement or follow-up request built by Encoder over a new ConnectionManager, and
 * reports the outcome with a broadcast. Several branches send a getChannelInfoReq whose reply
 * comes back through the same method and rebuilds the channel row, its admin rows and the local
 * user's role. Static fields carry state between calls, so profile values and channel ids must be
 * set before the matching response arrives. handleStatsResponse records stats upload success, and
 * the last two methods move queued group activity into chat.
 */
package com.calbelia.notify;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.db.ContactDirectory;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;
import com.calbelia.googleproto.IamliveCommonMessage.sProfile;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage.*;
import com.calbelia.model.GroupEvent;
import com.calbelia.network.ConnectionManager;
import com.calbelia.net.ProfilePicCache;
import com.calbelia.services.CACommonService;
import com.calbelia.util.AppConfig;
import com.calbelia.util.BroadcastActions;
import java.util.UUID;
import java.text.SimpleDateFormat;
import com.calbelia.googleproto.IamLivestats;
import com.calbelia.model.PendingActivity;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// Handles incoming streaming-extension messages: each one is turned into local
// database updates, replies to the server and broadcasts.
public class GroupActivityNotifier {

	/**
	 * One cache instance per notifier, used by every branch that meets a picture id. The search,
	 * channel-info and started or shared stream branches skip empty ids before calling fetch; the
	 * rating-comment and subscriber loops pass the server's id as it is.
	 */
	ProfilePicCache picCache = new ProfilePicCache();
	/**
	 * Builds every outgoing message in this class: the replies that acknowledge server-initiated
	 * requests and the getChannelInfoReq, getStreamInfoReq and getProfileReq follow-ups. Each one
	 * is handed to a ConnectionManager created at the point of sending.
	 */
	Encoder encoder = new Encoder();

	static LinkedList<GroupEvent> pendingQueue = new LinkedList<>();
	/**
	 * Static, so all notifier instances share one list. removeNotification scans it by transaction
	 * id and may turn each match into a chat message before dropping it.
	 */
	public static LinkedList<GroupEvent> notifications = new LinkedList<>();
	/**
	 * Read by the stream-start response branch. An empty title is replaced with a default label
	 * there, and the replacement stays in this static field, so later stream starts in the same
	 * process reuse it unless a caller resets it.
	 */
	public static String streamTitle = "";
	/**
	 * userDescription, userPicId, userStatus, userName and userLocation are copied as they stand
	 * into the stream row written when the server confirms a stream start, so callers set them
	 * before sending the start request; an unset value is stored as an empty string.
	 */
	public static String userDescription = "";
	public static String userPicId = "";
	public static String userStatus = "";
	public static String userName = "";
	public static String userLocation = "";
	public static String streamDescription = "";
	public static String streamCreator = "";
	public static String streamPicId = "";
	public static long startTime = 0L;
	public static long stopTime = 0L;
	/**
	 * Channel id under which the subscriber branch stores every returned subscriber profile. That
	 * branch reads no channel id from the response, so this must name the channel the request was
	 * sent for.
	 */
	public static String subscribersChannelId = "";
	/**
	 * Same role for rating comments: each comment row is keyed by this value, while the channel id
	 * in the response is only logged.
	 */
	public static String ratingChannelId = "";

	int pendingCount = 0;

	/**
	 * Returns true when rsp is null, when the type is unknown, or when a branch completes. Returns
	 * false only if a branch throws, for example on a cursor error or when Class.forName cannot
	 * load a receiver class; sends, inserts and broadcasts made before the throw are not undone.
	 */
	public boolean handleResponse(IAmLiveResponse rsp) {
		try {
			if (rsp != null) {
				AppConfig.logger.info("Got response:" + rsp.getstreamProtoMessageType());
				// Read once and compared against each branch's constant in turn; a type with no
				// branch reaches the final else, which only logs.
				streamingExtensionMsgType rspMsgType = rsp.getstreamProtoMessageType();

				// Each branch compares the wire number of the message type with its enum value.
				// Both E_200_OK and E_202_OK count as success in every response branch below.
				if (rspMsgType.getNumber() == streamingExtensionMsgType.E_UPDATE_CHANNEL_INFO_RSP_VALUE) {
					updateChannelInfoRes stResMsg = rsp.getstreamProtoResponseMessage().getStUpdateChannelInfoRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.UPDATE_CHANNEL_INFO);
						in.putExtra("RESULT", "success");
						in.putExtra("channelid", stResMsg.getSChannelID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
						// Follow-up request. Its reply comes back through the get-channel-info
						// branch further down, which refreshes the local channel row, its admin
						// rows and the local user's role.
						new ConnectionManager().send(encoder.getChannelInfoReq(stResMsg.getSChannelID()));
					} else {
						// The failure broadcast has only RESULT, so receivers that read channelid
						// must handle its absence.
						Intent in = new Intent(BroadcastActions.UPDATE_CHANNEL_INFO);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RSP_VALUE) {
					// This branch and the next five (admin delete, block, unblock, like, give
					// rating) store nothing. They only map the return code to a RESULT of success
					// or failure on a fixed action.
					addAdminsToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStAddAdminsToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.ADD_ADMINS_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.ADD_ADMINS_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_DEL_ADMINS_TO_CHANNEL_RSP_VALUE) {
					delAdminsToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStDelAdminsToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.DEL_ADMINS_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.DEL_ADMINS_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_BLOCK_USER_TO_CHANNEL_RSP_VALUE) {
					blockUserToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStBlockUserToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.BLOCK_USER_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.BLOCK_USER_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_UNBLOCK_USER_TO_CHANNEL_RSP_VALUE) {
					unBlockUserToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStUnBlockUserToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.UNBLOCK_USER_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.UNBLOCK_USER_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_LIKE_CHANNEL_RSP_VALUE) {
					likeChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStLikeChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.LIKE_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.LIKE_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GIVE_RATING_TO_CHANNEL_RSP_VALUE) {
					giveRatingToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStGiveRatingToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.GIVE_RATING_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.GIVE_RATING_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_RATING_DETAILS_OF_CHANNEL_RSP_VALUE) {
					// Only the total rating and comment counts leave this branch, in the
					// broadcast. The overall rating and the per-star counts go to the log and are
					// not stored.
					getRatingDetailsofChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetRatingDetailsofChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSOverallRating());
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSNumberOf5StarRatings());
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSNumberOf4StarRatings());
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSNumberOf3StarRatings());
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSNumberOf2StarRatings());
						AppConfig.logger.info("getSOverallRating:" + stResMsg.getSNumberOf1StarRatings());
						AppConfig.logger.info("numberofratings:" + stResMsg.getSTotalNumberOfRatings());
						AppConfig.logger.info("numberofcomments:" + stResMsg.getSTotalNumberOfComments());
						Intent in = new Intent(BroadcastActions.RATING_DETAILS_OF_CHANNEL);
						in.putExtra("RESULT", "success");
						in.putExtra("numberofratings", stResMsg.getSTotalNumberOfRatings());
						in.putExtra("numberofcomments", stResMsg.getSTotalNumberOfComments());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.RATING_DETAILS_OF_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_RATING_COMMENTS_OF_CHANNEL_RSP_VALUE) {
					getRatingCommentsofChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetRatingCommentsofChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getSChannelID:" + stResMsg.getSChannelID());
						AppConfig.logger.info("getSTotalNumberOfPages:" + stResMsg.getSTotalNumberOfEntries());
						// The page size is taken from the returned list; the server's total entry
						// count is only logged.
						int pageSize = stResMsg.getSRatingCommentsList().size();
						AppConfig.logger.info("getSPageSize:" + pageSize);
						for (int j = 0; j < pageSize; j++) {
							// The fields of comment j are read one getter at a time. The user
							// name, id and picture id come from the commenter's embedded profile.
							String cUserName = stResMsg.getSRatingComments(j).getSUserProfile().getSUserName();
							String cRatingComment = stResMsg.getSRatingComments(j).getSRatingComment();
							long cCommentTime = stResMsg.getSRatingComments(j).getSCommentTime();
							String cUserid = stResMsg.getSRatingComments(j).getSUserProfile().getSUserId();
							String cUserPicId = stResMsg.getSRatingComments(j).getSUserProfile().getSProfilePicId();
							// The rating is stored as the enum constant's ordinal, which is its
							// declaration position and not its wire number. The first declared
							// constant is stored as "0" and the third as "2", so reordering the
							// enum would change what new rows hold.
							String cCommentRating = String.valueOf(stResMsg.getSRatingComments(j).getSRating().ordinal());
							// Inserted without a prior lookup, unlike the search and channel
							// branches, which query first. Repeated fetches of the same page
							// therefore depend on insertRatingComment to handle rows that already
							// exist.
							ContactDirectory.insertRatingComment(ratingChannelId, cUserName, cRatingComment, cCommentTime, cUserid, cUserPicId, cCommentRating);
							picCache.fetch(cUserPicId);

							AppConfig.logger.info("cChannelID:" + ratingChannelId);
							AppConfig.logger.info("cUserName:" + cUserName);
							AppConfig.logger.info("cRatingComment:" + cRatingComment);
							AppConfig.logger.info("cCommentTime:" + cCommentTime);
							AppConfig.logger.info("cUserid:" + cUserid);
							AppConfig.logger.info("cuserpicid:" + cUserPicId);
							AppConfig.logger.info("ccommentrating:" + cCommentRating);
						}
						Intent in = new Intent(BroadcastActions.RATING_COMMENTS_OF_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.RATING_COMMENTS_OF_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_MY_CHANNEL_NUMBER_OF_SUBSCRIBERS_RSP_VALUE) {
					getMyChannelNumberofSubscribersRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetMyChannelNumberofSubscribersRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getSTotalNumberOfSubscribers:" + stResMsg.getSTotalNumberOfSubscribers());
						Intent in = new Intent(BroadcastActions.CHANNEL_SUBSCRIBERS_COUNT);
						in.putExtra("RESULT", "success");
						in.putExtra("subscriberscount", stResMsg.getSTotalNumberOfSubscribers());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.CHANNEL_SUBSCRIBERS_COUNT);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_RSP_VALUE) {
					getMyChannelSubscribersRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetMyChannelSubscribersRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						List<sProfile> sSubscriberProfiles = stResMsg.getSSubscriberProfilesList();
						AppConfig.logger.info("Subscriber count:" + sSubscriberProfiles.size());
						for (int k = 0; k < sSubscriberProfiles.size(); k++) {
							// Stored under the static subscribersChannelId with an empty second
							// argument, followed by the subscriber's id, name, presence message
							// and picture id. No lookup precedes the insert.
							ContactDirectory.insertChannelSubscriber(subscribersChannelId, "", sSubscriberProfiles.get(k).getSUserId(), sSubscriberProfiles.get(k).getSUserName(), sSubscriberProfiles.get(k).getSPresenceStatusMsg(), sSubscriberProfiles.get(k).getSProfilePicId());
							picCache.fetch(sSubscriberProfiles.get(k).getSProfilePicId());
							AppConfig.logger.info("Subscriber getSUserName:" + sSubscriberProfiles.get(k).getSUserName());
							AppConfig.logger.info("Subscriber getSUserId:" + sSubscriberProfiles.get(k).getSUserId());
							AppConfig.logger.info("Subscriber getSProfilePicId:" + sSubscriberProfiles.get(k).getSProfilePicId());
							AppConfig.logger.info("Subscriber getSPresenceStatusMsg:" + sSubscriberProfiles.get(k).getSPresenceStatusMsg());
						}
						Intent in = new Intent(BroadcastActions.CHANNEL_SUBSCRIBERS);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.CHANNEL_SUBSCRIBERS);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_REPORT_CHANNEL_AS_SPAM_RSP_VALUE) {
					reportChannelAsSpamRes stResMsg = rsp.getstreamProtoResponseMessage().getStReportChannelAsSpamRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.REPORT_CHANNEL_AS_SPAM);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.REPORT_CHANNEL_AS_SPAM);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_REPORT_CHANNEL_AS_ILLEGAL_RSP_VALUE) {
					reportChannelAsIllegalRes stResMsg = rsp.getstreamProtoResponseMessage().getStReportChannelAsIllegalRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.REPORT_CHANNEL_AS_ILLEGAL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.REPORT_CHANNEL_AS_ILLEGAL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEARCH_CHANNEL_RSP_VALUE) {
					// Fills the search-result table, whose columns carry an s prefix, rather than
					// the channel table used by the get-channel-info branch. For each returned
					// channel the row is upserted, the user's role is set, admins are upserted and
					// the picture record is reconciled; one broadcast follows the whole list.
					searchChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStSearchChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						List<channelInfo> sSearchChannelInfoList = stResMsg.getSSearchChannelInfoList();

						for (channelInfo obj1 : sSearchChannelInfoList) {
							// The live flag is stored as an integer, 1 for live and 0 otherwise,
							// in both the update and the insert path.
							int liveornot;
							if (obj1.getSIsLiveChannel())
								liveornot = 1;
							else
								liveornot = 0;
							String oldprofilepicid = "";
							// The old picture id is read from the existing row before it is
							// overwritten, because the image reconciliation below needs both ids.
							// For a channel not yet stored it stays empty.
							Cursor c = ContactDirectory.getSearchChannel(obj1.getSChannelID());
							if (c.getCount() > 0) {
								// moveToNext positions the cursor on the first row, which must
								// happen before getString; only that first matching row is read.
								c.moveToNext();
								oldprofilepicid = c.getString(c.getColumnIndexOrThrow("sChannelPicURL"));
								ContentValues args = new ContentValues();
								args.put("sChannelName", obj1.getSChannelName());
								args.put("sChannelDescription", obj1.getSChannelDescription());
								args.put("sChannelPicURL", obj1.getSChannelpic());
								args.put("sLiveChannel", liveornot);
								args.put("ssubscribercount", obj1.getSSubscribersCount());
								// The update path blanks the location, whereas the insert path
								// stores the location the server sent.
								args.put("sLocation", "");
								args.put("sChannelCategory", obj1.getSChannelCategory().getNumber());
								args.put("sChannelType", obj1.getSChannelType().getNumber());
								args.put("sAverageRating", obj1.getSOverAllRating());
								args.put("sNumberoflikes", obj1.getSNumberOfLikes());
								// The update stamps the current clock value; the insert call
								// passes a fresh TransactionIds.nextId() in its last argument
								// instead.
								args.put("sTime", AppConfig.clock.now());
								ContactDirectory.updateSearchChannel(obj1.getSChannelID(), args);
							} else {
								// Inserted with the literal "public" first. The role step below
								// then sets the susertype column only when the user owns or
								// administers the channel.
								ContactDirectory.insertSearchChannel("public", obj1.getSChannelID(), obj1.getSChannelName(), obj1.getSChannelDescription(), obj1.getSChannelpic(), liveornot, obj1.getSSubscribersCount(), obj1.getSLocation(), obj1.getSChannelCategory().getNumber(), obj1.getSChannelType().getNumber(), obj1.getSOverAllRating(), obj1.getSNumberOfLikes(), TransactionIds.nextId());
							}
							c.close();
							String ownerId = obj1.getSChannelOwnerProfile().getSUserId();
							// Local user id, read from the stored profile and compared with the
							// owner and admin ids to choose the role.
							String user = ContactDirectory.getProfileValue("sUserId");

							// The label lets break outerloop leave the whole if-else once the
							// first matching admin is found, so at most one SubAdmin update runs.
							// The owner gets Admin and a listed admin gets SubAdmin. For anyone
							// else susertype is left unchanged, so a role stored earlier stays.
							outerloop:
							if (ownerId.equals(user)) {
								ContactDirectory.updateSearchChannelField(obj1.getSChannelID(), "susertype", "Admin");
							} else {
								for (sProfile obj0 : obj1.getSChannelAdminProfilesList()) {
									if (user.equals(obj0.getSUserId())) {
										ContactDirectory.updateSearchChannelField(obj1.getSChannelID(), "susertype", "SubAdmin");
										break outerloop;
									}
								}
							}
							// Every listed admin is upserted by channel id and user id. An
							// existing row is updated with the channel name and the admin's name,
							// status and picture; a missing one is inserted with the user id as
							// well. Admins the server no longer lists are not deleted here.
							for (sProfile obj0 : obj1.getSChannelAdminProfilesList()) {
								Cursor c0 = ContactDirectory.getChannelAdmin(obj1.getSChannelID(), obj0.getSUserId());
								if (c0.getCount() > 0) {
									ContactDirectory.updateChannelAdmin(obj1.getSChannelID(), obj1.getSChannelName(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
								} else {
									ContactDirectory.insertChannelAdmin(obj1.getSChannelID(), obj1.getSChannelName(), obj0.getSUserId(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
								}
								// Each lookup cursor is closed inside the loop, so a long admin
								// list never holds more than one open at a time.
								c0.close();
							}

							// Reconciles the stored image record with the channel's picture id. An
							// empty new id deletes the record under the old id. A different new id
							// with a non-empty old id renames the record: old a1 and new b2 give
							// updateImage(a1, imageid, b2). A different new id with an empty old
							// id, or equal ids, changes nothing here. Any non-empty new id is then
							// fetched.
							String newprofilepicid = obj1.getSChannelpic();
							if (newprofilepicid.equals("")) {
								AppConfig.logger.info("Removing profile image info");
								ContactDirectory.deleteImage("imageid", oldprofilepicid);
							} else if (!newprofilepicid.equals(oldprofilepicid)) {
								if (!oldprofilepicid.equals("")) {
									AppConfig.logger.info("updating profile image info");
									ContactDirectory.updateImage(oldprofilepicid, "imageid", newprofilepicid);
								}
							}
							if (!newprofilepicid.equals("")) {
								picCache.fetch(obj1.getSChannelpic());
							}
							// The remaining statements of this loop only log the channel, its
							// stream, its owner and its admins.
							AppConfig.logger.info("getSChannelID:" + obj1.getSChannelID());
							AppConfig.logger.info("getSChannelName:" + obj1.getSChannelName());
							AppConfig.logger.info("getSChannelDescription:" + obj1.getSChannelDescription());
							AppConfig.logger.info("getSChannelType:" + obj1.getSChannelType());
							AppConfig.logger.info("getSChannelpic:" + obj1.getSChannelpic());
							AppConfig.logger.info("getSIsLiveChannel:" + obj1.getSIsLiveChannel());
							AppConfig.logger.info("getSSubscribersCount:" + obj1.getSSubscribersCount());
							AppConfig.logger.info("getSLocation:" + obj1.getSLocation());
							AppConfig.logger.info("getSOverAllRating:" + obj1.getSOverAllRating());
							AppConfig.logger.info("getSNumberOfLikes:" + obj1.getSNumberOfLikes());
							AppConfig.logger.info("getSStreamID:" + obj1.getSStreamInfo().getSStreamID());
							AppConfig.logger.info("getSUserId:" + obj1.getSChannelOwnerProfile().getSUserId());
							AppConfig.logger.info("getSUserName:" + obj1.getSChannelOwnerProfile().getSUserName());
							AppConfig.logger.info("getSPresenceStatusMsg:" + obj1.getSChannelOwnerProfile().getSPresenceStatusMsg());
							AppConfig.logger.info("getSProfilePicId:" + obj1.getSChannelOwnerProfile().getSProfilePicId());
							List<sProfile> sChannelAdminProfiles1 = obj1.getSChannelAdminProfilesList();

							for (int k1 = 0; k1 < sChannelAdminProfiles1.size(); k1++) {
								AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:" + sChannelAdminProfiles1.get(k1).getSUserId());
								AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:" + sChannelAdminProfiles1.get(k1).getSUserName());
								AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + sChannelAdminProfiles1.get(k1).getSPresenceStatusMsg());
								AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:" + sChannelAdminProfiles1.get(k1).getSProfilePicId());
							}
						}
						// Sent once, after all channels are stored, and carries no channel data,
						// so receivers read the search table for results. An exception inside the
						// loop skips this broadcast and makes the method return false.
						Intent in = new Intent(BroadcastActions.SEARCH_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.SEARCH_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SHARE_CHANNEL_INFO_TO_FRIENDS_RSP_VALUE) {
					shareChannelInfoToFriendsRes stResMsg = rsp.getstreamProtoResponseMessage().getStShareChannelInfoToFriendsRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.SHARE_CHANNEL_INFO_TO_FRIENDS);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.SHARE_CHANNEL_INFO_TO_FRIENDS);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SUBSCRIBE_TO_CHANNEL_RSP_VALUE) {
					subscribeToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStSubscribeToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.SUBSCRIBE_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.SUBSCRIBE_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_UNSUBSCRIBE_TO_CHANNEL_RSP_VALUE) {
					unSubscribeToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStUnSubscribeToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.UNSUBSCRIBE_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.UNSUBSCRIBE_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RQT_VALUE) {
					// A server-initiated request rather than a response. It is acknowledged first,
					// with the channel id and the sender's mobile number from the message headers,
					// and then announced to the receiver class registered for
					// CSAddedAsAdminToChannel.
					addAdminsToChannelReq stReqMsg = rsp.getstreamProtoResponseMessage().getStAddAdminsToChannelReq();
					AppConfig.logger.info("addAdminsToChannelReq..");
					new ConnectionManager().send(encoder.addAdminsToChannelRes(stReqMsg.getSChannelID(), stReqMsg.getStHdrs().getSMobNu()));

					String receiverClassName = ContactDirectory.getReceiverClassName(CSExplicitEvents.CSAddedAsAdminToChannel);
					// The receiver class name is resolved at runtime. If the class cannot be
					// loaded, Class.forName throws and the outer catch returns false, but the
					// acknowledgement has already gone out.
					Intent i2 = new Intent(CACommonService.context, Class.forName(receiverClassName)).setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
					i2.putExtra("channelid", stReqMsg.getSChannelID());
					i2.putExtra("adminmessage", stReqMsg.getSAddAdminMessage());
					i2.putExtra("channelownernumber", stReqMsg.getStHdrs().getSMobNu());
					// Sent through the context rather than LocalBroadcastManager because the
					// intent names an explicit component class. It carries the channel id, the
					// admin invitation text and the owner's number.
					CACommonService.context.sendBroadcast(i2);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ACCEPT_ADMIN_TO_CHANNEL_RSP_VALUE) {
					acceptAdminToChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStAcceptAdminToChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.ACCEPT_ADMIN_TO_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.ACCEPT_ADMIN_TO_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADMINS_ADDED_TO_CHANNEL_RQT_VALUE) {
					// Acknowledge, announce, then refresh. One ConnectionManager sends both the
					// reply and the getChannelInfoReq, whose answer, handled further down, inserts
					// the new admins locally and can set the user's role.
					adminsAddedToChannelReq stReqMsg = rsp.getstreamProtoResponseMessage().getStAdminsAddedToChannelReq();
					AppConfig.logger.info("adminsAddedToChannelReq..");
					ConnectionManager cnm = new ConnectionManager();
					cnm.send(encoder.adminsAddedToChannelRes(stReqMsg.getSChannelID()));

					Intent in = new Intent(BroadcastActions.ADMINS_ADDED_TO_CHANNEL);
					in.putExtra("channelid", stReqMsg.getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);

					cnm.send(encoder.getChannelInfoReq(stReqMsg.getSChannelID()));
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADMINS_DELETED_TO_CHANNEL_RQT_VALUE) {
					adminsDeletedToChannelReq stReqMsg = rsp.getstreamProtoResponseMessage().getStAdminsDeletedToChannelReq();
					AppConfig.logger.info("adminsDeletedToChannelReq..");
					ConnectionManager cnm = new ConnectionManager();
					cnm.send(encoder.adminsDeletedToChannelRes(stReqMsg.getSChannelID()));

					// All admin rows of the channel are dropped and the user's role is reset to
					// public before the broadcast. The channel-info request sent last lets the
					// get-channel-info branch rebuild admins and role from the server's current
					// list.
					ContactDirectory.deleteChannelAdmins(stReqMsg.getSChannelID());
					ContactDirectory.updateChannelField(stReqMsg.getSChannelID(), "usertype", "public");

					Intent in = new Intent(BroadcastActions.ADMINS_DELETED_TO_CHANNEL);
					in.putExtra("channelid", stReqMsg.getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);

					cnm.send(encoder.getChannelInfoReq(stReqMsg.getSChannelID()));
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADMIN_EXITED_FROM_CHANNEL_RQT_VALUE) {
					adminExitedFromChannelReq stReqMsg = rsp.getstreamProtoResponseMessage().getStAdminExitedFromChannelReq();
					AppConfig.logger.info("adminExitedFromChannelReq..");
					ConnectionManager cnm = new ConnectionManager();
					cnm.send(encoder.adminExitedFromChannelRes(stReqMsg.getSChannelID()));

					// Admin rows are cleared as in the deleted case, but the role column is not
					// reset here. The refreshed channel info sets Admin or SubAdmin only when the
					// user still owns or administers the channel.
					ContactDirectory.deleteChannelAdmins(stReqMsg.getSChannelID());

					Intent in = new Intent(BroadcastActions.ADMIN_EXITED_FROM_CHANNEL);
					in.putExtra("channelid", stReqMsg.getSChannelID());
					in.putExtra("exitnumber", stReqMsg.getSExitNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);

					cnm.send(encoder.getChannelInfoReq(stReqMsg.getSChannelID()));
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RQT_VALUE) {
					channelDeletedToUserReq stReqMsg = rsp.getstreamProtoResponseMessage().getStChannelDeletedToUserReq();
					AppConfig.logger.info("channelDeletedToUserReq..");
					// Acknowledged before any local cleanup, so the server gets its reply even
					// when the removal below fails.
					new ConnectionManager().send(encoder.channelDeletedToUserRes(stReqMsg.getSChannelID()));

					String imageid = "", oldprofileimageid = "";
					Cursor ca = ContactDirectory.getChannel(stReqMsg.getSChannelID());
					if (ca.getCount() > 0) {
						ca.moveToNext();
						String usertype = ca.getString(ca.getColumnIndexOrThrow("usertype"));
						String channelName = ca.getString(ca.getColumnIndexOrThrow("ChannelName"));
					}
					ca.close();
					new TransactionIds();
					try {
						// Everything in this inner try is best effort. Any exception is swallowed,
						// so the CHANNEL_DELETED_TO_USER broadcast below still goes out and the
						// method still returns true, even if only part of the cleanup ran.
						Cursor c1 = ContactDirectory.getChannel(stReqMsg.getSChannelID());
						if (c1.getCount() > 0) {
							c1.moveToNext();
							String id1 = c1.getString(c1.getColumnIndexOrThrow("ChannelID"));
							String oldimageid = c1.getString(c1.getColumnIndexOrThrow("ChannelPicURL"));
							AppConfig.logger.info("Removing all related to channel id:" + id1);
							// The channel's picture record is deleted only when no contact row
							// still refers to the same picture id, so a picture shared with a
							// contact survives the channel.
							Cursor m = ContactDirectory.queryContacts("allsProfilePicId", oldimageid);
							if (m.getCount() <= 0) {
								ContactDirectory.deleteImage("imageid", oldimageid);
							}
							m.close();

							// Dependent rows go first (admins, subscribers, rating comments,
							// streams) and the channel row goes last. All are keyed by the id read
							// from the stored row.
							ContactDirectory.deleteChannelAdmins(id1);
							ContactDirectory.deleteChannelSubscribers(id1);
							ContactDirectory.deleteChannelRatingComments(id1);
							ContactDirectory.deleteChannelStreams(id1);
							ContactDirectory.deleteChannel(id1);
						}
						c1.close();
					} catch (Exception e) {
					}

					Intent in = new Intent(BroadcastActions.CHANNEL_DELETED_TO_USER);
					in.putExtra("channelid", stReqMsg.getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_DELETE_CHANNEL_RSP_VALUE) {
					deleteChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStDeleteChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.DELETE_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.DELETE_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_EXIT_ADMIN_FROM_CHANNEL_RSP_VALUE) {
					exitAdminFromChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStExitAdminFromChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.EXIT_ADMIN_FROM_CHANNEL);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.EXIT_ADMIN_FROM_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_STREAM_STOP_VIEWING_RSP_VALUE) {
					userStreamStopViewingRes stResMsg = rsp.getstreamProtoResponseMessage().getStUserStreamStopViewingRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						// From here on, some branches signal success and failure through two
						// literal action names with no RESULT extra, so receivers must register
						// for both actions.
						Intent in = new Intent("userStreamStopViewingsuccess");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("userStreamStopViewingfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_STREAM_VIEWING_USERS_RSP_VALUE) {
					// On success the broadcast carries the stream id, the full viewer count and up
					// to three picture ids. The branch then returns true at once, so control never
					// reaches the failure broadcast placed after the if.
					streamViewingUsersRes stResMsg = rsp.getstreamProtoResponseMessage().getStStreamViewingUsersRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.STREAM_VIEWING_USERS);
						in.putExtra("RESULT", "success");
						in.putExtra("streamid", stResMsg.getSStreamID());
						// The full count goes under the key viewersscount. With 5 viewers,
						// viewersscount is 5 and the extras are pic0, pic1 and pic2, while the
						// second loop stores all 5 viewer rows.
						int viewercount = stResMsg.getSViewerProfilesCount();
						in.putExtra("viewersscount", viewercount);
						// Only the first three viewer pictures go into the broadcast
						for (int k = 0; k < viewercount; k++) {
							in.putExtra("pic" + k, stResMsg.getSViewerProfiles(k).getSProfilePicId());
							if (k == 2) {
								break;
							}
						}
						for (int k = 0; k < viewercount; k++) {
							// Each viewer is inserted under the stream id with id, name, presence
							// message and picture id; no lookup comes first.
							ContactDirectory.insertStreamViewer(stResMsg.getSStreamID(), stResMsg.getSViewerProfiles(k).getSUserId(), stResMsg.getSViewerProfiles(k).getSUserName(), stResMsg.getSViewerProfiles(k).getSPresenceStatusMsg(), stResMsg.getSViewerProfiles(k).getSProfilePicId());
						}
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
						return true;
					}
					// Reached only when the return code is neither accepted value, because the
					// success path has already returned.
					Intent in = new Intent(BroadcastActions.STREAM_VIEWING_USERS);
					in.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_ADD_USERS_TO_STREAM_RSP_VALUE) {
					// The add-users and share-stream responses log the stream id on success and
					// use literal action names with no extras.
					addUsersToStreamRes stResMsg = rsp.getstreamProtoResponseMessage().getStAddusersToStreamRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getStreamID:" + stResMsg.getStreamID());
						Intent in = new Intent("addUsersToStreamRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("addUsersToStreamResfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SHARE_STREAM_RSP_VALUE) {
					shareStreamRes stResMsg = rsp.getstreamProtoResponseMessage().getStShareStreamRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getStreamID:" + stResMsg.getStreamID());
						Intent in = new Intent("shareStreamRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("shareStreamResgfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RSP_VALUE) {
					sendChatInStreamRes stResMsg = rsp.getstreamProtoResponseMessage().getStSendChatInStreamRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getStreamID:" + stResMsg.getStreamID());
						Intent in = new Intent(BroadcastActions.SEND_CHAT_IN_STREAM_RES);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.SEND_CHAT_IN_STREAM_RES);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RQT_VALUE) {
					// Chat text from another user in a stream. It is acknowledged by stream id
					// first, then passed on with the sender's id, name, presence message and
					// picture id; nothing is stored.
					sendChatInStreamReq stReqMsg = rsp.getstreamProtoResponseMessage().getStSendChatInStreamReq();
					AppConfig.logger.info("sendChatInStreamReq here" + stReqMsg.getStreamID());
					new ConnectionManager().send(encoder.sendChatInStreamRes(stReqMsg.getStreamID()));
					AppConfig.logger.info("sendChatInStreamReq here1:" + stReqMsg.getText());

					Intent i = new Intent(BroadcastActions.CHAT_IN_STREAM_RECEIVED);
					i.putExtra("streamid", stReqMsg.getStreamID());
					i.putExtra("userid", stReqMsg.getStProfile().getSUserId());
					i.putExtra("username", stReqMsg.getStProfile().getSUserName());
					i.putExtra("description", stReqMsg.getStProfile().getSPresenceStatusMsg());
					i.putExtra("message", stReqMsg.getText());
					i.putExtra("picid", stReqMsg.getStProfile().getSProfilePicId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_STREAM_INFO_RSP_VALUE) {
					// The broadcast extras are filled from the raw response before the database
					// step. Receivers therefore see an empty description or creator name as it
					// came, whereas a newly stored row gets Not Available in its place.
					getStreamInfoRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetStreamInfoRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent("getStreamInfoRessuccess");
						in.putExtra("streamid", stResMsg.getSStreamInfo().getSStreamID());
						in.putExtra("description", stResMsg.getSStreamInfo().getSDescription());
						in.putExtra("creatorusername", stResMsg.getSStreamOwnerProfile().getSUserName());
						in.putExtra("streamviewerscount", stResMsg.getSStreamInfo().getSViewersCount());
						in.putExtra("profilepic", stResMsg.getSStreamOwnerProfile().getSProfilePicId());
						// Stored only when no stream-info row with this stream id exists. An
						// existing row is left unchanged, so later changes to the description or
						// owner are not written here.
						Cursor c2 = ContactDirectory.getStreamInfo("streminfo_Streamid", stResMsg.getSStreamInfo().getSStreamID());
						if (c2.getCount() <= 0) {
							String streamcreator = stResMsg.getSStreamOwnerProfile().getSUserName();
							String streamdescription = stResMsg.getSStreamInfo().getSDescription();
							if (streamcreator.equals(""))
								streamcreator = "Not Available";
							if (streamdescription.equals(""))
								streamdescription = "Not Available";
							ContactDirectory.insertStreamInfo(stResMsg.getSStreamInfo().getSStreamID(), "", streamcreator, streamdescription, "");
							AppConfig.logger.info("getSStreamID" + stResMsg.getSStreamInfo().getSStreamID());
							AppConfig.logger.info("streamcreator:" + streamcreator);
							AppConfig.logger.info("streamdescription:" + streamdescription);
						}
						c2.close();
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("getStreamInfoResfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_STREAM_VIEWERS_COUNT_RSP_VALUE) {
					getStreamViewersCountRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetStreamViewersCountRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getSViewersCount:" + stResMsg.getSViewersCount());
						Intent in = new Intent("getStreamViewersCountRessuccess");
						in.putExtra("viewercount", stResMsg.getSViewersCount());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("getStreamViewersCountResfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_CHANNEL_LIST_BY_TYPE_RSP_VALUE) {
					// The listed channels are only logged. Neither outcome writes to the database,
					// and the success broadcast carries no data.
					getChannelListByTypeRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetChannelListByTypeRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getSTotalNumberOfPages:" + stResMsg.getSTotalNumberOfEntries());
						int pageSize = stResMsg.getSChannelsInfoCount();
						for (int j = 0; j < pageSize; j++) {
							AppConfig.logger.info("getSChannelID:" + stResMsg.getSChannelsInfo(j).getSChannelID());
							AppConfig.logger.info("getSChannelType:" + stResMsg.getSChannelsInfo(j).getSChannelType());
							AppConfig.logger.info("getSisNonLiveChannel:" + stResMsg.getSChannelsInfo(j).getSIsLiveChannel());
						}
						Intent in = new Intent("getChannelListByTypeRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("getChannelListByTypeResfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_STREAM_START_RSP_VALUE) {
					// Confirms a stream this user started. The stream row is written from the
					// static profile fields, then stream info is requested; that reply is handled
					// by the get-stream-info branch.
					userStreamStartRes stResMsg = rsp.getstreamProtoResponseMessage().getStUserStreamStartRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						if (streamTitle.equals("")) {
							streamTitle = "AirYou stream";
						}
						// The local picture id comes from the stored profile and the rest from the
						// static fields, with status online and origin Contact. The started and
						// shared stream branches call the same method with a different layout:
						// image, viewer count, then three picture ids.
						ContactDirectory.insertStream(stResMsg.getStreamID(), ContactDirectory.getProfileValue("sProfilePicId"), userName, userDescription, userPicId, userStatus, streamTitle, "online", AppConfig.mobileNumber, userLocation, "", "Contact");
						new ConnectionManager().send(encoder.getStreamInfoReq(stResMsg.getStreamID()));
						AppConfig.logger.info("getStreamID when stream created:" + stResMsg.getStreamID());
						Intent in = new Intent("userStreamStartsuccess");
						in.putExtra("StreamID", stResMsg.getStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						// On a rejected start, the viewer row for the stream is marked offline and
						// its stop time is set to the clock value as a string. The failure
						// broadcast still carries the stream id.
						ContactDirectory.updateStreamViewer(stResMsg.getStreamID(), "streamviewers_streamstatus", "offline");
						ContactDirectory.updateStreamViewer(stResMsg.getStreamID(), "streamviewers_stoptime", String.valueOf(AppConfig.clock.now()));

						Intent in = new Intent("userStreamStartfailure");
						in.putExtra("StreamID", stResMsg.getStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_STREAM_STOP_RSP_VALUE) {
					userStreamStopRes stResMsg = rsp.getstreamProtoResponseMessage().getStUserStreamStopRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getStreamID:" + stResMsg.getStreamID());
						// After a confirmed stop, the channel whose stream id matches is marked
						// not live with the string "0".
						ContactDirectory.updateChannelFieldByStream(stResMsg.getStreamID(), "LiveChannel", String.valueOf(0));

						Intent in = new Intent("userStreamStopsuccess");
						in.putExtra("StreamID", stResMsg.getStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						// A rejected stop marks the viewer row offline with a stop time but sends
						// no broadcast.
						AppConfig.logger.info("getStreamID to stop:" + stResMsg.getStreamID());
						ContactDirectory.updateStreamViewer(stResMsg.getStreamID(), "streamviewers_streamstatus", "offline");
						ContactDirectory.updateStreamViewer(stResMsg.getStreamID(), "streamviewers_stoptime", String.valueOf(AppConfig.clock.now()));
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_STREAM_ANSWER_SDP_TO_USER_RQT_VALUE) {
					// The answer SDP arrives as a request. Its status field, not a return code,
					// chooses the success or failure action, and only success carries the SDP.
					streamAnswerSdpToUserReq stReqMsg = rsp.getstreamProtoResponseMessage().getStStreamAnswerSdpToUserReq();
					if (stReqMsg.getSStatus() == retCodes.E_200_OK || stReqMsg.getSStatus() == retCodes.E_202_OK) {
						Intent in = new Intent("streamAnswerSdpToUserReqsuccess");
						AppConfig.logger.info("Stream id in test:" + stReqMsg.getSStreamID());
						in.putExtra("StreamID", stReqMsg.getSStreamID());
						in.putExtra("sdp", stReqMsg.getSAnswerSdp());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("streamAnswerSdpToUserReqfailure");
						in.putExtra("StreamID", stReqMsg.getSStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_STARTED_STREAM_RQT_VALUE) {
					// Another user started a stream. Picture ids from the viewing, sent and viewed
					// profile lists are joined in that order, the stream's origin and display name
					// are resolved from local data, the stream row is written, the server is
					// answered, and an explicit broadcast tells the stream receiver.
					userStartedStreamReq stReqMsg = rsp.getstreamProtoResponseMessage().getStUserStartedStreamReq();
					ArrayList<String> total_numbers = new ArrayList<>();
					List<String> num1 = new ArrayList<>();
					List<String> num3 = new ArrayList<>();
					List<String> num2 = new ArrayList<>();

					for (sProfile obj : stReqMsg.getSViewingUserProfilesList()) {
						num1.add(obj.getSProfilePicId());
					}
					for (sProfile obj : stReqMsg.getSSentUserProfilesList()) {
						num2.add(obj.getSProfilePicId());
					}
					for (sProfile obj : stReqMsg.getSViewedUserProfilesList()) {
						num3.add(obj.getSProfilePicId());
					}

					AppConfig.logger.info("ViewingUsers size:" + stReqMsg.getSViewingUserProfilesList().size());
					AppConfig.logger.info("SentUsers size:" + stReqMsg.getSSentUserProfilesList().size());
					AppConfig.logger.info("ViewedUsers size:" + stReqMsg.getSViewedUserProfilesList().size());

					// Concatenation order decides which pictures become number1 to number3:
					// viewing first, then sent, then viewed. With viewing [p1], sent [p2, p3] and
					// viewed [p4], viewercount is 4 and number1 to number3 are p1, p2 and p3.
					if (!(num1.isEmpty())) {
						for (String picId : num1) {
							total_numbers.add(picId);
						}
					}
					if (!(num2.isEmpty())) {
						for (String picId : num2) {
							total_numbers.add(picId);
						}
					}
					if (!(num3.isEmpty())) {
						for (String picId : num3) {
							total_numbers.add(picId);
						}
					}

					// The viewer count is the number of picture ids collected, so an id that is
					// empty or appears in two lists still counts.
					String viewercount = String.valueOf(total_numbers.size());
					AppConfig.logger.info("viewercount in receiver:" + viewercount);
					String number1 = "";
					String number2 = "";
					String number3 = "";
					// With fewer than three ids the remaining slots stay empty. Two ids, for
					// example, fill number1 and number2 and leave number3 empty, which the fetch
					// step below skips.
					if (total_numbers.size() >= 3) {
						number1 = total_numbers.get(0);
						number2 = total_numbers.get(1);
						number3 = total_numbers.get(2);
					} else if (total_numbers.size() == 2) {
						number1 = total_numbers.get(0);
						number2 = total_numbers.get(1);
					} else if (total_numbers.size() == 1) {
						number1 = total_numbers.get(0);
					}

					if (!(total_numbers.isEmpty())) {
						for (String picId : total_numbers) {
							AppConfig.logger.info("YESSSS Number1:" + picId);
						}
					}
					total_numbers.clear();

					// An empty description is replaced with a default label, both in the stored
					// row and in the broadcast.
					String desc = stReqMsg.getDescription();
					if (desc.equals(""))
						desc = "AirYou stream";

					// getStreamActive decides the stored status string and the 1 or 0 liveornot.
					// liveornot is sent in the broadcast and, for a channel origin, written to the
					// LiveChannel column.
					String new_stream_status_is;
					if (stReqMsg.getStreamActive()) {
						new_stream_status_is = "online";
					} else {
						new_stream_status_is = "offline";
					}

					int liveornot = 0;
					if (new_stream_status_is.equals("online"))
						liveornot = 1;

					String namestream = "";
					String imageidstream = "";
					String orgintype = "CALAudio";

					// A group id takes priority over a channel id. With neither, the stream counts
					// as started by an individual, and its creator field is a contact number.
					if (!stReqMsg.getSCreatorGroupId().equals("")) {
						orgintype = "Group";
					} else if (!stReqMsg.getSCreatorChannelId().equals("")) {
						orgintype = "Channel";
					}

					ConnectionManager cnm = new ConnectionManager();

					if (orgintype.equals("CALAudio")) {
						// For an individual the creator is a number, and the picture comes from
						// that contact's entry. When none is stored, a profile request goes to the
						// server with a fresh transaction id, and this stream row is written with
						// an empty image.
						String sCreatorID = stReqMsg.getSStreamCreator();
						imageidstream = ContactDirectory.getContactPicId(sCreatorID);
						if (imageidstream.equals("")) {
							cnm.send(encoder.getProfileReq(sCreatorID, TransactionIds.nextId()));
						}
						Cursor c = ContactDirectory.getContacts("contact_number", sCreatorID);
						if (c.getCount() > 0) {
							c.moveToNext();
							namestream = c.getString(c.getColumnIndexOrThrow("contact_name"));
						}
						c.close();
						// Falls back to the raw number when no contact name is found, so an
						// individual's stream is never stored without a creator name.
						if (namestream.equals("")) {
							namestream = sCreatorID;
						}
					} else if (orgintype.equals("Group")) {
						// Group streams take the name and picture from the group row looked up by
						// group_id; the name falls back to the group id.
						String sCreatorID = stReqMsg.getSCreatorGroupId();
						Cursor gi = ContactDirectory.queryByColumn("group_id", sCreatorID);
						if (gi.getCount() > 0) {
							gi.moveToNext();
							namestream = gi.getString(gi.getColumnIndexOrThrow("group_name"));
							imageidstream = gi.getString(gi.getColumnIndexOrThrow("group_profile_pic"));
						}
						gi.close();
						if (namestream.equals("")) {
							namestream = sCreatorID;
						}
					} else if (orgintype.equals("Channel")) {
						// Channel streams take name and picture from the local channel row. The
						// channel is also marked live or not and given this stream id; these two
						// updates run even if no channel row was found.
						String sCreatorID = stReqMsg.getSCreatorChannelId();
						Cursor gi = ContactDirectory.getChannel(sCreatorID);
						if (gi.getCount() > 0) {
							gi.moveToNext();
							namestream = gi.getString(gi.getColumnIndexOrThrow("ChannelName"));
							imageidstream = gi.getString(gi.getColumnIndexOrThrow("ChannelPicURL"));
						}
						gi.close();
						String channelstreamid = stReqMsg.getStreamID();
						ContactDirectory.updateChannelField(sCreatorID, "LiveChannel", String.valueOf(liveornot));
						ContactDirectory.updateChannelField(sCreatorID, "channelstreamid", channelstreamid);
						if (namestream.equals("")) {
							namestream = sCreatorID;
						}
					}

					// Only non-empty ids are fetched: the creator, group or channel picture and up
					// to three viewer pictures.
					if (!imageidstream.equals(""))
						picCache.fetch(imageidstream);
					if (!number1.equals(""))
						picCache.fetch(number1);
					if (!number2.equals(""))
						picCache.fetch(number2);
					if (!number3.equals(""))
						picCache.fetch(number3);

					AppConfig.logger.info("stream status:" + new_stream_status_is);
					AppConfig.logger.info("stream status1:" + stReqMsg.getStreamActive());

					// The start time is stored as a decimal string of the server's value. Origin
					// type goes last so receivers can tell contact, group and channel streams
					// apart.
					ContactDirectory.insertStream(stReqMsg.getStreamID(), imageidstream, viewercount, number1, number2, number3, desc, new_stream_status_is, namestream, String.valueOf(stReqMsg.getSStartTime()), "", orgintype);
					// The reply is sent after the row is stored and carries the local mobile
					// number and the stream id.
					cnm.send(encoder.senduserStartedStreamRes(AppConfig.mobileNumber, stReqMsg.getStreamID(), ""));

					AppConfig.logger.info("getStreamID befor getstreaminfo:" + stReqMsg.getStreamID());
					String receiverClassName = ContactDirectory.getReceiverClassName(CSExplicitEvents.CSStreamReceiver);
					// Explicit broadcast to the class registered for CSStreamReceiver.
					// streamstartedorshared is "started" here and "shared" in the next branch,
					// which otherwise fills the same extras.
					Intent arg1 = new Intent(CACommonService.context, Class.forName(receiverClassName)).setAction(CSExplicitEvents.CSStreamReceiver);
					arg1.putExtra("streamid", stReqMsg.getStreamID());
					arg1.putExtra("description", desc);
					arg1.putExtra("orgintype", orgintype);
					arg1.putExtra("creator", namestream);
					arg1.putExtra("streamstartedorshared", "started");
					arg1.putExtra("liveornot", liveornot);
					CACommonService.context.sendBroadcast(arg1);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_SHARED_STREAM_RQT_VALUE) {
					// A stream shared with this user. Picture ids are gathered and trimmed to
					// three exactly as in the started branch, but the origin comes from the shared
					// group or channel id, and the acknowledgement is sent before the local
					// lookups.
					userSharedStreamReq stReqMsg = rsp.getstreamProtoResponseMessage().getStUserSharedStreamReq();

					ArrayList<String> total_numbers = new ArrayList<>();
					List<String> num1 = new ArrayList<>();
					List<String> num3 = new ArrayList<>();
					List<String> num2 = new ArrayList<>();

					for (sProfile obj : stReqMsg.getSViewingUserProfilesList()) {
						num1.add(obj.getSProfilePicId());
					}
					for (sProfile obj : stReqMsg.getSSentUserProfilesList()) {
						num2.add(obj.getSProfilePicId());
					}
					for (sProfile obj : stReqMsg.getSViewedUserProfilesList()) {
						num3.add(obj.getSProfilePicId());
					}

					AppConfig.logger.info("ViewingUsers size in shared:" + stReqMsg.getSViewingUserProfilesList().size());
					AppConfig.logger.info("SentUsers size in shared:" + stReqMsg.getSSentUserProfilesList().size());
					AppConfig.logger.info("ViewedUsers size in shared:" + stReqMsg.getSViewedUserProfilesList().size());

					if (!(num1.isEmpty())) {
						for (String picId : num1) {
							total_numbers.add(picId);
						}
					}
					if (!(num2.isEmpty())) {
						for (String picId : num2) {
							total_numbers.add(picId);
						}
					}
					if (!(num3.isEmpty())) {
						for (String picId : num3) {
							total_numbers.add(picId);
						}
					}

					// Same counting rule as the started branch: every collected picture id counts,
					// including empty or repeated ones.
					String viewercount = String.valueOf(total_numbers.size());
					String number1 = "";
					String number2 = "";
					String number3 = "";
					if (total_numbers.size() >= 3) {
						number1 = total_numbers.get(0);
						number2 = total_numbers.get(1);
						number3 = total_numbers.get(2);
					} else if (total_numbers.size() == 2) {
						number1 = total_numbers.get(0);
						number2 = total_numbers.get(1);
					} else if (total_numbers.size() == 1) {
						number1 = total_numbers.get(0);
					}

					if (!(total_numbers.isEmpty())) {
						for (String picId : total_numbers) {
							AppConfig.logger.info("YESSSS Number1:" + picId);
						}
					}
					total_numbers.clear();

					String desc = stReqMsg.getDescription();
					if (desc.equals(""))
						desc = "AirYou stream";

					String new_stream_status_is;
					if (stReqMsg.getStreamActive()) {
						new_stream_status_is = "online";
					} else {
						new_stream_status_is = "offline";
					}

					int liveornot = 0;
					if (new_stream_status_is.equals("online"))
						liveornot = 1;

					String orgintype = "CALAudio";
					if (!stReqMsg.getSSharedGroupId().equals("")) {
						orgintype = "Group";
					} else if (!stReqMsg.getSSharedChannelId().equals("")) {
						orgintype = "Channel";
					}

					// Starts as the stream creator's own picture and is fetched now. For a channel
					// origin it is replaced below by the stored channel picture, which this branch
					// does not fetch.
					String indispic = stReqMsg.getSStreamCreatorProfile().getSProfilePicId();
					if (!indispic.equals(""))
						picCache.fetch(indispic);
					if (!number1.equals(""))
						picCache.fetch(number1);
					if (!number2.equals(""))
						picCache.fetch(number2);
					if (!number3.equals(""))
						picCache.fetch(number3);

					new TransactionIds();
					// Acknowledged with the stream id and the literal location, before any name
					// lookup.
					new ConnectionManager().send(encoder.userSharedStreamRes(stReqMsg.getStreamID(), "location"));

					String namestream = "";
					if (orgintype.equals("CALAudio")) {
						// For an individual share, the name comes from the sharing user's contact
						// entry. Unlike the other origins there is no fallback to the number, so
						// an unknown sharer leaves the creator name empty.
						String num = stReqMsg.getSSharedUser();
						if (!num.equals("")) {
							Cursor c = ContactDirectory.getContacts("contact_number", num);
							if (c.getCount() > 0) {
								c.moveToNext();
								namestream = c.getString(c.getColumnIndexOrThrow("contact_name"));
							}
							c.close();
						}
					} else if (orgintype.equals("Group")) {
						String sCreatorID = stReqMsg.getSSharedGroupId();
						Cursor gi = ContactDirectory.queryByColumn("group_id", sCreatorID);
						if (gi.getCount() > 0) {
							gi.moveToNext();
							namestream = gi.getString(gi.getColumnIndexOrThrow("group_name"));
						}
						gi.close();
						if (namestream.equals("")) {
							namestream = sCreatorID;
						}
					} else if (orgintype.equals("Channel")) {
						String sCreatorID = stReqMsg.getSSharedChannelId();
						Cursor gi = ContactDirectory.getChannel(sCreatorID);
						if (gi.getCount() > 0) {
							gi.moveToNext();
							namestream = gi.getString(gi.getColumnIndexOrThrow("ChannelName"));
							indispic = gi.getString(gi.getColumnIndexOrThrow("ChannelPicURL"));
						}
						gi.close();
						String channelstreamid = stReqMsg.getStreamID();
						// As in the started branch, the channel is marked live or not and linked
						// to this stream id whether or not its row was found.
						ContactDirectory.updateChannelField(sCreatorID, "LiveChannel", String.valueOf(liveornot));
						ContactDirectory.updateChannelField(sCreatorID, "channelstreamid", channelstreamid);
						if (namestream.equals("")) {
							namestream = sCreatorID;
						}
					}

					// Written with the same argument layout as the started branch.
					ContactDirectory.insertStream(stReqMsg.getStreamID(), indispic, viewercount, number1, number2, number3, desc, new_stream_status_is, namestream, String.valueOf(stReqMsg.getSStartTime()), "", orgintype);

					Intent arg1 = new Intent(CACommonService.context, Class.forName(ContactDirectory.getReceiverClassName(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);
					arg1.putExtra("streamid", stReqMsg.getStreamID());
					arg1.putExtra("description", desc);
					arg1.putExtra("orgintype", orgintype);
					arg1.putExtra("creator", namestream);
					arg1.putExtra("streamstartedorshared", "shared");
					arg1.putExtra("liveornot", liveornot);
					CACommonService.context.sendBroadcast(arg1);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RQT_VALUE) {
					sendStreamViewersCountNotificationReq stReqMsg = rsp.getstreamProtoResponseMessage().getStSendStreamViewersCountNotificationReq();
					AppConfig.logger.info("sendStreamViewersCountNotificationReq..");
					// Acknowledged first. The broadcast carries the current viewer count and the
					// profile of the viewer the notice is about; the total viewer count is only
					// logged.
					new ConnectionManager().send(encoder.sendStreamViewersCountNotificationRes(stReqMsg.getSStreamID()));
					AppConfig.logger.info("getSTotalViewersCount:" + stReqMsg.getSTotalViewersCount());

					Intent in = new Intent(BroadcastActions.STREAM_VIEWERS_COUNT_NOTIFICATION);
					in.putExtra("streamid", stReqMsg.getSStreamID());
					in.putExtra("viewercount", stReqMsg.getSCurrentViewersCount());
					in.putExtra("userid", stReqMsg.getSViewerProfile().getSUserId());
					in.putExtra("username", stReqMsg.getSViewerProfile().getSUserName());
					in.putExtra("description", stReqMsg.getSViewerProfile().getSPresenceStatusMsg());
					in.putExtra("picid", stReqMsg.getSViewerProfile().getSProfilePicId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_STREAM_START_VIEWING_RSP_VALUE) {
					// Failure marks the viewer row for this stream offline with a stop time, the
					// same steps as a rejected stream start.
					userStreamStartViewingRes stResMsg = rsp.getstreamProtoResponseMessage().getStUserStreamStartViewingRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent("userStreamStartViewingRessuccess");
						in.putExtra("streamid", stResMsg.getSStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						ContactDirectory.updateStreamViewer(stResMsg.getSStreamID(), "streamviewers_streamstatus", "offline");
						ContactDirectory.updateStreamViewer(stResMsg.getSStreamID(), "streamviewers_stoptime", String.valueOf(AppConfig.clock.now()));

						Intent in = new Intent("userStreamStartViewingResfailure");
						in.putExtra("streamid", stResMsg.getSStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RQT_VALUE) {
					// Offer SDP for joining a stream. The status field, not a return code, chooses
					// the action, and only success carries the SDP and the local mobile number.
					joinStreamOfferSdpToUserReq stReqMsg = rsp.getstreamProtoResponseMessage().getStJoinStreamOfferSdpToUserReq();
					if (stReqMsg.getSStatus() == retCodes.E_200_OK || stReqMsg.getSStatus() == retCodes.E_202_OK) {
						Intent in = new Intent("joinRoomAnswerSdpReqssuccess");
						in.putExtra("streamid", stReqMsg.getSStreamID());
						in.putExtra("sdp", stReqMsg.getSOfferSdp());
						in.putExtra("number", AppConfig.mobileNumber);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("joinRoomAnswerSdpReqfailure");
						in.putExtra("streamid", stReqMsg.getSStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_STREAM_START_VIEWING_STATUS_RQT_VALUE) {
					streamStartViewingStatusReq stReqMsg = rsp.getstreamProtoResponseMessage().getStStreamStartViewingStatusReq();
					AppConfig.logger.info("Status:" + stReqMsg.getSStatus());
					// Acknowledged by stream id; the status is logged, and nothing is stored or
					// broadcast.
					new ConnectionManager().send(encoder.streamStartViewingStatusRes(stReqMsg.getSStreamID()));

					if (stReqMsg.getSStatus().equals("E_200_OK")) {
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RQT_VALUE) {
					AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved");

					sendIceCandidatesInStreamReq stReqMsg = rsp.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamReq();
					// Remote ICE candidates are acknowledged before they are handed to listeners.
					new ConnectionManager().send(encoder.sendIceCandidatesInStreamRes(stReqMsg.getSStreamID()));

					// The repeated field is copied into an ArrayList because
					// putStringArrayListExtra accepts only that type.
					ArrayList<String> iceCandidates = new ArrayList<String>(stReqMsg.getSIceCandidatesList());

					Intent in = new Intent("sendIceCandidatesInStreamReqsuccess");
					in.putExtra("StreamID", stReqMsg.getSStreamID());
					in.putStringArrayListExtra("IceCandidates", iceCandidates);
					AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved1");

					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RSP_VALUE) {
					// Only a success broadcast exists here; a rejected candidate delivery is
					// logged by its return code and nothing else.
					sendIceCandidatesInStreamRes stReqMsg = rsp.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamRes();
					AppConfig.logger.info("Return code:" + stReqMsg.getRet());
					if (stReqMsg.getRet() == retCodes.E_200_OK || stReqMsg.getRet() == retCodes.E_202_OK) {
						AppConfig.logger.info("getStreamID:" + stReqMsg.getSStreamID());
						Intent in = new Intent("sendIceCandidatesInStreamRessuccess");
						in.putExtra("StreamID", stReqMsg.getSStreamID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_BROADCAST_CHANNEL_NAME_AVAILABILITY_RSP_VALUE) {
					broadcastChannelNameAvailabilityRes stResMsg = rsp.getstreamProtoResponseMessage().getStBroadcastChannelNameAvailabilityRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						// Uses literal action names, whereas user channel name availability below
						// uses a BroadcastActions constant with a RESULT extra.
						Intent in = new Intent("broadcastChannelNameAvailabilityRessuccess");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent("broadcastChannelNameAvailabilityResfailure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_USER_CHANNEL_NAME_AVAILABILITY_RSP_VALUE) {
					userChannelNameAvailabilityRes stResMsg = rsp.getstreamProtoResponseMessage().getStUserChannelNameAvailabilityRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.CHANNEL_NAME_AVAILABILITY);
						in.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.CHANNEL_NAME_AVAILABILITY);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_CREATE_USER_CHANNEL_RSP_VALUE) {
					createUserChannelRes stResMsg = rsp.getstreamProtoResponseMessage().getStCreateUserChannelRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						Intent in = new Intent(BroadcastActions.CREATE_CHANNEL);
						in.putExtra("RESULT", "success");
						in.putExtra("channelid", stResMsg.getSChannelID());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
						// Creating the channel does not insert it locally here. The channel-info
						// reply to this request inserts it as public and then sets the role to
						// Admin if the server lists the local user as owner.
						new ConnectionManager().send(encoder.getChannelInfoReq(stResMsg.getSChannelID()));
					} else {
						Intent in = new Intent(BroadcastActions.CREATE_CHANNEL);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_GET_CHANNEL_INFO_RSP_VALUE) {
					// Mirrors the search branch but targets the channel table, with unprefixed
					// columns, and also stores the channel's current stream id. A change to stored
					// channel fields usually has to be made in both branches, and in the
					// friend-shared branch below.
					getChannelInfoRes stResMsg = rsp.getstreamProtoResponseMessage().getStGetChannelInfoRes();
					AppConfig.logger.info("Return code:" + stResMsg.getRet());
					if (stResMsg.getRet() == retCodes.E_200_OK || stResMsg.getRet() == retCodes.E_202_OK) {
						String oldprofileimageid = "";
						int liveornot;
						if (stResMsg.getSChannelInfo().getSIsLiveChannel())
							liveornot = 1;
						else
							liveornot = 0;
						Cursor c = ContactDirectory.getChannel(stResMsg.getSChannelInfo().getSChannelID());
						AppConfig.logger.info("channel count in getchannel:" + c.getCount());

						if (c.getCount() > 0) {
							c.moveToNext();
							oldprofileimageid = c.getString(c.getColumnIndexOrThrow("ChannelPicURL"));
							ContentValues args = new ContentValues();
							args.put("ChannelName", stResMsg.getSChannelInfo().getSChannelName());
							args.put("ChannelDescription", stResMsg.getSChannelInfo().getSChannelDescription());
							args.put("ChannelPicURL", stResMsg.getSChannelInfo().getSChannelpic());
							args.put("LiveChannel", liveornot);
							args.put("subscribercount", stResMsg.getSChannelInfo().getSSubscribersCount());
							args.put("Location", "");
							args.put("ChannelCategory", stResMsg.getSChannelInfo().getSChannelCategory().getNumber());
							args.put("ChannelType", stResMsg.getSChannelInfo().getSChannelType().getNumber());
							args.put("AverageRating", stResMsg.getSChannelInfo().getSOverAllRating());
							args.put("Numberoflikes", stResMsg.getSChannelInfo().getSNumberOfLikes());
							// channelstreamid is refreshed on update; the insert path passes an
							// empty last argument instead.
							args.put("Time", AppConfig.clock.now());
							args.put("channelstreamid", stResMsg.getSChannelInfo().getSStreamInfo().getSStreamID());
							ContactDirectory.updateChannel(stResMsg.getSChannelInfo().getSChannelID(), args);
						} else {
							AppConfig.logger.info("inserting as PUBLIC:");
							// New channels are inserted with the literal public. The role step
							// below overrides usertype only for an owner or a listed admin.
							ContactDirectory.insertChannel("public", stResMsg.getSChannelInfo().getSChannelID(), stResMsg.getSChannelInfo().getSChannelName(), stResMsg.getSChannelInfo().getSChannelDescription(), stResMsg.getSChannelInfo().getSChannelpic(), liveornot, stResMsg.getSChannelInfo().getSSubscribersCount(), stResMsg.getSChannelInfo().getSLocation(), stResMsg.getSChannelInfo().getSChannelCategory().getNumber(), stResMsg.getSChannelInfo().getSChannelType().getNumber(), stResMsg.getSChannelInfo().getSOverAllRating(), stResMsg.getSChannelInfo().getSNumberOfLikes(), TransactionIds.nextId(), "");
						}
						c.close();
						String ownerId = stResMsg.getSChannelInfo().getSChannelOwnerProfile().getSUserId();
						String user = ContactDirectory.getProfileValue("sUserId");

						// Same labeled-if pattern as the search branch: the owner gets Admin, the
						// first matching admin gets SubAdmin, and the labeled break stops after
						// that single update.
						outerloop:
						if (ownerId.equals(user)) {
							ContactDirectory.updateChannelField(stResMsg.getSChannelInfo().getSChannelID(), "usertype", "Admin");
						} else {
							for (sProfile obj0 : stResMsg.getSChannelInfo().getSChannelAdminProfilesList()) {
								if (user.equals(obj0.getSUserId())) {
									ContactDirectory.updateChannelField(stResMsg.getSChannelInfo().getSChannelID(), "usertype", "SubAdmin");
									break outerloop;
								}
							}
						}
						for (sProfile obj0 : stResMsg.getSChannelInfo().getSChannelAdminProfilesList()) {
							Cursor c0 = ContactDirectory.getChannelAdmin(stResMsg.getSChannelInfo().getSChannelID(), obj0.getSUserId());
							if (c0.getCount() > 0) {
								ContactDirectory.updateChannelAdmin(stResMsg.getSChannelInfo().getSChannelID(), stResMsg.getSChannelInfo().getSChannelName(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
							} else {
								ContactDirectory.insertChannelAdmin(stResMsg.getSChannelInfo().getSChannelID(), stResMsg.getSChannelInfo().getSChannelName(), obj0.getSUserId(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
							}
							c0.close();
						}

						// Same picture reconciliation as the search branch, against the id stored
						// in the channel table.
						String newprofilepicid = stResMsg.getSChannelInfo().getSChannelpic();
						if (newprofilepicid.equals("")) {
							AppConfig.logger.info("Removing profile image info");
							ContactDirectory.deleteImage("imageid", oldprofileimageid);
						} else if (!newprofilepicid.equals(oldprofileimageid)) {
							if (!oldprofileimageid.equals("")) {
								AppConfig.logger.info("updating profile image info");
								ContactDirectory.updateImage(oldprofileimageid, "imageid", newprofilepicid);
							}
						}
						if (!newprofilepicid.equals("")) {
							picCache.fetch(stResMsg.getSChannelInfo().getSChannelpic());
						}
						channelInfo sChannelInfo = stResMsg.getSChannelInfo();
						AppConfig.logger.info("getSChannelID:" + sChannelInfo.getSChannelID());
						AppConfig.logger.info("getSChannelName:" + sChannelInfo.getSChannelName());
						AppConfig.logger.info("getSChannelDescription:" + sChannelInfo.getSChannelDescription());
						AppConfig.logger.info("getSChannelType:" + sChannelInfo.getSChannelType());
						AppConfig.logger.info("getSChannelpic:" + sChannelInfo.getSChannelpic());
						AppConfig.logger.info("getSIsLiveChannel:" + sChannelInfo.getSIsLiveChannel());
						AppConfig.logger.info("getSSubscribersCount:" + sChannelInfo.getSSubscribersCount());
						AppConfig.logger.info("getSLocation:" + sChannelInfo.getSLocation());
						AppConfig.logger.info("getSOverAllRating:" + sChannelInfo.getSOverAllRating());
						AppConfig.logger.info("getSNumberOfLikes:" + sChannelInfo.getSNumberOfLikes());
						AppConfig.logger.info("getSStreamID:" + sChannelInfo.getSStreamInfo().getSStreamID());
						AppConfig.logger.info("getSViewersCount:" + stResMsg.getSChannelInfo().getSStreamInfo().getSViewersCount());
						AppConfig.logger.info("getSUserId:" + sChannelInfo.getSChannelOwnerProfile().getSUserId());
						AppConfig.logger.info("getSUserName:" + sChannelInfo.getSChannelOwnerProfile().getSUserName());
						AppConfig.logger.info("getSPresenceStatusMsg:" + sChannelInfo.getSChannelOwnerProfile().getSPresenceStatusMsg());
						AppConfig.logger.info("getSProfilePicId:" + sChannelInfo.getSChannelOwnerProfile().getSProfilePicId());
						List<sProfile> sChannelAdminProfiles1 = sChannelInfo.getSChannelAdminProfilesList();

						for (int k1 = 0; k1 < sChannelAdminProfiles1.size(); k1++) {
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:" + sChannelAdminProfiles1.get(k1).getSUserId());
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:" + sChannelAdminProfiles1.get(k1).getSUserName());
							AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + sChannelAdminProfiles1.get(k1).getSPresenceStatusMsg());
							AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:" + sChannelAdminProfiles1.get(k1).getSProfilePicId());
						}
						// The viewer count is held as a long, so the viewercount extra is a long
						// and receivers must read it with getLongExtra.
						long streamviewerscount = stResMsg.getSChannelInfo().getSStreamInfo().getSViewersCount();
						Intent in = new Intent(BroadcastActions.GET_CHANNEL_INFO);
						in.putExtra("RESULT", "success");
						in.putExtra("channelid", stResMsg.getSChannelInfo().getSChannelID());
						in.putExtra("channelstreamid", stResMsg.getSChannelInfo().getSStreamInfo().getSStreamID());
						in.putExtra("viewercount", streamviewerscount);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					} else {
						Intent in = new Intent(BroadcastActions.GET_CHANNEL_INFO);
						in.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
					}
				}
				else if (rspMsgType.getNumber() == streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RQT_VALUE) {
					// A friend shared a channel. It is acknowledged with true before anything
					// else, then the channel row is upserted as in the channel-info branch, but
					// the old picture id is neither read nor reconciled.
					friendSharedChannelInfoReq stReqMsg = rsp.getstreamProtoResponseMessage().getStFriendSharedChannelInfoReq();
					new TransactionIds();
					new ConnectionManager().send(encoder.friendSharedChannelInfoRes(true, stReqMsg.getSChannelInfo().getSChannelID()));
					int liveornot;
					if (stReqMsg.getSChannelInfo().getSIsLiveChannel())
						liveornot = 1;
					else
						liveornot = 0;
					Cursor c = ContactDirectory.getChannel(stReqMsg.getSChannelInfo().getSChannelID());
					if (c.getCount() > 0) {
						ContentValues args = new ContentValues();
						args.put("ChannelName", stReqMsg.getSChannelInfo().getSChannelName());
						args.put("ChannelDescription", stReqMsg.getSChannelInfo().getSChannelDescription());
						args.put("ChannelPicURL", stReqMsg.getSChannelInfo().getSChannelpic());
						args.put("LiveChannel", liveornot);
						args.put("subscribercount", stReqMsg.getSChannelInfo().getSSubscribersCount());
						args.put("Location", "");
						args.put("ChannelCategory", stReqMsg.getSChannelInfo().getSChannelCategory().getNumber());
						args.put("ChannelType", stReqMsg.getSChannelInfo().getSChannelType().getNumber());
						args.put("AverageRating", stReqMsg.getSChannelInfo().getSOverAllRating());
						args.put("Numberoflikes", stReqMsg.getSChannelInfo().getSNumberOfLikes());
						args.put("Time", AppConfig.clock.now());
						args.put("channelstreamid", stReqMsg.getSChannelInfo().getSStreamInfo().getSStreamID());
						ContactDirectory.updateChannel(stReqMsg.getSChannelInfo().getSChannelID(), args);
					} else {
						ContactDirectory.insertChannel("public", stReqMsg.getSChannelInfo().getSChannelID(), stReqMsg.getSChannelInfo().getSChannelName(), stReqMsg.getSChannelInfo().getSChannelDescription(), stReqMsg.getSChannelInfo().getSChannelpic(), liveornot, stReqMsg.getSChannelInfo().getSSubscribersCount(), stReqMsg.getSChannelInfo().getSLocation(), stReqMsg.getSChannelInfo().getSChannelCategory().getNumber(), stReqMsg.getSChannelInfo().getSChannelType().getNumber(), stReqMsg.getSChannelInfo().getSOverAllRating(), stReqMsg.getSChannelInfo().getSNumberOfLikes(), TransactionIds.nextId(), "");
					}
					c.close();
					String ownerId = stReqMsg.getSChannelInfo().getSChannelOwnerProfile().getSUserId();
					String user = ContactDirectory.getProfileValue("sUserId");
					// Admin rows are refreshed only when the local user is not the owner; for the
					// owner this branch just sets Admin and stores no admin rows. Here a plain
					// break ends the search loop after the first match, which sets SubAdmin.
					if (!ownerId.equals(user)) {
						for (sProfile obj0 : stReqMsg.getSChannelInfo().getSChannelAdminProfilesList()) {
							if (user.equals(obj0.getSUserId())) {
								ContactDirectory.updateChannelField(stReqMsg.getSChannelInfo().getSChannelID(), "usertype", "SubAdmin");
								break;
							}
						}
						for (sProfile obj0 : stReqMsg.getSChannelInfo().getSChannelAdminProfilesList()) {
							Cursor c0 = ContactDirectory.getChannelAdmin(stReqMsg.getSChannelInfo().getSChannelID(), obj0.getSUserId());
							if (c0.getCount() > 0) {
								ContactDirectory.updateChannelAdmin(stReqMsg.getSChannelInfo().getSChannelID(), stReqMsg.getSChannelInfo().getSChannelName(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
							} else {
								ContactDirectory.insertChannelAdmin(stReqMsg.getSChannelInfo().getSChannelID(), stReqMsg.getSChannelInfo().getSChannelName(), obj0.getSUserId(), obj0.getSUserName(), obj0.getSPresenceStatusMsg(), obj0.getSProfilePicId());
							}
							// The channel picture is fetched once per admin inside the loop, so
							// with no admins it is not fetched at all.
							picCache.fetch(stReqMsg.getSChannelInfo().getSChannelpic());
							c0.close();
						}
					} else {
						ContactDirectory.updateChannelField(stReqMsg.getSChannelInfo().getSChannelID(), "usertype", "Admin");
					}
					Intent in = new Intent(BroadcastActions.FRIEND_SHARED_CHANNEL_INFO);
					in.putExtra("channelid", stReqMsg.getSChannelInfo().getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(in);
				}
				else {
					// Unrecognized types are logged and still count as handled: the method returns
					// true.
					AppConfig.logger.info("Nothing");
				}
			}
			// Also reached when rsp is null, which is treated as nothing to do.
			return true;
		} catch (Exception e) {
			// Any exception in a branch ends up here. Work done earlier in that branch, such as an
			// acknowledgement already sent, stays done.
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Handles stats-protocol replies. Only a put-stats response is acted on, and success stores
     * today's date in a setting. Returns false only when an exception is thrown.
     */
    public boolean handleStatsResponse(IAmLiveResponse recvobj) {

        try {

            if (recvobj != null) {

                AppConfig.logger
                        .info("Got response:"
                                + recvobj.getstatsProtoMessageType());

                // type 2 carries the answer to a put-stats request
                if (recvobj.getstatsProtoMessageType().getNumber() == IamLivestats.msgtype.E_PUTSTATSRES_VALUE) {

                    AppConfig.logger.info("Return Code:"
                            + recvobj.getstatsProtoResponseMessage()
                            .getStPutstatsres().getRetcode());


                    IamLivestats.putstatsres statsres = recvobj.getstatsProtoResponseMessage().getStPutstatsres();

                    // Return codes are compared by their wire numbers. 200 and 202 both count as
                    // success; any other code is only logged.
                    if ((statsres.getRetcode().getNumber() == retCodes.E_200_OK.getNumber()) || statsres.getRetcode().getNumber() == retCodes.E_202_OK.getNumber()) {

                        AppConfig.logger.info("putstatsres success");

                        // The date is formatted as two-digit day, two-digit month and four-digit
                        // year joined by dashes, in the device's default time zone, and saved
                        // under setings_statsdone_till_date.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        String strTodayDate = dateFormat.format(AppConfig.clock.now());


                        ContactDirectory.saveSetting(
                                "setings_statsdone_till_date",
                                strTodayDate);


                    } else {

                        AppConfig.logger.info("putstatsres failure");

                    }

                } else {
                    AppConfig.logger.info("Nothing");
                }

            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every queued group notification with this transaction id. When the chat setting
     * equals 1, each match is first written as a chat message under its group id, using its
     * display string.
     */
    public void removeNotification(long transactionId) {
        try {

            LinkedList<GroupEvent> removals = new LinkedList<GroupEvent>();

            // Matches are collected and removed after the scan, because removing from a LinkedList
            // while a for-each iterates over it throws ConcurrentModificationException.
            for (GroupEvent groupNotification : notifications) {

                // Both log lines run for every entry scanned, not only for matches; the first logs
                // the requested id.
                AppConfig.logger.info("groupNotification.tranxid:" + transactionId);
                AppConfig.logger.info("groupNotification.getDisplaystring:" + groupNotification.getDisplayString());

                if (transactionId == groupNotification.getTransactionId()) {

                    // The setting is read once per match. With it off, the notification is dropped
                    // without a chat record.
                    if (ContactDirectory
                            .getSettingInt("setings_enable_grp_activity_in_chat") == 1) {
                        // A random UUID gives each inserted chat message a fresh id of its own.
                        String strIdStateChatMsg = UUID.randomUUID()
                                .toString();

                        ContactDirectory.insertChatMessage(strIdStateChatMsg,
                                groupNotification.getDisplayString(),
                                AppConfig.clock.now(), 6, 0, 1, groupNotification.getGroupId(),
                                groupNotification.getGroupId(), 9, "", "", "", "", 0L,
                                false, "");
                    }


                    removals.add(groupNotification);
                }
            }

            for (GroupEvent removal : removals) {
                // LinkedList.remove removes the first element equal to each collected entry.
                notifications.remove(removal);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the queued join, leave and exit texts of one group into its chat, each as a separate
     * message, then removes the group's queued entry.
     */
    public void sendPendingActivity(String groupId) {
        try {

            // If the lookup yields null, the first getter throws, the catch prints the exception,
            // and nothing is written or removed.
            PendingActivity groupActivity = AppConfig.pendingActivities.get(groupId);
            String strJoin = groupActivity.getJoinMessage();
            String strLeave = groupActivity.getLeaveMessage();
            String strExit = groupActivity.getExitMessage();

            // Each text is written only when it is non-empty and the chat setting is 1. The
            // setting is re-read for each text, and the order is join, leave, exit, each stamped
            // with its own clock reading.
            if (!strJoin.equals("")) {

                if (ContactDirectory
                        .getSettingInt("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strJoin,
                            AppConfig.clock.now(), 6, 0, 1, groupId,
                            groupId, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            if (!strLeave.equals("")) {

                if (ContactDirectory
                        .getSettingInt("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strLeave,
                            AppConfig.clock.now(), 6, 0, 1, groupId,
                            groupId, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            if (!strExit.equals("")) {

                if (ContactDirectory
                        .getSettingInt("setings_enable_grp_activity_in_chat") == 1) {
                    String strIdStateChatMsg = UUID.randomUUID()
                            .toString();

                    ContactDirectory.insertChatMessage(strIdStateChatMsg,
                            strExit,
                            AppConfig.clock.now(), 6, 0, 1, groupId,
                            groupId, 9, "", "", "", "", 0L,
                            false, "");
                }

            }

            // Reached even when the setting is off, so disabled activity is discarded rather than
            // kept. If an insert throws, this removal is skipped and the entry stays for a later
            // call.
            AppConfig.pendingActivities.remove(groupId);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
