package com.tellelin.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A business's icon in a list row: an AdImageView, which loads the url given to setImageUrl.
 */
public class IconImageView extends AdImageView {

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
