/*
 * Downloads an APK named after the start intent's "title" extra into a downloadapp folder on
 * external storage, shows progress in a custom notification and opens the package installer when
 * it is done. onStartCommand first checks whether a local copy already matches the server's size
 * and, if so, installs it directly. Otherwise it queues the URL, which is tracked in urlSet and
 * count, and runs downloadTask on a new thread. downloadTask builds the notification, and
 * updateCtrl runs the transfer through downloadUpdateFile. The result is posted to UpdateHandler
 * on the main thread, which frees the slot and stops the service once count reaches zero.
 */
package com.tellelin.framework.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

public class DownService extends Service {
	
	/**
	 * Result codes sent to UpdateHandler; arg1 of the same message carries the start id, which is
	 * also the notification id.
	 */
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;
	private String titleStr = "";
	private String updateUrl = "";
	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/**
	 * Number of downloads in progress; onStartCommand raises it, UpdateHandler lowers it, and it
	 * is checked against maxThread.
	 */
	private int count;
	private int maxThread;
	/**
	 * URLs now downloading, so the same URL is not queued a second time until its result has
	 * arrived.
	 */
	private HashSet<String> urlSet = new HashSet<String>();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// A null intent carries no URL or title, so nothing is queued.
		if (intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		titleStr = intent.getStringExtra("title");
		updateUrl = intent.getStringExtra("updateurl");
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(FileUtils.getSDPath()+"downloadapp/");
			// Taking getName of a File built from the title drops any directory part, so a title
			// such as "a/b" is still saved as b.apk inside downloadapp.
			updateFile = new File(updateDir.getPath(), new File(titleStr + ".apk").getName());
			// An earlier download whose length equals the server's Content-Length is handed to the
			// installer at once, and no new download starts.
			if (updateFile.exists()&&isFileSameSize(updateUrl, updateFile)) {// 如果文件存在
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 如果不设置FLAG_ACTIVITY_NEW_TASK,则会提示
																		// android.util.AndroidRuntimeException:
																		// Calling startActivity
																		// from outside of an Activity
																		// context requires the
																		// FLAG_ACTIVITY_NEW_TASK flag.
																		// Is this really what you want?
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				startActivity(installIntent);
				return super.onStartCommand(intent, flags, startId);
			}
		} else {
			// Without mounted storage, a file left from an earlier start whose size no longer
			// matches the server is deleted and the request goes on below; in every other case a
			// toast reports the storage problem and nothing is queued.
			if (updateFile != null && updateFile.exists() && !isFileSameSize(updateUrl, updateFile)) { 
				//sd卡未能找到 且本地文件不是最新的 不允许下载 就直接删除旧文件
			    updateFile.delete();
			}else{
				//如果移动设备未安装sd卡且本地文件版本为最新的 则直接不允许下载 
				Toast.makeText(this, "下载失败,请检查您的SD卡.", Toast.LENGTH_SHORT).show();
				return super.onStartCommand(intent, flags, startId);
			}
		}
		// Falls back to 25 when the extra is absent.
		maxThread=intent.getIntExtra("maxthread", 25);//最大可同时下载的任务数
		if(urlSet.contains(updateUrl)){
			Toast.makeText(this, "应用已在下载队列中...", Toast.LENGTH_SHORT).show();
		}else{
			// When count has reached maxThread the request is dropped with a toast; it is not kept
			// for later.
			if(count<maxThread){
				urlSet.add(updateUrl);
				count++;
				// Each accepted download gets its own thread, so the blocking HTTP transfer stays
				// off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						downloadTask(intent, startId, updateUrl, updateFile);
						// The result has gone to the main thread's handler, so this thread's loop
						// is quit and ends at once, and the thread with it.
						Looper.myLooper().quit();
						Looper.loop();
					}
				}).start();
			}else{
				Toast.makeText(this, "已达到最大下载数限制.", Toast.LENGTH_SHORT).show();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void downloadTask(Intent intent,final int startId, String updateUrl, File updateFile){
		// The notification id is startId, so each accepted start has its own notification, which
		// later notify calls with the same id update in place.
		updateNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification updateNotification = new Notification(R.drawable.icon, titleStr + "开始下载", System.currentTimeMillis());
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// updateIntent is shared by all downloads: each one overwrites it, and checkToStopService
		// uses the latest one to stop the service.
		updateIntent = intent; 
		updatePendingIntent = PendingIntent.getActivity(DownService.this, 0, updateIntent, 0);
		RemoteViews rv = new RemoteViews(DownService.this.getPackageName(), R.layout.dnoti);
		rv.setTextViewText(R.id.title, titleStr);
		rv.setTextViewText(R.id.description, "下载中...");
		rv.setTextViewText(R.id.description2, "N/A");
		rv.setImageViewResource(R.id.appIcon, R.drawable.icon);
		updateNotification.contentView = rv; 
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(startId, updateNotification);
		updateCtrl(updateNotification, rv,startId,updateUrl, updateFile);
	}
	
	private void checkToStopService(){
		// Called only after UpdateHandler has handled a result, so the service stops when the last
		// running download finishes or fails.
		if(count==0){
			stopService(updateIntent); 
		}
	}

	// 业务控制
	private void updateCtrl(final Notification noti, final RemoteViews rv, 	final int startId, final String updateUrl, final File updateFile) {
		// 更新程序处理函数
		UpdateHandler h = new UpdateHandler(noti, rv, updateUrl, updateFile);
		// The message starts as a success carrying the start id; the catch block switches it to
		// DOWNLOAD_FAIL, so each download sends one result.
		Message message = h.obtainMessage();
		message.what = DOWNLOAD_COMPLETE;
		message.arg1 = startId;
		try {
			// Creates the folder and an empty file before the transfer; downloadUpdateFile then
			// overwrites the file.
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				updateFile.createNewFile();
			}

			// 下载函数
			long size = downloadUpdateFile(updateUrl, updateFile, noti, rv,startId);
			if (size > 0) {
				h.sendMessage(message);
			} else {
				// An incomplete download (no length given, or fewer bytes than it) fails below.
				throw new Exception("fail!");
			}
		} catch (Exception ex) {
			// A failed or partial file is removed so that the size check in onStartCommand cannot
			// later treat it as complete.
			updateFile.delete();
			ex.printStackTrace();
			message.what = DOWNLOAD_FAIL;
			h.sendMessage(message);
		}
	}
	
	/**
	 * Returns true only when the server reports a Content-Length equal to the file's length. A
	 * 404, any exception or an unknown length (getContentLength gives -1) all yield false.
	 * Example: 1048576 bytes on the server and 1048576 on disk give true.
	 */
	private boolean isFileSameSize(String downloadUrl,File file) {
		URL url = null;
		HttpURLConnection httpConnection = null;
		int updateTotalSize = 0;
		boolean r = false;
		try {
			url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent","PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			updateTotalSize = httpConnection.getContentLength();
			r = (updateTotalSize==file.length());
		} catch (Exception e) {
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return r;
	}
	
	// 下载更新文件
	private long downloadUpdateFile(String downloadUrl, File saveFile,
			Notification noti, RemoteViews rv, int startId) throws Exception {
		// downloadCount is the progress threshold, in percent and raised in steps of 3, that
		// decides when the notification is refreshed.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			
			httpConnection.setRequestProperty("User-Agent","PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Opened without append, so any earlier content of the file is replaced.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加3
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) + 3 > downloadCount) {
					downloadCount += 3;
					rv.setTextViewText(R.id.description, "下载进度:"
							+ String.format("%.2f", totalSize * 100
									/ (double) updateTotalSize)
							+ "%");
					rv.setTextViewText(R.id.description2, String.format(
							"%.2f", (float) totalSize / 1024 / 1024)
							+ "/"
							+ String.format("%.2f", (float) updateTotalSize / 1024 / 1024) + "MB");
					updateNotificationManager.notify(startId, noti);
				}
			}
			// A final update after the loop shows the exact totals, since the last chunks may not
			// have crossed a threshold.
			rv.setTextViewText(R.id.description, "下载进度:"
					+ String.format("%.2f", totalSize * 100
							/ (double) updateTotalSize)
					+ "%");
			rv.setTextViewText(R.id.description2, String.format("%.2f",
					(float) totalSize / 1024 / 1024)
					+ "/"
					+ String.format("%.2f", (float) updateTotalSize
							/ 1024 / 1024) + "MB");
			updateNotificationManager.notify(startId, noti);
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Example: 9,800,000 bytes read against a declared 10,000,000 returns -1.
		if (totalSize != updateTotalSize) {
			totalSize = -1;
		}
		return totalSize;
	}


	/**
	 * Holds each download's own notification, views, URL and file, so a result updates the right
	 * notification and frees the right URL even when several downloads run at once.
	 */
	class UpdateHandler extends Handler {
		private Notification noti = null;
		private RemoteViews rv = null;
		private String updateUrl = null;
		private File updateFile = null;

		UpdateHandler(Notification noti, RemoteViews rv, String updateUrl,
				File updateFile) {
			// Results are handled on the main thread, where onStartCommand also changes count and
			// urlSet.
			super(Looper.getMainLooper());
			this.noti = noti;
			this.rv = rv;
			this.updateUrl = updateUrl;
			this.updateFile = updateFile;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces the content intent with one that opens the installer, so tapping the
			// finished notification installs the file; the installer is also opened right away.
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						DownService.this, 0, installIntent, 0);
				
				noti.defaults = Notification.DEFAULT_SOUND;//铃声提醒
				rv.setTextViewText(R.id.description, "下载完成.");
				noti.contentIntent = updatePendingIntent; 
				updateNotificationManager.notify(msg.arg1, noti); 
				startActivity(installIntent);
				
				count--;
				urlSet.remove(updateUrl);
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				rv.setTextViewText(R.id.description, "下载失败.");
				updateNotificationManager.notify(msg.arg1, noti);
				count--;
				urlSet.remove(updateUrl);
				break;
			// Any other code still frees the slot and the URL, so count stays balanced.
			default:
				count--;
				urlSet.remove(updateUrl);
				break;
			}
			checkToStopService();
		}
	}
}
