package com.calbelia.model;

// Texts of group activity that wait to be stored in the group's chat.
public class PendingActivity {

	private String joinMessage;
	private String leaveMessage;
	private String exitMessage;

	/**
	 * The texts are set only here and never change; any of them may be null.
	 */
	public PendingActivity(String joinMessage, String leaveMessage, String exitMessage) {
		this.joinMessage = joinMessage;
		this.leaveMessage = leaveMessage;
		this.exitMessage = exitMessage;
	}

	public String getJoinMessage() {
		return joinMessage;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public String getExitMessage() {
		return exitMessage;
	}
}
