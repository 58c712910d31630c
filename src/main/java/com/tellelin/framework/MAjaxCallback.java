/*
 * Handles JSON answers whose result field decides the outcome. A result of 0 shows msg as a toast
 * and calls onError, -2 calls nothing, and any other value goes to onComplete. A missing or
 * unparsable field goes to onFault, and the dialog handed over by MAQuery is closed on every path.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tellelin.framework.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes" })
public class MAjaxCallback<T extends JSONObject> extends AjaxCallback<T> {

	private OnResultReturnListener listener;
	private LoadingDialog ld;
	private Context context;

	public MAjaxCallback(Context context, OnResultReturnListener listener) {
		super();
		this.listener = listener;
		this.context = context;
	}

	public void setLd(LoadingDialog ld) {
		this.ld = ld;
	}

	@Override
	public void callback(String url, JSONObject object, AjaxStatus status) {
		if (object == null) {
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
			// No answer (a network fault or a server error) is shown like a refusal below.
			MToast.showToast(((Activity) context).getBaseContext(), "服务器响应错误,请重试.", 2000);
			listener.onError(new MAppException("服务器响应错误,请重试."));
			return;
		}
		try {
			int result = object.getInt("result");
			// msg is read before the branch, so an answer without it goes to onFault even when
			// result is 1.
			String msg = object.getString("msg");
			if (result == 0) {// 获取失败
				MToast.showToast(((Activity) context).getBaseContext(), msg, 2000);
				listener.onError(new MAppException(msg));
			} else if (result == -2) {
				// -2 时不回调
			} else {
				listener.onComplete(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFault(e);
		} finally {
			if (ld != null && ld.isShowing()) {
				ld.dismiss();
			}
		}
	}

}
