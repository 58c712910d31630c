package com.tellelin.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture from the server in a layout: an AdImageView, which loads the url given to
 * setImageUrl.
 */
public class NetImageView extends AdImageView {

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
