/*
 * Downloads a URL into a file on external storage on a background thread and reports completion
 * through a callback. loadDrawable starts a thread that calls loadImageFromUrl with type code 1.
 * loadImageFromUrl opens the HTTP connection, reads the content length and hands the stream to
 * file_put_contents only when storage is mounted. file_put_contents either keeps an existing file
 * whose length matches or rewrites it from the stream, then passes "100.00" and the caller's code
 * to the callback.
 */
package com.obnedor.util;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncFileLoader2{

	public interface FileCallback {
		void imageLoaded(String urlKey, String msg, int songType);
	}

	public Drawable loadDrawable(final String url, final String dirPath,
			final String filePath, final FileCallback fileCallback) {

		new Thread() {
			@Override
			public void run() {
				loadImageFromUrl(url, dirPath, filePath, fileCallback, 1);
			}
		}.start();
		// Always returns null at once; the outcome arrives only through fileCallback, invoked on
		// the worker thread.
		return null;
	}

	public static void loadImageFromUrl(String url, String dirPath,
			String filePath, FileCallback fileCallback,int what) {
		URL mURL = null;
		InputStream is = null;
		int fileSize = -1;
		try {
			mURL = new URL(url);
			HttpURLConnection huc = (HttpURLConnection) mURL.openConnection();
			huc.setRequestProperty("Accept-Encoding", "identity"); // 关闭gzip请求
			// getContentLength gives -1 when the server sends no length; no file can have length
			// -1, so the check below then always rewrites the file.
			fileSize = huc.getContentLength();
			is = huc.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the connection failed or external storage is not mounted, nothing is written and the
		// callback never fires. Unread, the stream is closed here.
		if (is != null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				file_put_contents(url, dirPath, filePath, fileSize, is,
						fileCallback,what);
			} else {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void file_put_contents(String url, String dirPath,
			String filePath, int fileSize, InputStream is,
			FileCallback fileCallback,int what) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File myCaptureFile = new File(filePath);

		OutputStream fos = null;
		long balance = 0;
		try {
			// For example, with a reported size of 5000 and a 5000-byte file, nothing is read from
			// the network, though the finally block still closes the stream.
			if (myCaptureFile.exists() && myCaptureFile.length() == fileSize) {
				fileCallback.imageLoaded(url, "100.00",what);
			} else {
				if (myCaptureFile.exists() && myCaptureFile.length() != fileSize) {
					myCaptureFile.delete();
				}
				fos = new FileOutputStream(myCaptureFile);

				byte[] temp = new byte[1024];
				int i = 0;
				while ((i = is.read(temp)) > 0) {
					fos.write(temp, 0, i);

					balance += i;
				}
				fos.flush();
				fileCallback.imageLoaded(url, "100.00",what);
				// This check runs after the callback has already reported completion.
				if (myCaptureFile.length() <= 0) {
					myCaptureFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one thrown by the callback, removes the partly or fully
			// written file.
			myCaptureFile.delete();
		} finally {
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
