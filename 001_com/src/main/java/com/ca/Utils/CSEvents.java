/*
 * String constants whose values equal their own field names, so a receiver can match an incoming
 * broadcast's action either against the constant or against the same literal text, such as
 * CSCHAT_CHATUPDATED.
 */
package com.ca.Utils;

// Intent actions of the local broadcasts the library sends to the app.
public class CSEvents {

	public static final String CSCLIENT_PERMISSION_NEEDED = "CSCLIENT_PERMISSION_NEEDED";
	public static final String CSCHAT_FT_TX_STATE_CHANGED = "CSCHAT_FT_TX_STATE_CHANGED";
	public static final String CSCLIENT_LOGIN_RESPONSE = "CSCLIENT_LOGIN_RESPONSE";
	public static final String CSCLIENT_NETWORKERROR = "CSCLIENT_NETWORKERROR";
	public static final String CSCONTACTS_CONTACTSUPDATED = "CSCONTACTS_CONTACTSUPDATED";
	public static final String CSCALL_CALLLOGUPDATED = "CSCALL_CALLLOGUPDATED";
	public static final String CSCHAT_CHATUPDATED = "CSCHAT_CHATUPDATED";
	public static final String CSCONTACTSANDGROUPS_CANDGUPDATED = "CSCONTACTSANDGROUPS_CANDGUPDATED";
}
