/*
 * Runs network work on a new thread for each call and never switches to the main thread for
 * listeners. request and upload pass their text result to an MAsyncListener, so the listener
 * methods run on the background thread. loadImage saves a remote file to storage and signals a
 * Handler. The ImageView variant decodes a bitmap and posts it to the view.
 */
package com.tellelin.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.tellelin.framework.utils.FileUtils;
import com.tellelin.framework.utils.HttpUtils;

import java.io.InputStream;
import java.net.URL;

public class MAsyncTask {

	public static void request(final Context context, final String url, final String params,
			final MAsyncListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String result = HttpUtils.openUrl(context, url, params);
					if (listener != null) {
						listener.onComplete(result);
					}
				} catch (MAppException e) {
					if (listener != null) {
						listener.onError(e);
					}
				} catch (Throwable e) {
					if (listener != null) {
						listener.onFault(e);
					}
				}
			}
		}.start();
	}

	public static void upload(final Context context, final String reqUrl, final Bundle parameters,
			final String fileParamName, final String filename, final String contentType, final byte[] data,
			final MAsyncListener listener) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				try {
					result = HttpUtils.uploadFile(context, reqUrl, parameters, fileParamName, filename, contentType,
							data);
					// Unlike request, this code calls the listener without a null check, so a
					// listener must be given.
					listener.onComplete(result);
				} catch (MAppException e) {
					e.printStackTrace();
					listener.onError(e);
				} catch (Throwable e) {
					e.printStackTrace();
					listener.onFault(e);
				}
			}
		}.start();
	}

	public static void setImageFromUrl(final Handler handler, final String url, final String path) {
		new Thread() {
			@Override
			public void run() {
				loadImage(handler, url, path);
			}
		}.start();
	}

	public static void loadImage(Handler handler, String url, String path) {
		InputStream is = null;
		try {
			// url is the base and path is appended to it, and the same path is used under the
			// storage root, e.g. base B and path /p.png fetch B/p.png and save it to root/p.png.
			String uri = url + path;
			is = new URL(uri).openStream();
			FileUtils.write2SdCard(FileUtils.getSDPath() + path, is);
			// Message what 1 means the file was saved; 2 means any failure.
			Message msg = handler.obtainMessage(1);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = handler.obtainMessage(2);
			handler.sendMessage(msg);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void setImageFromUrl(final String url, final ImageView iv) {
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					is = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					// 界面只能在主线程更新
					iv.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(bitmap);
							iv.invalidate();
						}
					});
				} catch (Exception e) {
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

}
