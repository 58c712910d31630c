/*
 * Each public parser hands a JSON array string and its TypeToken type to list, which lets Gson
 * build a LinkedList of the entity. A fresh anonymous TypeToken subclass in each parser keeps the
 * element type that erasure would drop.
 */
package com.tellelin.framework.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellelin.sns.entities.AccountInfo;
import com.tellelin.sns.entities.Business;
import com.tellelin.sns.entities.ByDiscountBusiness;
import com.tellelin.sns.entities.Gift;
import com.tellelin.sns.entities.OneMenuData;
import com.tellelin.sns.entities.TtqjhBundle;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * Turns the JSON arrays of the server's answers into lists of entities. A missing or empty array
 * gives an empty list.
 */
public class JsonUtils {
	/**
	 * One Gson is shared by all parsers; Gson instances are thread-safe, so parsers may run on any
	 * thread.
	 */
	private static final Gson GSON = new Gson();

	private static <T> LinkedList<T> list(String json, Type type) {
		// null, "" and whitespace skip Gson; the JSON text null also makes Gson return null, and
		// both become an empty list on the next line. Malformed JSON still throws from Gson.
		LinkedList<T> list = json == null || json.trim().isEmpty() ? null : GSON.<LinkedList<T>> fromJson(json, type);
		return list == null ? new LinkedList<T>() : list;
	}

	public static LinkedList<OneMenuData> parseOneBusinessCategoryList(String json) {
		return list(json, new TypeToken<LinkedList<OneMenuData>>() {
		}.getType());
	}

	public static LinkedList<Business> parseBusinessList(String json) {
		return list(json, new TypeToken<LinkedList<Business>>() {
		}.getType());
	}

	public static LinkedList<ByDiscountBusiness> parseDiscountBusinessList(String json) {
		return list(json, new TypeToken<LinkedList<ByDiscountBusiness>>() {
		}.getType());
	}

	public static LinkedList<TtqjhBundle> parseTtqjhBundleList(String json) {
		return list(json, new TypeToken<LinkedList<TtqjhBundle>>() {
		}.getType());
	}

	public static LinkedList<AccountInfo> parseAccountList(String json) {
		return list(json, new TypeToken<LinkedList<AccountInfo>>() {
		}.getType());
	}

	public static LinkedList<Gift> parse2GiftList(String json) {
		return list(json, new TypeToken<LinkedList<Gift>>() {
		}.getType());
	}
}
