package com.ca.Utils;

public class CSConstants {

	// Declared in the order of CSChat's txtype 0/1/2, so ordinal() and txtype agree.
	public enum CSCHAT_FT_TX_STATE {
		PAUSE, RESUME, CANCEL
	}

	// The network on which received chat files are downloaded.
	public enum CHATFTDOWNLOADPREFNW {
		/**
		 * Stored by name() and read back with valueOf(); WIFI, declared first, is the default.
		 */
		WIFI, ANY
	}
}
