/*
 * Plain mutable holder: each setter overwrites one field, and getDisplayString returns whatever
 * message text was set last.
 */
package com.calbelia.model;

import java.util.ArrayList;

// A group change queued under its request's transaction id until the server's reply arrives.
public class GroupEvent {

	private String message;
	private String groupId;
	private ArrayList<String> members;
	private int eventType;
	private long transactionId;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDisplayString() {
		return message;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through here.
	 */
	public void setMembers(ArrayList<String> members) {
		this.members = members;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public long getTransactionId() {
		return transactionId;
	}
}
