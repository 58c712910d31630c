/*
 * Plays one audio track with scrolling lyrics, either from a local file or by downloading it while
 * it plays. onCreate turns the intent into paths and URLs. It then either prepares the local file
 * or starts a thread that streams into a temp cache, starts the player once enough is buffered and
 * copies the cache to the local path. The prepared callback starts the seek bar pollers and loads
 * lyrics, which start a timer that pushes the player position to the lyric view each second.
 * onDestroy stops the pollers and sets the shared isback flag under the activity lock before it
 * releases the player.
 */
package com.obnedor.player;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.obnedor.biz.Mp3Model;
import com.obnedor.player.ILrcView.LrcViewListener;
import com.obnedor.util.AsyncFileLoader2;
import com.obnedor.util.AsyncFileLoader2.FileCallback;
import com.obnedor.util.FileUtil;
import com.obnedor.util.HttpUtil;
import com.obnedor.util.PrefHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicOnlineActivity extends BaseActivity implements
		OnSeekBarChangeListener, OnClickListener {
	public static final String TAG = "MainActivity";
	public static Boolean isLoop = true;
	private TimerTask mTask;
	private int mPalyTimerDuration = 1000; // 执行间隔
	/**
	 * Created at most once by setLrcView and cancelled by stopLrcPlay, both under the activity
	 * lock.
	 */
	private Timer mTimer = null; // 歌词定时器
	private boolean isback = false;
	private MusicOnlineActivity instance = this;

	/**
	 * Runs on the Timer's own thread: it reads the player position there and hands it to the lyric
	 * view on the UI thread, since views may only be touched there.
	 */
	class LrcTask extends TimerTask {
		long beginTime = -1;

		@Override
		public void run() {
			if (beginTime == -1) {
				beginTime = System.currentTimeMillis();
			}
			final long timePassed;
			// onDestroy sets isback under the same lock before it releases the player, so the
			// position is never read from a released one.
			synchronized (MusicOnlineActivity.this) {
				if (isback) {
					return;
				}
				timePassed = mPlayer.getCurrentPosition();// 这里获取媒体当前播放的实时时间
			}
			MusicOnlineActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lrcView.seekLrcToTime(timePassed);
				}
			});
		}

	}

	private String mp3name;
	private MediaPlayer mPlayer;
	private SeekBar durationSeekBar;
	private ImageButton playorpaseButton;
	private ImageButton forwardButton;
	private ImageButton rewindButton;
	private ImageButton repeatButton;
	private TextView mintime;
	private TextView maxtime;
	int currentposition = 0;
	private String filePath;
	private Mp3Model mp3;
	private Handler mHandler;
	private String httpUrl;
	private String fileDirPath;
	private LrcView lrcView;
	private int index = 0;
	private String lrcFilePath; // 歌词文件保存的本地位置
	private int CurrentTime = 0;
	private int CountTime = 0;
	private String lrcHttpUrl;
	private AsyncFileLoader2 asyncFileLoader;
	private String lrcDirPath;
	/**
	 * Expected and received byte counts, written by the download thread and read on the UI thread
	 * by secondProgressRun to draw the buffered part of the seek bar.
	 */
	private int fileSize;
	private int currentSize;
	/**
	 * True while paused or after playback ended without repeat; playOrPause uses it to choose
	 * between resuming and pausing.
	 */
	private boolean mIsPausedStoped = false;
	/**
	 * Set while the user drags the seek bar, so progressRunnable does not move the thumb under the
	 * finger.
	 */
	private boolean mIsSeeking = false;
	/**
	 * offlineMode becomes true whenever the track is already on disk and governs seeking and the
	 * buffered display; isoffline keeps the intent's value and alone decides whether lyrics are
	 * read locally or downloaded.
	 */
	private boolean offlineMode = false;
	private boolean isoffline = false;
	private WakeLock wakeLock;

	/**
	 * Runs on its own thread, started from onCreate only when the track is not already on disk.
	 */
	Runnable onLinePlay = new Runnable() {

		@SuppressWarnings("resource")
		@Override
		public void run() {
			String tmp_path = FileUtil.FILEPATH + ".temp/";
			File tmpPath = new File(tmp_path);
			if (!tmpPath.exists()) {
				tmpPath.mkdirs();
			}

			// The old cache is deleted first so playback cannot start on a leftover from an
			// earlier track.
			String tmp_file = FileUtil.FILEPATH + ".temp/cache.temp";
			File tmp = new File(tmp_file);
			if (tmp.exists())
				tmp.delete();

			RandomAccessFile fos = null;
			InputStream is = null;
			InputStream fis = null;
			OutputStream ops = null;

			try {
				// Streams the response into the cache in 1024-byte chunks, with the total in
				// fileSize and the running count in currentSize.
				URL mUrl = new URL(httpUrl);
				// 注意模式rw是可读可写模式，如果文件不存在，则创建一个新的文件
				fos = new RandomAccessFile(tmp, "rw");
				// 获取url指向资源的输入.
				HttpURLConnection con = (HttpURLConnection) mUrl
						.openConnection();
				is = con.getInputStream();

				// 根据响应获取文件大小
				fileSize = con.getContentLength();

				// 文件的长度会被设置为参数 newLength指定的长度.
				fos.setLength(fileSize);
				// 文件光标定位到文件开始位置
				fos.seek(0);

				// 创建缓冲区
				byte[] buffer = new byte[1024];
				int length = -1;

				// 更新文件下载的大小
				currentSize = 0;// 当前文件的大小

				// The early return still runs the finally block below, so the streams are closed
				// when leaving the screen stops the download.
				while ((length = is.read(buffer)) != -1) {
					// 退出页面时放弃下载，不保存文件
					if (isback)
						return;
					// 把资源数据写入文件中
					fos.write(buffer, 0, length);
					currentSize += length;
					// Once more than 512000 bytes (1024 * 500) have arrived and nothing is
					// playing, the player is pointed at the growing cache file and started; any
					// exception here is swallowed so the download keeps going.
					try {
						// 缓冲足够后开始播放临时文件
						if (currentSize > 1024 * 500 && !mPlayer.isPlaying()) {
							mPlayer.setDataSource(getApplicationContext(),
									Uri.parse(tmp_file));
							mPlayer.prepare();
							mPlayer.start();
						}
					} catch (Exception exception) {

					}
				}

				// The finished cache is copied to the track's local path only when that path
				// resolves inside the base folder.
				if (!isInsideBase(filePath))
					return;

				// Creates the track's folder, derived from filePath in getMusicInfo, before the
				// copy writes into it.
				File dirFile = new File(fileDirPath);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				File file = new File(filePath);

				fis = new BufferedInputStream(new FileInputStream(tmp));
				ops = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buffer2 = new byte[1024];
				while ((length = fis.read(buffer2)) != -1) {
					ops.write(buffer2, 0, length);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
					if (fis != null)
						fis.close();
					if (ops != null)
						ops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Formats the seek bar position as hh:mm:ss, e.g. 3725000 ms gives 3725 s, minute 62, hour 1,
	 * second 5, then minute 62 % 60 = 2, so 01:02:05. A position of 0 leaves the label as it was.
	 */
	private void updateTimeTV() {
		int time = durationSeekBar.getProgress(); // 返回毫秒数
		if (time > 0) {
			time /= 1000;
			int minute = time / 60;
			int hour = minute / 60;
			int second = time % 60;
			minute %= 60;
			mintime.setText(String.format("%02d:%02d:%02d", hour, minute,
					second));
		}
	}

	/**
	 * Moves bar, player and lyrics to one position. When streaming, a target past the buffered
	 * mark is pulled back to 5000 ms before it: buffered 30000 and target 45000 give 25000.
	 * Offline the whole file is on disk, so the target is not clamped.
	 */
	private void doSeek(int progress, boolean isoffline) {
		if (!isoffline && progress > durationSeekBar.getSecondaryProgress()) {// 定位到已经下载完成的位置以后。否则会出现画面停滞政现象
			progress = durationSeekBar.getSecondaryProgress() - 5000;
		}

		durationSeekBar.setProgress(progress);
		mPlayer.seekTo(progress);
		lrcView.seekLrcToTime(progress);
	}

	private Runnable progressRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only created here; playOrPause acquires it on resume and releases it on pause, and
		// onDestroy releases it if held.
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "demo");
		
		setContentView(R.layout.learnen_musiconline);
		durationSeekBar = (SeekBar) findViewById(R.id.music_seekBar);
		// SeekBar界面监听
		durationSeekBar.setOnSeekBarChangeListener(this);
		maxtime = (TextView) findViewById(R.id.music_end_time);
		mintime = (TextView) findViewById(R.id.music_start_time);
		// 开始暂停播放button
		playorpaseButton = (ImageButton) findViewById(R.id.music_play);
		playorpaseButton.setOnClickListener(this);
		// 快进播放button
		forwardButton = (ImageButton) findViewById(R.id.music_foward);
		forwardButton.setOnClickListener(this);
		// 快退播放button
		rewindButton = (ImageButton) findViewById(R.id.music_rewind);
		rewindButton.setOnClickListener(this);
		repeatButton = (ImageButton) findViewById(R.id.music_repeat);
		repeatButton.setOnClickListener(this);
		isRepeatOrNot();

		// 歌词动画
		lrcView = (LrcView) findViewById(R.id.LyricShow);

		mHandler = new Handler();

		// Must run before setTitle and the data source choice below, which use the mp3name,
		// filePath and offlineMode it fills in.
		getMusicInfo();

		durationSeekBar.setProgress(0);
		mintime.setText("00:00:00");

		setTitle("正在播放："
				+ mp3name.replace(".mp3", ""));
		mPlayer = new MediaPlayer();
		mPlayer.setScreenOnWhilePlaying(true);
		// 设置播放监听
		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				startSecondProgress();
				startprogress();
				downLrc();
			}
		});
		// 播放完成回调
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				doSeek(0, offlineMode);
				boolean isRepeat = PrefHelper.getInstance(
						MusicOnlineActivity.this).isRepeat();
				if (isRepeat) {
					mPlayer.start();
				} else {
					resetstatus();
				}
			}

		});
		// 设置多媒体流的播放类型
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// A track already on disk is played directly and forces offlineMode, so later seeks
			// are not clamped to the buffered mark; otherwise the button already shows pause while
			// the download thread buffers.
			if (FileUtil.checkFileExists(filePath) || offlineMode) {
				offlineMode = true;
				mPlayer.setDataSource(getApplicationContext(), Uri.parse(filePath));
				mPlayer.prepare();
				mPlayer.start();

				playorpaseButton.setImageResource(R.drawable.learnen_pause);
				mIsPausedStoped = false;
			} else {
				playorpaseButton.setImageResource(R.drawable.learnen_pause);
				mIsPausedStoped = false;

				new Thread(onLinePlay).start();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Polls every second on the handler until onDestroy removes it: sets the bar's maximum and
		// the total-time label from the duration and, unless the user is dragging, moves the thumb
		// to the current position. A duration of 0 or less leaves the bar untouched.
		progressRunnable = new Runnable() {

			@Override
			public void run() {
				int progress = mPlayer.getCurrentPosition();
				int duration = mPlayer.getDuration();
				if (progress > 0 && duration > 0 && !mIsSeeking) {
					durationSeekBar.setProgress(progress);
				}
				if (duration > 0) {
					durationSeekBar.setMax(duration);
					duration /= 1000;
					int minute = duration / 60;
					int hour = minute / 60;
					int second = duration % 60;
					minute %= 60;
					String tmp = String.format("%02d:%02d:%02d", hour, minute,
							second);
					maxtime.setText(tmp);
				}

				mHandler.postDelayed(progressRunnable, 1000);
			}
		};
	}

	private void startprogress() {
		mHandler.postDelayed(progressRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		// Both pollers are removed first so neither reads the player after it is released below.
		mHandler.removeCallbacks(progressRunnable);
		mHandler.removeCallbacks(secondProgressRun);
		
		// Stops the download thread at its next chunk, and the lyric timer for good: a lyric
		// download that finishes later starts no new one (see setLrcView).
		synchronized (this) {
			isback = true;
			stopLrcPlay();
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		super.onDestroy();
	}

	/**
	 * Draws the buffered part as the downloaded fraction of the bar's length, every 100 ms until
	 * onDestroy removes it; e.g. 250000 of 1000000 bytes on a bar with max 200000 gives 50000.
	 */
	Runnable secondProgressRun = new Runnable() {

		@Override
		public void run() {
			float sp = ((float) currentSize / fileSize) * durationSeekBar.getMax();
			durationSeekBar.setSecondaryProgress((int) sp);
			mHandler.postDelayed(secondProgressRun, 100);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Refreshes the elapsed label on every change, from the user or from progressRunnable and
		// doSeek alike.
		if (seekBar.getId() == durationSeekBar.getId()) {
			updateTimeTV();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == durationSeekBar.getId()) {
			mIsSeeking = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the drag ends, not on every move; clearing mIsSeeking afterwards lets
		// progressRunnable drive the thumb again.
		if (seekBar.getId() == durationSeekBar.getId()) {
			doSeek(seekBar.getProgress(), offlineMode);
		}
		mIsSeeking = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_rewind:
			doSpeedDownSeek();
			break;
		case R.id.music_play:
			playOrPause();
			break;
		case R.id.music_foward:
			doSpeedUpSeek();
			break;
		case R.id.music_repeat:
			repeatOrNot();
		}

	}

	/**
	 * 是否单曲循环
	 */
	private void repeatOrNot() {
		// Flips the stored repeat preference and shows the icon for the new value: learnen_repeats
		// when repeat is now on and learnen_repeat when off, matching isRepeatOrNot.
		boolean isRepeat = PrefHelper.getInstance(this).isRepeat();
		PrefHelper.getInstance(this).setRepeat(!isRepeat);

		if (isRepeat) {
			repeatButton.setImageResource(R.drawable.learnen_repeat);
		} else {
			repeatButton.setImageResource(R.drawable.learnen_repeats);
		}
	}

	private void isRepeatOrNot() {
		// Sets the startup icon from the same preference that onCompletion reads.
		boolean isRepeat = PrefHelper.getInstance(this).isRepeat();
		if (isRepeat) {
			repeatButton.setImageResource(R.drawable.learnen_repeats);
		} else {
			repeatButton.setImageResource(R.drawable.learnen_repeat);
		}
	}

	/**
	 * rewind
	 */
	private void doSpeedDownSeek() {
		// Jumps 10000 ms back, clamped at 0: from 4000 ms the target -6000 becomes 0. Unlike
		// doSeek it leaves the seek bar for progressRunnable to update on its next tick.
		int maxtime = mPlayer.getDuration();
		int time = mPlayer.getCurrentPosition();
		int progress = time - 10000;
		if (progress > maxtime) {
			progress = maxtime - 1000;
		}
		if (progress < 0) {
			progress = 0;
		}
		mPlayer.seekTo(progress);
		lrcView.seekLrcToTime(progress);
	}

	/**
	 * forward
	 */
	private void doSpeedUpSeek() {
		// Jumps 10000 ms ahead; a target past the end becomes one second before it, e.g. duration
		// 60000 at position 55000 gives 59000 instead of 65000.
		int maxtime = mPlayer.getDuration();
		int time = mPlayer.getCurrentPosition();
		int progress = time + 10000;
		if (progress > maxtime) {
			progress = maxtime - 1000;
		}
		if (progress < 0) {
			progress = 0;
		}
		mPlayer.seekTo(progress);
		lrcView.seekLrcToTime(progress);
	}

	/**
	 * playorpause
	 */
	private void playOrPause() {
		// Resumes and acquires the wake lock when paused, otherwise pauses and releases it if
		// held, then flips mIsPausedStoped to match.
		if (mIsPausedStoped) {
			playorpaseButton.setImageResource(R.drawable.learnen_pause);
			mPlayer.start();
			wakeLock.acquire();
		} else {
			playorpaseButton.setImageResource(R.drawable.learnen_play);
			mPlayer.pause();
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		mIsPausedStoped = !mIsPausedStoped;
	}

	/**
	 * 重置状态
	 */
	private void resetstatus() {
		// Shows the stopped state; with mIsPausedStoped set, the next play tap resumes the player,
		// which onCompletion already rewound to 0.
		mintime.setText("00:00:00");
		playorpaseButton.setImageResource(R.drawable.learnen_play);
		mIsPausedStoped = true;
	}

	private void getMusicInfo() {
		Intent i = getIntent();

		// Both flags read the same "mode" extra; only offlineMode may later be forced true in
		// onCreate.
		offlineMode = i.getBooleanExtra("mode", false);
		isoffline = i.getBooleanExtra("mode", false);

		if (offlineMode) {
			// Offline, track and lyrics sit together under FILEPATH plus the "path" extra, the
			// lyric name made by swapping .mp3 for .lrc; no URLs or folder paths are set in this
			// branch.
			mp3name = i.getStringExtra("name");
			filePath = FileUtil.FILEPATH + i.getStringExtra("path") + "/"
					+ mp3name;
			lrcFilePath = FileUtil.FILEPATH + i.getStringExtra("path") + "/"
					+ mp3name.replace(".mp3", ".lrc");
		} else {
			mp3 = (Mp3Model) i.getSerializableExtra("mp3");
			mp3name = mp3.getName();
			filePath = FileUtil.FILEPATH + mp3.getUrl();
			// Slashes in the stored relative path become commas before URL encoding, so a/b.mp3 is
			// requested under the name a,b.mp3.
			httpUrl = HttpUtil.SERVER + "/getres?action=download&name="
					+ URLEncoder.encode(mp3.getUrl().replace("/", ","));
			lrcFilePath = FileUtil.FILEPATH + mp3.getLrc();
			lrcHttpUrl = HttpUtil.SERVER + "/getres?action=download&name="
					+ URLEncoder.encode(mp3.getLrc().replace("/", ","));

			// 音频和歌词文件在SD卡中的目录
			fileDirPath = filePath
					.substring(0, filePath.lastIndexOf("/") + 1);
			// Both folder paths keep the trailing slash: .../a/b.lrc gives .../a/.
			lrcDirPath = lrcFilePath.substring(0,
					lrcFilePath.lastIndexOf("/") + 1);
		}
	}

	/**
	 * 加载歌词
	 * 
	 * @param lrcPath
	 */
	private void setLrcView(String lrcPath) {
		// Reads GB2312 text and skips blank lines. It may run off the UI thread, so the view is
		// set through runOnUiThread. The lyric timer is created once even if called again, and
		// not at all after onDestroy.
		ILrcBuilder builder = new DefaultLrcBuilder();
		List<LrcRow> rows = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					new FileInputStream(new File(lrcPath)), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Kept lines are rejoined with CRLF endings into one string for DefaultLrcBuilder.
			while ((line = bufReader.readLine()) != null) {
				if (line.trim().equals(""))
					continue;

				Result += line + "\r\n";
			}
			bufReader.close();
			rows = builder.getLrcRows(Result);
			final List<LrcRow> flrc = rows;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lrcView.setLrc(flrc);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when reading failed above; the timer's first tick runs at once, then every
		// mPalyTimerDuration ms.
		synchronized (this) {
			if (mTimer == null && !isback) {
				mTimer = new Timer();
				mTask = new LrcTask();
				mTimer.scheduleAtFixedRate(mTask, 0, mPalyTimerDuration);
			}
		}

		// Tapping a lyric row seeks the player to that row's time; each call replaces the
		// listener.
		lrcView.setListener(new LrcViewListener() {
			public void onLrcSeeked(int newPostion, LrcRow row) {
				if (mPlayer != null) {
					Log.d(TAG, "onLrcSeeked:" + row.time);
					mPlayer.seekTo((int) row.time);
				}
			}
		});
	}

	/**
	 * 下载并加载歌词
	 */
	private void downLrc() {
		// The lyric source follows isoffline, not offlineMode, so a track found on disk but opened
		// in online mode still downloads its lyrics.
		if (isoffline) {
			setLrcView(lrcFilePath);
		} else {
			// Lyrics are neither downloaded nor shown when their local path resolves outside the
			// base folder.
			if (!isInsideBase(lrcFilePath))
				return;
			asyncFileLoader = new AsyncFileLoader2();

			// The callback ignores its arguments and parses the file at lrcFilePath; setLrcView
			// starts its timer only once if this fires more than once.
			asyncFileLoader.loadDrawable(lrcHttpUrl, lrcDirPath, lrcFilePath,
					new FileCallback() {

						@Override
						public void imageLoaded(String fileurl,
								String curerntPercent, int what) {
							setLrcView(lrcFilePath);
						}
					});
		}
	}

	private void startSecondProgress() {
		// Offline the whole track is present, so the buffered mark is set to the full duration
		// once; streaming starts the 100 ms poll instead.
		if (offlineMode) {
			int duration = mPlayer.getDuration();
			durationSeekBar.setSecondaryProgress(duration);
		} else {
			mHandler.post(secondProgressRun);
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and requires a separator
	 * after the base, so /sdcard/app2/x is not inside /sdcard/app. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideBase(String path) {
		try {
			String base = new File(FileUtil.FILEPATH).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void stopLrcPlay()// 释放
	{
		// Does nothing when no timer was started; otherwise cancels it and its task.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
