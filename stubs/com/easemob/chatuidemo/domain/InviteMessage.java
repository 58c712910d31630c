package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the chat UI library's new-friend invitation (com.easemob.chatuidemo), which no
 * registry serves: who asked, and why.
 */
public class InviteMessage {
	private String from;
	private String reason;
	private long time;

	public InviteMessage(String from, String reason, long time) {
		this.from = from;
		this.reason = reason;
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public String getReason() {
		return reason;
	}

	public long getTime() {
		return time;
	}
}
