package com.tellelin.sns.ui;

import android.content.Context;

import com.tellelin.sns.listeners.OnExitListener;
import com.tellelin.sns.listeners.OnLogoutListener;

/**
 * Asks whether to log out: OK closes the dialog and calls logout, cancel only closes it.
 */
public class DialogLogout extends DialogExit {

	public DialogLogout(Context context, int theme, final OnLogoutListener listener) {
		super(context, theme, "确定要退出登录吗?", new OnExitListener() {
			@Override
			public void onExit() {
				listener.logout();
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
