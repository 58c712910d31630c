/*
 * Holds one business as strings plus a list of category names, read through getters only; Business
 * extends it with one more photo URL. Being Serializable, it can travel as an Intent extra.
 */
package com.tellelin.sns.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A business of the directory, as the discount list shows it.
 */
public class ByDiscountBusiness implements Serializable {
	private static final long serialVersionUID = 1L;

	private String business_id;
	private String name;
	private String address;
	private String avg_price;
	private List<String> categories;
	/**
	 * Distance and coordinates are kept as strings, so any arithmetic on them needs parsing first.
	 */
	private String distance;
	private String latitude;
	private String longitude;
	private String s_photo_url;
	private String business_url;

	public String getBusiness_id() {
		return business_id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getAvg_price() {
		return avg_price;
	}

	public List<String> getCategories() {
		return categories;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public String getBusiness_url() {
		return business_url;
	}
}
