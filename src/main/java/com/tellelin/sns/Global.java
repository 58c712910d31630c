package com.tellelin.sns;

import android.app.Application;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.tellelin.framework.MAQuery;
import com.tellelin.framework.MAjaxCallback;
import com.tellelin.framework.OnResultReturnListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tellelin.sns.entities.User;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: it holds the signed-in user and makes the calls to the app server.
 */
public class Global extends Application {
	/** The app server's base, before "/<call>". */
	public static String SERVER = "http://127.0.0.1:8080/sns";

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
	 * Posts params (with the signed-in user's id, when there is one) to SERVER + "/" + call, as
	 * MAQuery sends them, and hands the answer to listener through MAjaxCallback.
	 */
	private void call(AQuery aq, String call, Map<String, Object> params, OnResultReturnListener listener) {
		if (user != null) {
			params.put("uid", user.getUser());
		}
		MAQuery.getInstance().ajax(true, aq, SERVER + "/" + call, params, JSONObject.class,
				new MAjaxCallback<JSONObject>(aq.getContext(), listener));
	}

	private static Map<String, Object> params(String... namesAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}

	/** Signs in with a third-party account; the answer's "data" is the user. */
	public void thirdLogin(AQuery aq, String type, String id, String token, OnResultReturnListener listener) {
		call(aq, "thirdLogin", params("type", type, "id", id, "token", token), listener);
	}
}
