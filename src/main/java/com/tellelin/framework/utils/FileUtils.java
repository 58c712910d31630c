package com.tellelin.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

	/** The app's own folder on the external storage; it is made when missing. */
	private static File appDir() {
		File dir = new File(getSDPath() + "tellelin/");
		dir.mkdirs();
		return dir;
	}

	/** Where the camera writes a photo and where a chosen photo is kept after compressing. */
	public static File getPhotoFileC() {
		return new File(appDir(), "photo_c.jpg");
	}

	/** Where the free-form activity's photo is kept until it is sent. */
	public static File getPhotoFileTT() {
		return new File(appDir(), "photo_tt.jpg");
	}

	/** Puts text on the clipboard. */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
