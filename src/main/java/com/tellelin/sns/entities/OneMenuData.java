package com.tellelin.sns.entities;

import java.util.LinkedList;

/** A first-level category of the directory and its subcategories. */
public class OneMenuData extends CategoryName {
	private static final long serialVersionUID = 1L;

	private LinkedList<CategoryName> subcategories;

	public LinkedList<CategoryName> getSubcategories() {
		return subcategories;
	}
}
