package com.tellelin.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user's portrait in a layout: a CircleUserImageView, which loads the url given to
 * setImageUrl.
 */
public class UserImageView extends CircleUserImageView {

	public UserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
