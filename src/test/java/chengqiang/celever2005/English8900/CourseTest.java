/*
 * CourseTest checks course browsing and the lesson player against a CourseServer serving a
 * temporary tree. The tree holds Book 1 with Unit 1, which contains a placeholder mp3 and a GB2312
 * lyric file, and an empty Unit 2. setUp points HttpUtil.SERVER at that server and
 * FileUtil.FILEPATH at a temporary folder, and marks external storage as mounted. The folder tests
 * check list sizes and the extras passed to the next screen. The player tests first register media
 * info for the path the player will open. They then read the activity's private mPlayer and the
 * LrcView's private rows by reflection.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.obnedor.biz.Mp3Model;
import com.obnedor.learnen.Detail1Activity;
import com.obnedor.learnen.Detail2Activity;
import com.obnedor.player.DefaultLrcBuilder;
import com.obnedor.player.LrcRow;
import com.obnedor.player.LrcView;
import com.obnedor.player.MusicOnlineActivity;
import com.obnedor.util.FileUtil;
import com.obnedor.util.HttpUtil;
import com.obnedor.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	/**
	 * The title tag line yields no row, so the three timed lines at 1.00 s, 3.50 s and 6.00 s give
	 * the three rows the tests expect.
	 */
	private static final String LRC = "[ti:Lesson]\r\n[00:01.00]Excuse me!\r\n[00:03.50]Yes?\r\n[00:06.00]Is this your handbag?\r\n";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CourseServer course;
	/**
	 * Kept in a field so tearDown can release it; a test that releases it itself sets it to null.
	 */
	private ActivityController<MusicOnlineActivity> player;

	@Before
	public void setUp() throws Exception {
		File lessons = tmp.newFolder("lessons");
		File unit = new File(lessons, "Book 1/Unit 1");
		unit.mkdirs();
		new File(lessons, "Book 1/Unit 2").mkdirs();
		// The online test expects the downloaded copy to be exactly 1500 * 417 bytes, so the size
		// passed here and that check must change together.
		CourseServer.placeholderMp3(new File(unit, "Lesson 1.mp3"), 1500);
		// Written as GB2312 bytes, like the copy placed by offline().
		Files.write(new File(unit, "Lesson 1.lrc").toPath(), LRC.getBytes("GB2312"));
		course = new CourseServer(lessons);
		HttpUtil.SERVER = course.base();
		// The trailing slash is needed because paths are built by plain concatenation, as in
		// FILEPATH + "Book 1/Unit 1/Lesson 1.mp3".
		FileUtil.FILEPATH = tmp.newFolder("learnEn").getPath() + "/";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (player != null) {
			// Releases the player in lifecycle order, pause then stop then destroy, before the
			// server goes.
			player.pause().stop().destroy();
		}
		course.stop();
	}

	@Test
	public void folderListsItsSubfoldersAndOpensOne() {
		Detail1Activity a = Robolectric.buildActivity(Detail1Activity.class,
				new Intent().putExtra("name", "Book 1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_rootdir);
		// The adapter is only set once the listing has come back from the server, so the test
		// waits for it; 2 counts Unit 1 and Unit 2.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Detail2Activity.class.getName(), next.getComponent().getClassName());
		// The path is relative to the lessons root, in the form folder/subfolder.
		assertEquals("Book 1/Unit 1", next.getStringExtra("path"));
	}

	@Test
	public void subfolderListsItsLessonsAndOpensThePlayer() {
		Detail2Activity a = Robolectric.buildActivity(Detail2Activity.class,
				new Intent().putExtra("path", "Book 1/Unit 1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_rootdir);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MusicOnlineActivity.class.getName(), next.getComponent().getClassName());
		Mp3Model mp3 = (Mp3Model) next.getSerializableExtra("mp3");
		assertEquals("Lesson 1.mp3", mp3.getName());
		// The url and lrc values are relative paths that are resolved against HttpUtil.SERVER and
		// FILEPATH.
		assertEquals("Book 1/Unit 1/Lesson 1.mp3", mp3.getUrl());
		assertEquals("Book 1/Unit 1/Lesson 1.lrc", mp3.getLrc());
	}

	private static void media(String uri) {
		// Gives the shadow player a 39000 ms length for this source; the jump test's bounds follow
		// from that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri)),
				new ShadowMediaPlayer.MediaInfo(39000, 0));
	}

	private List<LrcRow> rows() {
		// rows stays null until the lyrics have loaded, which is what the waits test for.
		return ReflectionHelpers.getField((LrcView) player.get().findViewById(R.id.LyricShow), "rows");
	}

	private MediaPlayer mediaPlayer() {
		return ReflectionHelpers.getField(player.get(), "mPlayer");
	}

	@Test
	public void onlineLessonDownloadsPlaysAndShowsLyrics() {
		// The online player plays from .temp/cache.temp under FILEPATH, so the media info is
		// registered for that path rather than the saved copy.
		media(FileUtil.FILEPATH + ".temp/cache.temp");
		Mp3Model mp3 = new Mp3Model();
		mp3.setName("Lesson 1.mp3");
		mp3.setUrl("Book 1/Unit 1/Lesson 1.mp3");
		mp3.setLrc("Book 1/Unit 1/Lesson 1.lrc");
		player = Robolectric.buildActivity(MusicOnlineActivity.class, new Intent().putExtra("mp3", mp3)).setup();
		File saved = new File(FileUtil.FILEPATH + "Book 1/Unit 1/Lesson 1.mp3");
		// Waits for both the lyrics and the complete download of 625500 bytes, which is 1500 *
		// 417.
		Wait.until(() -> rows() != null && saved.length() == 1500 * 417);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(3, rows().size());
		assertEquals("Is this your handbag?", rows().get(2).content);
		assertTrue(new File(FileUtil.FILEPATH + "Book 1/Unit 1/Lesson 1.lrc").isFile());
	}

	/**
	 * Places the lesson straight into FILEPATH, as if it had been downloaded earlier. The intent
	 * then uses mode, name and path instead of an Mp3Model.
	 */
	private void offline() throws Exception {
		File dir = new File(FileUtil.FILEPATH + "Book 1/Unit 1");
		dir.mkdirs();
		CourseServer.placeholderMp3(new File(dir, "Lesson 1.mp3"), 10);
		Files.write(new File(dir, "Lesson 1.lrc").toPath(), LRC.getBytes("GB2312"));
		media(FileUtil.FILEPATH + "Book 1/Unit 1/Lesson 1.mp3");
		player = Robolectric.buildActivity(MusicOnlineActivity.class, new Intent().putExtra("mode", true)
				.putExtra("name", "Lesson 1.mp3").putExtra("path", "Book 1/Unit 1")).setup();
	}

	@Test
	public void offlineLessonPlaysTheLocalFile() throws Exception {
		// The server is stopped first, so the test passes only if the player works entirely from
		// local files.
		course.stop();
		offline();
		Wait.until(() -> rows() != null);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(3, rows().size());
		// The play button toggles between pause and resume on the same MediaPlayer.
		player.get().findViewById(R.id.music_play).performClick();
		assertFalse(mediaPlayer().isPlaying());
		player.get().findViewById(R.id.music_play).performClick();
		assertTrue(mediaPlayer().isPlaying());

		// Lyrics that load after the screen is gone start no timer on the released player.
		MusicOnlineActivity gone = player.pause().stop().destroy().get();
		player = null;
		// Calls downLrc directly on the destroyed activity; it must leave mTimer null.
		ReflectionHelpers.callInstanceMethod(gone, "downLrc");
		assertNull(ReflectionHelpers.getField(gone, "mTimer"));
	}

	@Test
	public void repeatTogglesAndIsKept() throws Exception {
		offline();
		ImageButton repeat = (ImageButton) player.get().findViewById(R.id.music_repeat);
		assertFalse(PrefHelper.getInstance(player.get()).isRepeat());
		repeat.performClick();
		assertTrue(PrefHelper.getInstance(player.get()).isRepeat());
		assertEquals(R.drawable.learnen_repeats, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		repeat.performClick();
		assertFalse(PrefHelper.getInstance(player.get()).isRepeat());
		assertEquals(R.drawable.learnen_repeat, shadowOf(repeat.getDrawable()).getCreatedFromResId());
	}

	private int jump(int id, int times) {
		for (int i = 0; i < times; i++) {
			player.get().findViewById(id).performClick();
			// Idles the main looper after each click, so posted work runs before the position is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return mediaPlayer().getCurrentPosition();
	}

	@Test
	public void tenSecondJumpsStayWithinTheLesson() throws Exception {
		offline();
		player.get().findViewById(R.id.music_play).performClick();
		int start = mediaPlayer().getCurrentPosition();
		assertEquals(start + 10000, jump(R.id.music_foward, 1));
		// The position is start + 10000 after the first jump; five more jumps of 10000 ms would
		// pass the 39000 ms length, and the position stops at 38000.
		assertEquals(38000, jump(R.id.music_foward, 5));
		assertEquals(28000, jump(R.id.music_rewind, 1));
		// One rewind gives 28000; four more would go 12000 below zero, and the position stops at
		// 0.
		assertEquals(0, jump(R.id.music_rewind, 4));
	}

	@Test
	public void lrcBuilderOrdersTimedLinesAndSkipsTheRest() {
		// The [ar:] line and the untagged line are dropped. The line with two tags gives two rows,
		// and [01:00.5] becomes 60500 ms. [00:03], which has no fraction, becomes 3000. The rows
		// come back ordered by time.
		List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(
				"[ar:Someone]\r\n[00:10.50]second\r\n[00:02.00][01:00.5]first and last\r\nno tag here\r\n[00:03]third");
		assertEquals(4, rows.size());
		assertEquals(2000, rows.get(0).time);
		assertEquals("first and last", rows.get(0).content);
		assertEquals(3000, rows.get(1).time);
		assertEquals(10500, rows.get(2).time);
		assertEquals("second", rows.get(2).content);
		assertEquals(60500, rows.get(3).time);
		assertEquals("first and last", rows.get(3).content);
	}
}
