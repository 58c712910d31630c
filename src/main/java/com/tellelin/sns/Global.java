package com.tellelin.sns;

import android.app.Application;
import android.net.Uri;

import com.androidquery.AQuery;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.EasemobUser;
import com.google.gson.Gson;
import com.tellelin.framework.MAQuery;
import com.tellelin.framework.MAjaxCallback;
import com.tellelin.framework.MAjaxCallback4DianPing;
import com.tellelin.framework.OnResultReturnListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tellelin.sns.entities.User;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: it holds the signed-in user and makes the calls to the app server.
 */
public class Global extends Application {
	/** The app server's base, before "/<call>"; setServer changes it and the pages built on it. */
	public static String SERVER;
	/** A business's page, before its URL-encoded id. */
	public static String SINGLEBUSINESS;
	/** A user's group-buy orders page, before the user's id. */
	public static String URL_MYORDER;

	static {
		setServer("http://127.0.0.1:8080/sns");
	}

	public static void setServer(String base) {
		SERVER = base;
		SINGLEBUSINESS = base + "/business?id=";
		URL_MYORDER = base + "/myorder?uid=";
	}

	private static Global instance;
	private static User user;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static Global getInstance() {
		return instance;
	}

	public static User getUserInstance() {
		return user;
	}

	public static void restoreUserInstance(User u) {
		user = u;
	}

	/**
	 * Makes the user in the answer's "data" the signed-in user.
	 */
	public void setUserMain(JSONObject json) {
		user = new Gson().fromJson(json.optString("data"), User.class);
	}

	/**
	 * Posts params (with the signed-in user's id, when there is one) and the files that exist to
	 * SERVER + "/" + call, as MAQuery sends them, and hands the answer to listener through
	 * MAjaxCallback.
	 */
	private void call(AQuery aq, String call, Map<String, Object> params, OnResultReturnListener listener,
			File... files) {
		if (user != null) {
			params.put("uid", user.getUser());
		}
		MAQuery.getInstance().ajaxWithFiles(true, aq, SERVER + "/" + call, params,
				new ArrayList<File>(Arrays.asList(files)), JSONObject.class,
				new MAjaxCallback<JSONObject>(aq.getContext(), listener));
	}

	private static Map<String, Object> params(String... namesAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}

	/** "k=v&..." of a request's parameters, URL-encoded. */
	public static String query(Map<String, String> params) {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			q.append(q.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=')
					.append(Uri.encode(String.valueOf(e.getValue())));
		}
		return q.toString();
	}

	/** Posts to the directory call SERVER + "/" + call, which answers {"status": "OK", ...}. */
	private void directory(AQuery aq, String call, OnResultReturnListener listener) {
		MAQuery.getInstance().ajax(false, aq, SERVER + "/" + call, params(), JSONObject.class,
				new MAjaxCallback4DianPing<JSONObject>(aq.getContext(), listener));
	}

	/** The directory's categories in "categories", each with its "subcategories". */
	public void getCategoryList(AQuery aq, OnResultReturnListener listener) {
		directory(aq, "getCategoryList", listener);
	}

	/** The businesses that the query (see query) finds, in "businesses". */
	public void getBusiness(AQuery aq, String query, OnResultReturnListener listener) {
		directory(aq, "getBusiness?" + query, listener);
	}

	/** Signs in with a third-party account; the answer's "data" is the user. */
	public void thirdLogin(AQuery aq, String type, String id, String token, OnResultReturnListener listener) {
		call(aq, "thirdLogin", params("type", type, "id", id, "token", token), listener);
	}

	/** The user's merchant state in "data": "0" none, "1" under review, "2" passed, "3" refused. */
	public void getBusinessState(AQuery aq, OnResultReturnListener listener) {
		call(aq, "getBusinessState", params(), listener);
	}

	/** The merchant application, with its four photos. */
	public void registerBusiness(AQuery aq, String name, String tel, String address, String introduce,
			String otherContact, String idNumber, String startTime, String endTime, String busInfo, String type,
			String realName, String city, String shopPhone, File photo1, File photo2, File photo3, File photo4,
			OnResultReturnListener listener) {
		call(aq, "registerBusiness", params("name", name, "tel", tel, "address", address, "introduce", introduce,
				"otherContact", otherContact, "idNumber", idNumber, "startTime", startTime, "endTime", endTime,
				"busInfo", busInfo, "type", type, "realName", realName, "city", city, "shopPhone", shopPhone),
				listener, photo1, photo2, photo3, photo4);
	}

	/** A package of the merchant, with its four photos. */
	public void submitPackageInfo(AQuery aq, String name, String maxLimit, String normal, String discount,
			String seatType, String seatMinCost, String seatForCost, String detail, String introduce,
			String extraCost, File photo1, File photo2, File photo3, File photo4, OnResultReturnListener listener) {
		call(aq, "submitPackageInfo", params("name", name, "maxLimit", maxLimit, "normal", normal, "discount",
				discount, "seatType", seatType, "seatMinCost", seatMinCost, "seatForCost", seatForCost, "detail",
				detail, "introduce", introduce, "extraCost", extraCost), listener, photo1, photo2, photo3, photo4);
	}

	/** The merchant's five ad pictures. */
	public void submitBusinessAdPic(AQuery aq, File pic1, File pic2, File pic3, File pic4, File pic5,
			OnResultReturnListener listener) {
		call(aq, "submitBusinessAdPic", params(), listener, pic1, pic2, pic3, pic4, pic5);
	}

	/** The merchant's own promotion link in "data". */
	public void exclusiveConnection(AQuery aq, OnResultReturnListener listener) {
		call(aq, "exclusiveConnection", params(), listener);
	}

	/** The merchant's web account in "data": "user" and "pass". */
	public void getBusinessWebInfo(AQuery aq, OnResultReturnListener listener) {
		call(aq, "getBusinessWebInfo", params(), listener);
	}

	/** An activity at a business (from the publish forms' previews). */
	public void newPublishActivitys(AQuery aq, String businessid, String title, int nr, int nf, int vr, int vf,
			String times, String activetime, String text, String count, int ttqjh, String name, String lat,
			String lon, String per_capita, String photo, String address, String type, String businessurl,
			String acttype, OnResultReturnListener listener) {
		call(aq, "newPublishActivitys", params("businessid", businessid, "title", title, "nr", "" + nr, "nf", "" + nf,
				"vr", "" + vr, "vf", "" + vf, "times", times, "activetime", activetime, "text", text, "count", count,
				"ttqjh", "" + ttqjh, "name", name, "lat", lat, "lon", lon, "per_capita", per_capita, "photo", photo,
				"address", address, "type", type, "businessurl", businessurl, "acttype", acttype), listener);
	}

	/** A free-form activity with its photo. */
	public void newPublishActivitys2(AQuery aq, String theme, String address, String description, String boyFlag,
			String boyCost, String girlFlag, String girlCost, String times, String activetime, String warning,
			File photo, OnResultReturnListener listener) {
		call(aq, "newPublishActivitys2", params("theme", theme, "address", address, "description", description,
				"boyFlag", boyFlag, "boyCost", boyCost, "girlFlag", girlFlag, "girlCost", girlCost, "times", times,
				"activetime", activetime, "warning", warning), listener, photo);
	}

	/** The party packages in "data", after the business of the cursor ("" for the first page). */
	public void getTtqjhBusinessBundle(AQuery aq, String cursor, OnResultReturnListener listener) {
		call(aq, "getTtqjhBusinessBundle", params("cursor", cursor), listener);
	}

	/** A page of the user's account records in "data", the next page's cursor in "id" and the balance in "money". */
	public void account(AQuery aq, String lmt, OnResultReturnListener listener) {
		call(aq, "account", params("lmt", lmt), listener);
	}

	/** Asks to withdraw num from the balance. */
	public void getMoney(AQuery aq, String num, OnResultReturnListener listener) {
		call(aq, "getMoney", params("num", num), listener);
	}

	/** The gift catalogue in "data". */
	public void giftslist(AQuery aq, OnResultReturnListener listener) {
		call(aq, "giftslist", params(), listener);
	}

	/** Sends num of a gift to a user; the sender's gold left is in "gold_coin". */
	public void giveGift(AQuery aq, String touser, String giftId, String num, OnResultReturnListener listener) {
		call(aq, "giveGift", params("touser", touser, "giftid", giftId, "num", num), listener);
	}

	/** Asks for the password e-mail of the account with this address. */
	public void findpwd(AQuery aq, String email, OnResultReturnListener listener) {
		call(aq, "findpwd", params("email", email), listener);
	}

	/** Removes a friend of the signed-in user. */
	public void delFriend(AQuery aq, String username, OnResultReturnListener listener) {
		call(aq, "delFriend", params("friend", username), listener);
	}

	private EasemobUser newFriends, groups;

	/**
	 * The chat contacts that UserDao keeps, by user name, with the two pinned rows
	 * "item_new_friends" (its count is the invitations waiting) and "item_groups".
	 */
	public Map<String, EasemobUser> getContactList() {
		if (newFriends == null) {
			newFriends = new EasemobUser("item_new_friends", "申请与通知");
			newFriends.setUnreadMsgCount(InviteMessgeDao.getInstance().getMessagesList().size());
			groups = new EasemobUser("item_groups", "群聊");
		}
		Map<String, EasemobUser> users = UserDao.getInstance().getContactList();
		users.put("item_new_friends", newFriends);
		users.put("item_groups", groups);
		return users;
	}
}
