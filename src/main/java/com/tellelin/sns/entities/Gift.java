package com.tellelin.sns.entities;

import java.io.Serializable;

/**
 * A gift of the catalogue: its price in gold and the charm that it gives.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String gift_name;
	private String gift_image;
	private String gift_price;
	private String gift_charm;

	public String getId() {
		return id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public String getGift_image() {
		return gift_image;
	}

	public String getGift_price() {
		return gift_price;
	}

	public String getGift_charm() {
		return gift_charm;
	}
}
