/*
 * Holds one party package as strings: its ids, names, address, photo URL, cost, head count and
 * detail. Being Serializable is what lets SetMealActivity receive it as the "bundle" extra.
 */
package com.tellelin.sns.entities;

import java.io.Serializable;

/**
 * A party package of a business: what it costs for how many people.
 */
public class TtqjhBundle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packageID;
	private String business_id;
	private String name;
	private String business_name;
	private String address;
	private String photo;
	private String business_url;
	/**
	 * cost and nums stay strings; the screens only join them into text such as "298元/4人".
	 */
	private String cost;
	private String nums;
	private String detail;

	public String getPackageID() {
		return packageID;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public String getName() {
		return name;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoto() {
		return photo;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public String getCost() {
		return cost;
	}

	public String getNums() {
		return nums;
	}

	public String getDetail() {
		return detail;
	}
}
