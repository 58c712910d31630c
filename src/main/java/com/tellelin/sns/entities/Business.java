package com.tellelin.sns.entities;

/**
 * A business of the directory with its large photo too, as the full list shows it.
 */
public class Business extends ByDiscountBusiness {
	private static final long serialVersionUID = 1L;

	private String photo_url;

	public String getPhoto_url() {
		return photo_url;
	}
}
