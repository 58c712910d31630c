package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the chat UI library's extra message (com.easemob.chatuidemo), which no registry
 * serves: a message of a conversation (msgid), with its text and time.
 */
public class ExtraMsg {
	private String msgid;
	private String content;
	private long time;

	public ExtraMsg(String msgid, String content, long time) {
		this.msgid = msgid;
		this.content = content;
		this.time = time;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
