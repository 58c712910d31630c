package com.tellelin.sns.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * The free-form activity's photo slot: a ChoosePhotoView2 that keeps the photo in the file that
 * the form gives it.
 */
public class ChoosePhotoViewTtqjh extends ChoosePhotoView2 {
	private File photoFile;

	public ChoosePhotoViewTtqjh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPhotoFile(File photoFile) {
		this.photoFile = photoFile;
	}

	@Override
	protected File keptFile() {
		return photoFile;
	}
}
