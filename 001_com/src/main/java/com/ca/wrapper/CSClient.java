package com.ca.wrapper;

public class CSClient {

	// Sent as the SDK version in the login request.
	public static String getVersion() {
		// Changing this changes what every login request reports.
		return "1.0";
	}
}
