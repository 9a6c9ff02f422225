package com.calbelia.util;

/**
 * Starts at 0 on each process start; the value is not stored anywhere.
 */
public class SequenceCounter {

	// Sequence number of the next chat request.
	public static int seqNum = 0;
}
