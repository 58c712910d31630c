package com.tellelin.framework;

import android.content.Context;
import android.widget.Toast;

public class MToast {

	/**
	 * Shows text for about ms milliseconds: up to 2000 is a short toast, longer is a long one.
	 */
	public static void showToast(Context context, String text, int ms) {
		Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
