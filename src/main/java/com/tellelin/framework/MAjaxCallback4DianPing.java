/*
 * Handles JSON answers that carry a status string. Exactly OK passes the object to onComplete, any
 * other value shows a toast and calls onError, and a missing status calls onFault. No loading
 * dialog is involved, and a missing answer is reported as an error.
 */
package com.tellelin.framework;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class MAjaxCallback4DianPing<T extends JSONObject> extends AjaxCallback<T> {

	private OnResultReturnListener listener;
	private Context context;

	public MAjaxCallback4DianPing(Context context, OnResultReturnListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void callback(String url, JSONObject object, AjaxStatus status) {
		if (object == null) {
			MToast.showToast(context, "服务器响应错误,请重试.", 2000);
			listener.onError(new MAppException("服务器响应错误,请重试."));
			return;
		}
		try {
			// Every answer is logged with its URL before it is checked.
			Log.d("framework", "url: " + url + " result: " + object.toString());
			String status_val = object.getString("status");

			if ("OK".equals(status_val)) {
				listener.onComplete(object);
			} else {
				MToast.showToast(context, "获取信息失败,请重试.", 2000);// 获取失败
				listener.onError(new MAppException("获取信息失败,请重试."));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFault(e);
		}
	}

}
