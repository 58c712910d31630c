package com.tellelin.sns.entities;

/** A second-level menu entry; ChooseCategoryActivity names the type only. */
public class SecondMenuData extends CategoryName {
	private static final long serialVersionUID = 1L;
}
