/*
 * Static file helpers: one copies a stream into a file under "/sdcard/", the other tests whether a
 * path names an existing regular file.
 */
package com.obnedor.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Public and mutable, and not read by either method here.
	 */
	public static String FILEPATH = "/sdcard/learnEn/";

	/**
	 * filePathName is joined onto "/sdcard/"; the input stream is closed whether or not the output
	 * file could be opened.
	 */
	public static void saveFile(InputStream inputStream, String filePathName) {

		// No separator is added, so "learnEn/a.mp3" becomes "/sdcard/learnEn/a.mp3"; a missing
		// parent directory makes the open fail, and the method then writes nothing.
		String filePath_name = "/sdcard/" + filePathName;

		FileOutputStream localFileOutputStream = null;
		try {
			localFileOutputStream = new FileOutputStream(filePath_name);
			byte[] arrayOfByte = new byte[1024];
			while (true) {
				int temp = inputStream.read(arrayOfByte);
				if (temp == -1) {
					break;
				}
				localFileOutputStream.write(arrayOfByte, 0, temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (localFileOutputStream != null) {
				try {
					localFileOutputStream.flush();
					localFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean checkFileExists(String filePathName) {

		File file = new File(filePathName);
		// Directories and missing paths both return false because isFile is required.
		if (file == null || !file.isFile() || !file.exists()) {
			return false;
		} else {
			return true;
		}
	}
}
