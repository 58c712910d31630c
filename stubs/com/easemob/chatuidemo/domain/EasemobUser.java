package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the chat UI library's contact (com.easemob.chatuidemo), which no registry serves:
 * a user name, a nick, the index letter (header) and an unread count.
 */
public class EasemobUser {
	private String username;
	private String nick;
	private int unreadMsgCount;

	public EasemobUser(String username, String nick) {
		this.username = username;
		this.nick = nick;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	/** The letter that the contact is listed under: the nick's first letter, or "#". */
	public String getHeader() {
		String name = nick == null || nick.isEmpty() ? username : nick;
		char c = Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
