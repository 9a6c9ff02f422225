package com.calbelia.db;

/**
 * Holds only the app name, shared by every login the library sends.
 */
public class IAmLiveDataProvider {

	// Sent as the app name in the login request.
	public static String appName = "IAmLive";
}
