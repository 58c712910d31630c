package com.tellelin.sns.entities;

import java.io.Serializable;

/**
 * A record of the user's account: what it was, when, and the money in or out.
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String money;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
