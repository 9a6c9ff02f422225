package com.ca.Utils;

// Actions of the explicit broadcasts sent to the receiver class stored for each of them.
public class CSExplicitEvents {

	/**
	 * Each action is also the key its receiver class is stored under.
	 */
	public static final String CSAddedAsAdminToChannel = "CSAddedAsAdminToChannel";
	public static final String CSStreamReceiver = "CSStreamReceiver";
}
