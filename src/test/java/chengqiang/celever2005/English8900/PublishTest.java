/*
 * Covers the activity-publishing flow: the chooser that opens one of three forms, each form's
 * field checks, the step into a preview, and the upload to the test server from a preview or
 * directly from a form. Helpers fill time fields through their date and time picker dialogs,
 * idling the main looper so the chosen value reaches the field, and capture the intent a button
 * starts. Tests assert on the extras a form puts on its preview intent and start previews from
 * hand-built extras. down() and up() stage network failures to check that nothing finishes until a
 * publish succeeds.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.sns.acts.ChooseCategoryActivity;
import com.tellelin.sns.acts.PublishActivity;
import com.tellelin.sns.acts.PublishCustomActivity;
import com.tellelin.sns.acts.PublishDianpingActivity;
import com.tellelin.sns.acts.PublishNextToPreviewDianpingActivity;
import com.tellelin.sns.acts.PublishNextToPreviewTtqjhActivity;
import com.tellelin.sns.acts.PublishTtqjhActivity;
import com.tellelin.sns.acts.SetMealActivity;
import com.tellelin.sns.acts.ShowTtqjhBundleActivity;
import com.tellelin.sns.entities.TtqjhBundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;


@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppServerTest {

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Start, end and deadline, each taken as its picker offers it (start two hours from now). */
	private static void pickTimes(Activity a) {
		for (int id : new int[] { R.id.tv_setStartTime, R.id.tv_setEndTime, R.id.tv_activetime }) {
			// A null time keeps each picker's offered value; the field then shows the date and the
			// time to the minute.
			pickTime(a, id, null);
			assertTrue(text(a, id), text(a, id).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		}
	}

	/** Confirms the time field's picker at time, or as it offers itself when time is null. */
	private static void pickTime(Activity a, int id, Calendar time) {
		a.findViewById(id).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month passes
		// through unchanged.
		if (time != null) {
			((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(time.get(Calendar.YEAR),
					time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
			TimePicker clock = (TimePicker) picker.findViewById(R.id.time_picker);
			clock.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
			clock.setCurrentMinute(time.get(Calendar.MINUTE));
		}
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs anything the confirm posted, so the field is current when the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the start (two hours ahead) to 100 minutes ahead: the deadline, an hour before the old
	 * start, is then too close to it and is cleared, and is picked again.
	 */
	private static void moveTheStartNearer(Activity a) {
		Calendar nearer = Calendar.getInstance();
		nearer.add(Calendar.MINUTE, 100);
		pickTime(a, R.id.tv_setStartTime, nearer);
		// With the deadline cleared, the next button stops on the missing deadline before any
		// other check, and a fresh default pick then refills it for the nearer start.
		assertEquals("", text(a, R.id.tv_activetime));
		a.findViewById(R.id.nextBtn).performClick();
		assertEquals("报名截止时间不能为空", toast());
		pickTime(a, R.id.tv_activetime, null);
	}

	private static Intent nextClick(Activity a, int button) {
		a.findViewById(button).performClick();
		// Returns the intent the click started, or null if it started none; Robolectric removes it
		// from its queue, so consecutive calls see consecutive clicks.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theChooserOpensEachFormWithItsWhat() {
		PublishActivity chooser = start(PublishActivity.class, new Intent());
		assertEquals(PublishTtqjhActivity.class.getName(), nextClick(chooser, R.id.ll_1).getComponent().getClassName());
		// ll_2 to ll_8 open the dianping form with what 1 to 7 in order, so index what - 1 picks
		// the layout for each value.
		int[] dianping = { R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8 };
		for (int what = 1; what <= 7; what++) {
			Intent i = nextClick(chooser, dianping[what - 1]);
			assertEquals(PublishDianpingActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(what, i.getIntExtra("what", 0));
		}
		Intent custom = nextClick(chooser, R.id.ll_9);
		assertEquals(PublishCustomActivity.class.getName(), custom.getComponent().getClassName());
		assertTrue(chooser.isFinishing());

		PublishDianpingActivity form = start(PublishDianpingActivity.class, new Intent().putExtra("what", 4));
		assertEquals("[一起唱歌]", text(form, R.id.activity_theme));
	}

	@Test
	public void theDianpingFormChecksItsEntryAndGoesToThePreview() throws Exception {
		PublishDianpingActivity form = start(PublishDianpingActivity.class, new Intent().putExtra("what", 1));
		form.findViewById(R.id.nextBtn).performClick();
		// With nothing entered, the missing-package toast is the one shown, so the package check
		// runs first.
		assertEquals("活动套餐不能为空", toast());

		form.findViewById(R.id.activity_package).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ChooseCategoryActivity.class.getName(), chooser.intent.getComponent().getClassName());
		// Result 20 carries the extras assertChosen in PlaceTest checks, plus business_url and
		// photo, and the chosen name fills the package field.
		shadowOf(form).receiveResult(chooser.intent, 20, new Intent().putExtra("name", "海边烧烤吧")
				.putExtra("business_id", "b1").putExtra("address", "大连市滨海路8号").putExtra("lat", "38.91")
				.putExtra("lon", "121.60").putExtra("business_url", "u").putExtra("photo", ""));
		assertEquals("海边烧烤吧", text(form, R.id.activity_package));
		set(form, R.id.et_boyAmount, "0");
		set(form, R.id.et_girlAmount, "0");
		pickTimes(form);
		String deadline = text(form, R.id.tv_activetime);
		Calendar past = Calendar.getInstance();
		past.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(deadline));
		// The default deadline is about an hour ahead, an hour before a start two hours out.
		// Eighty minutes earlier leaves it about 20 minutes ahead, inside the half-hour margin, so
		// the pick is refused and the field keeps its old value.
		past.add(Calendar.MINUTE, -80);
		pickTime(form, R.id.tv_activetime, past);
		assertEquals("报名截止时间必须晚于当前时间半小时.", toast());
		assertEquals(deadline, text(form, R.id.tv_activetime));
		moveTheStartNearer(form);
		set(form, R.id.et_activityWarningDetails, "带好防晒");
		form.findViewById(R.id.nextBtn).performClick();
		// Times, deadline and notes are now valid, so the remaining fault is 0 + 0 people, below
		// the minimum of 1.
		assertEquals("活动人数不能小于1.", toast());

		set(form, R.id.et_boyAmount, "3");
		set(form, R.id.et_girlAmount, "2");
		// 3 + 2 gives count "5"; lat comes from the chosen business and acttype from what 1.
		Intent preview = nextClick(form, R.id.nextBtn);
		assertEquals(PublishNextToPreviewDianpingActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("b1", preview.getStringExtra("businessid"));
		assertEquals(3, preview.getIntExtra("nr", -1));
		assertEquals(2, preview.getIntExtra("vr", -1));
		assertEquals("5", preview.getStringExtra("count"));
		assertEquals("38.91", preview.getStringExtra("lat"));
		assertEquals("1", preview.getStringExtra("acttype"));
	}

	@Test
	public void eachPreviewsPublishStoresTheActivity() throws Exception {
		// Each pair is a form and its preview; the form is started first so the test can check
		// that a successful publish from the preview also finishes it.
		Class<?>[][] flows = { { PublishDianpingActivity.class, PublishNextToPreviewDianpingActivity.class },
				{ PublishTtqjhActivity.class, PublishNextToPreviewTtqjhActivity.class } };
		signIn("qq", "1001");
		for (int n = 0; n < flows.length; n++) {
			Activity form = start(flows[n][0].asSubclass(Activity.class), new Intent());
			// nr 2 at nf 60 plus vr 3 at vf 40 gives 2 × 60 + 3 × 40 = 240, the total cost the
			// preview shows.
			Intent extras = new Intent().putExtra("businessid", "b" + n).putExtra("title", "周末聚会" + n)
					.putExtra("name", "海边烧烤吧").putExtra("nr", 2).putExtra("nf", 60).putExtra("vr", 3)
					.putExtra("vf", 40).putExtra("count", "5").putExtra("activetime", "2027-01-01 10:00")
					.putExtra("times", "2027-01-01 12:00:00|2027-01-01 14:00:00").putExtra("ttqjh", n);
			Activity preview = start(flows[n][1].asSubclass(Activity.class), extras);
			assertEquals("240元", text(preview, R.id.tv_totalcost));
			// Reset so the awaited error toast cannot be one left over from the previous flow.
			ShadowToast.reset();
			down();
			preview.findViewById(R.id.btn_publish).performClick();
			Wait.until(() -> "服务器响应错误,请重试.".equals(toast()));
			assertFalse(preview.isFinishing());
			assertFalse(form.isFinishing());
			up();
			preview.findViewById(R.id.btn_publish).performClick();
			Wait.until(preview::isFinishing);
			assertEquals("发布成功", toast());
			assertTrue(form.isFinishing());
			// A final copy of n is needed inside the lambda; n + 1 stored activities are expected
			// after this flow's publish.
			final int published = n + 1;
			Wait.until(() -> server.activities().length() == published);
			JSONObject a = server.activities().getJSONObject(n);
			assertEquals("周末聚会" + n, a.getString("title"));
			assertEquals("b" + n, a.getString("businessid"));
			assertEquals("60", a.getString("nf"));
			// The stored activetime gains seconds, so 10:00 becomes 10:00:00, and nf and ttqjh are
			// stored as strings.
			assertEquals("2027-01-01 10:00:00", a.getString("activetime"));
			assertEquals(String.valueOf(n), a.getString("ttqjh"));
			assertEquals("u1001", a.getString("user"));
		}
	}

	@Test
	public void thePackagesPageAndTheChosenOneReachesThePartyForm() {
		ShowTtqjhBundleActivity list = Robolectric.buildActivity(ShowTtqjhBundleActivity.class).setup().visible().get();
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_partymeat);
		// The first page holds 4 packages; pulling up at the end loads 2 more, making 6.
		Wait.until(() -> PlaceTest.count(ptr) == 4);
		PlaceTest.pull(ptr, false);
		Wait.until(() -> PlaceTest.count(ptr) == 6);

		// Position 1 is the first row past the header, whose bundle id is p1.
		shadowOf(ptr.getRefreshableView()).performItemClick(1);
		ShadowActivity.IntentForResult meal = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("p1", meal.intent.getStringExtra("bundleid"));
		SetMealActivity setMeal = start(SetMealActivity.class, meal.intent);
		assertEquals("海边烧烤四人餐", text(setMeal, R.id.tv_name));
		setMeal.findViewById(R.id.btn_choose).performClick();
		assertEquals(20, shadowOf(setMeal).getResultCode());
		// SetMealActivity's result intent is relayed unchanged into the list, which finishes, and
		// the same intent is then fed to the form.
		shadowOf(list).receiveResult(meal.intent, 20, shadowOf(setMeal).getResultIntent());
		assertTrue(list.isFinishing());

		PublishTtqjhActivity form = start(PublishTtqjhActivity.class, new Intent());
		form.findViewById(R.id.activity_package).performClick();
		ShadowActivity.IntentForResult packages = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ShowTtqjhBundleActivity.class.getName(), packages.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(packages.intent, 20, shadowOf(list).getResultIntent());
		assertEquals("海边烧烤四人餐", text(form, R.id.activity_package));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_lever).getVisibility());
		// The chosen package fills two boys and two girls at 50 each and shows the ll_lever row
		// holding the split bar.
		assertEquals("2", text(form, R.id.et_boyAmount));
		assertEquals("2", text(form, R.id.et_girlAmount));
		assertEquals("50元", text(form, R.id.et_boycost));
		SeekBar bar = (SeekBar) form.findViewById(R.id.sb);
		// The listener is called directly, as a drag would call it. At progress 74 the boys' share
		// reads 30% and the costs become 30 and 70, still summing to 100 as 50 and 50 did.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 74, true);
		assertEquals("男生30%", text(form, R.id.pboy));
		assertEquals("30元", text(form, R.id.et_boycost));
		assertEquals("70元", text(form, R.id.et_girlcost));
	}

	@Test
	public void thePartyFormChecksItsEntryAndGoesToThePreview() {
		PublishTtqjhActivity form = start(PublishTtqjhActivity.class, new Intent());
		set(form, R.id.activity_theme, "AA聚会");
		form.findViewById(R.id.activity_package).performClick();
		// A package for 8 people at 288 should give the preview nr 4, which is half of 8, and nf
		// 36, which is 288 / 8.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 20,
				new Intent().putExtra("name", "KTV欢唱八人包").putExtra("business_id", "b28").putExtra("cost", "288")
						.putExtra("nums", "8"));
		pickTimes(form);
		set(form, R.id.et_activityWarningDetails, "x".repeat(261));
		// 261 characters is one over the 260 limit, and the toast reports both numbers.
		form.findViewById(R.id.nextBtn).performClick();
		assertEquals("活动注意事项已超过字数最大限制260字,当前261字.", toast());
		set(form, R.id.et_activityWarningDetails, "准时到");
		Intent preview = nextClick(form, R.id.nextBtn);
		assertEquals(PublishNextToPreviewTtqjhActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(4, preview.getIntExtra("nr", -1));
		assertEquals(36, preview.getIntExtra("nf", -1));
		assertEquals(1, preview.getIntExtra("ttqjh", -1));
		assertEquals("b28", preview.getStringExtra("businessid"));
	}

	@Test
	public void theCustomFormChecksItsEntryAndSendsItsPhoto() throws Exception {
		signIn("qq", "1001");
		PublishCustomActivity form = start(PublishCustomActivity.class, new Intent());
		set(form, R.id.activity_theme, "海边徒步");
		set(form, R.id.et_address, "棒棰岛");
		pickTimes(form);
		moveTheStartNearer(form);
		((android.widget.RadioButton) form.findViewById(R.id.rb2)).setChecked(true);
		// Choosing rb2 hides the girls' cost field, and the stored activity then has girlCost 0
		// and boyFlag 1.
		assertEquals(View.GONE, form.findViewById(R.id.et_girlcost).getVisibility());
		set(form, R.id.et_boycost, "30");
		set(form, R.id.et_activityWarningDetails, "穿运动鞋");
		set(form, R.id.et_description, "沿海边走十公里");
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no path, or no picture, gives no bitmap
		// The first pick's empty intent carries no image; the second points the gallery at a new
		// file from tmp, which holds no picture. Neither pick yields a bitmap, so next still
		// reports the missing photo.
		pick(form, R.id.cpv, new Intent());
		Gallery.photo = tmp.newFile().getPath();
		pick(form, R.id.cpv, new Intent().setData(Uri.parse("content://gallery/images/1")));
		form.findViewById(R.id.nextBtn).performClick();
		assertEquals("请上传活动宣传图.", toast());

		pickPhoto(form, R.id.cpv);
		// pickPhoto leaves the picture in the getPhotoFileTT file, and the failed upload below
		// must keep it there so the retry can send it.
		assertTrue(FileUtils.getPhotoFileTT().isFile());
		down();
		form.findViewById(R.id.nextBtn).performClick();
		Wait.until(() -> "服务器响应错误,请重试.".equals(toast()));
		assertFalse(form.isFinishing());
		assertTrue(FileUtils.getPhotoFileTT().isFile());
		up();
		form.findViewById(R.id.nextBtn).performClick();
		Wait.until(form::isFinishing);
		// The custom form uploads directly with no preview, and its one photo reaches the stored
		// activity.
		assertEquals("发布成功.", toast());
		Wait.until(() -> server.activities().length() == 1);
		JSONObject a = server.activities().getJSONObject(0);
		assertEquals("海边徒步", a.getString("theme"));
		assertEquals("0", a.getString("girlCost"));
		assertEquals("1", a.getString("boyFlag"));
		assertEquals(1, a.getJSONArray("photos").length());
	}
}
