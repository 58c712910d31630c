/*
 * Password dialog in which type chooses the prompt and the callback fired by a correct entry: 1
 * calls onPasswordListener, 2 calls onUnlockListener and 3 calls onEnterSecretListener. Each check
 * compares the trimmed input with the password from SharedPreferencesUtils.readPwd. A match
 * dismisses the dialog and a mismatch shows a toast. Cancel only dismisses.
 */
package com.tellelin.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.MToast;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.sns.listeners.OnPasswordListener;

public class SecretKeyDialog extends Dialog {

	private Button okBtn, cancelBtn;
	private EditText input_password;
	private OnPasswordListener listener;
	private TextView menu_text;
	/**
	 * Selects the mode; a value other than 1, 2 or 3 sets no prompt text and leaves the OK button
	 * with no click handler.
	 */
	private int type;

	public SecretKeyDialog(Context context, int theme,
			OnPasswordListener listener, int type) {
		super(context, theme);
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_secretkey_1);
		input_password = (EditText) findViewById(R.id.et_password);
		okBtn = (Button) findViewById(R.id.btn_ok);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		menu_text = (TextView) findViewById(R.id.menu_text);

		if (type == 1) {
			menu_text.setText("开启密码访问");
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The input is trimmed but the stored value is not, so " 1234 " matches a
					// stored "1234", while spaces inside the stored value still have to be typed.
					if (SharedPreferencesUtils.readPwd(getContext()).equals(
							input_password.getText().toString().trim())) {
						listener.onPasswordListener();
						// The listener runs before dismiss, so it fires while the dialog is still
						// showing.
						dismiss();
					} else {
						// On a mismatch the dialog stays open so the user can try again.
						MToast.showToast(getContext(), "密码错误", 2000);
					}
				}
			});
		}

		if (type == 2) {
			menu_text.setText("关闭密码访问");
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SharedPreferencesUtils.readPwd(getContext()).equals(
							input_password.getText().toString().trim())) {
						listener.onUnlockListener();
						dismiss();
					} else {
						MToast.showToast(getContext(), "密码错误", 2000);
					}
				}
			});
		}

		if (type == 3) {
			menu_text.setText("请输入密锁密码");
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SharedPreferencesUtils.readPwd(getContext()).equals(
							input_password.getText().toString().trim())) {
						listener.onEnterSecretListener();
						dismiss();
					} else {
						MToast.showToast(getContext(), "密码错误", 2000);
					}
				}
			});
		}

		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
