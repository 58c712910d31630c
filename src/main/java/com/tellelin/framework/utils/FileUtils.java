package com.tellelin.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on the external storage.
 */
public class FileUtils {

	/** The external storage root, ending in "/". */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** The folder where saved pictures go; it is made when missing. */
	public static String getImageCaches() {
		File dir = new File(getSDPath() + "imagecaches/");
		dir.mkdirs();
		return dir.getPath();
	}
}
