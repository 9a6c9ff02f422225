package com.calbelia.util;

// Action of the broadcast NWMonitor sends when the network comes back.
public class BroadcastActions2 {

	public static final String NETWORK_AVAILABLE = "NETWORK_AVAILABLE";
}
