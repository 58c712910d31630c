/*
 * Holds one user as strings: an id, a display name, a head image and a gold coin count, with a
 * setter for each. The tests build one with just an id and a name and pass it as GiftActivity's
 * "user" extra.
 */
package com.tellelin.sns.entities;

import java.io.Serializable;

/**
 * A user of the app server, as its login answers it.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user;
	private String user_name;
	private String head_image;
	private String gold_coin;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public String getGold_coin() {
		return gold_coin;
	}

	public void setGold_coin(String gold_coin) {
		this.gold_coin = gold_coin;
	}
}
