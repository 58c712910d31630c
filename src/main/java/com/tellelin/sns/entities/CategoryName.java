package com.tellelin.sns.entities;

import java.io.Serializable;

/** A second-level category of the directory. */
public class CategoryName implements Serializable {
	private static final long serialVersionUID = 1L;

	private String category_name;

	public String getCategory_name() {
		return category_name;
	}
}
