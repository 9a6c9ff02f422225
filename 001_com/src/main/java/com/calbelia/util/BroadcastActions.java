/*
 * String constants whose values are exactly their own field names; as compile-time constants they
 * are inlined wherever other classes use them.
 */
package com.calbelia.util;

// Actions of the channel and stream broadcasts sent by GroupActivityNotifier, and of the broadcast
// NWMonitor sends when the network comes back.
public class BroadcastActions {

	/**
	 * Each value must match, character for character, the action a receiver's IntentFilter
	 * registers, so changing a value here without its receivers stops delivery.
	 */
	public static final String UPDATE_CHANNEL_INFO = "UPDATE_CHANNEL_INFO";
	/**
	 * ADD_ADMINS_TO_CHANNEL and ADMINS_ADDED_TO_CHANNEL are distinct strings, so a filter for one
	 * never catches the other; the same holds for the DEL and DELETED pair.
	 */
	public static final String ADD_ADMINS_TO_CHANNEL = "ADD_ADMINS_TO_CHANNEL";
	public static final String DEL_ADMINS_TO_CHANNEL = "DEL_ADMINS_TO_CHANNEL";
	public static final String BLOCK_USER_TO_CHANNEL = "BLOCK_USER_TO_CHANNEL";
	public static final String UNBLOCK_USER_TO_CHANNEL = "UNBLOCK_USER_TO_CHANNEL";
	public static final String LIKE_CHANNEL = "LIKE_CHANNEL";
	public static final String GIVE_RATING_TO_CHANNEL = "GIVE_RATING_TO_CHANNEL";
	public static final String RATING_DETAILS_OF_CHANNEL = "RATING_DETAILS_OF_CHANNEL";
	public static final String RATING_COMMENTS_OF_CHANNEL = "RATING_COMMENTS_OF_CHANNEL";
	public static final String CHANNEL_SUBSCRIBERS_COUNT = "CHANNEL_SUBSCRIBERS_COUNT";
	public static final String CHANNEL_SUBSCRIBERS = "CHANNEL_SUBSCRIBERS";
	public static final String REPORT_CHANNEL_AS_SPAM = "REPORT_CHANNEL_AS_SPAM";
	public static final String REPORT_CHANNEL_AS_ILLEGAL = "REPORT_CHANNEL_AS_ILLEGAL";
	public static final String SEARCH_CHANNEL = "SEARCH_CHANNEL";
	public static final String SHARE_CHANNEL_INFO_TO_FRIENDS = "SHARE_CHANNEL_INFO_TO_FRIENDS";
	public static final String SUBSCRIBE_TO_CHANNEL = "SUBSCRIBE_TO_CHANNEL";
	public static final String UNSUBSCRIBE_TO_CHANNEL = "UNSUBSCRIBE_TO_CHANNEL";
	public static final String ACCEPT_ADMIN_TO_CHANNEL = "ACCEPT_ADMIN_TO_CHANNEL";
	public static final String ADMINS_ADDED_TO_CHANNEL = "ADMINS_ADDED_TO_CHANNEL";
	public static final String ADMINS_DELETED_TO_CHANNEL = "ADMINS_DELETED_TO_CHANNEL";
	public static final String ADMIN_EXITED_FROM_CHANNEL = "ADMIN_EXITED_FROM_CHANNEL";
	public static final String CHANNEL_DELETED_TO_USER = "CHANNEL_DELETED_TO_USER";
	/**
	 * DELETE_CHANNEL and CHANNEL_DELETED_TO_USER are likewise separate actions with separate
	 * values.
	 */
	public static final String DELETE_CHANNEL = "DELETE_CHANNEL";
	public static final String EXIT_ADMIN_FROM_CHANNEL = "EXIT_ADMIN_FROM_CHANNEL";
	/**
	 * Stream actions start here; IntentFilter matches actions exactly, so a receiver must list
	 * each one it wants.
	 */
	public static final String STREAM_VIEWING_USERS = "STREAM_VIEWING_USERS";
	public static final String SEND_CHAT_IN_STREAM_RES = "SEND_CHAT_IN_STREAM_RES";
	public static final String CHAT_IN_STREAM_RECEIVED = "CHAT_IN_STREAM_RECEIVED";
	public static final String STREAM_VIEWERS_COUNT_NOTIFICATION = "STREAM_VIEWERS_COUNT_NOTIFICATION";
	public static final String CHANNEL_NAME_AVAILABILITY = "CHANNEL_NAME_AVAILABILITY";
	public static final String CREATE_CHANNEL = "CREATE_CHANNEL";
	public static final String GET_CHANNEL_INFO = "GET_CHANNEL_INFO";
	public static final String FRIEND_SHARED_CHANNEL_INFO = "FRIEND_SHARED_CHANNEL_INFO";
	/**
	 * Not tied to any channel or stream; a receiver needs it in its own filter entry.
	 */
	public static final String NETWORK_AVAILABLE = "NETWORK_AVAILABLE";
}
