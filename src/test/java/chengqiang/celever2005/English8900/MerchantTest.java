/*
 * Drives the merchant screens in Robolectric against the AppServerTest server. The tests cover
 * sign-in through the welcome screen, the merchant menu, the application, package and ad forms,
 * the link and account screens, and MAjaxCallback's handling of reply envelopes. Most tests call
 * signIn, start an activity, act on its views, and then check the screen (toasts, finishing, next
 * intent) and what the server holds for that user. Replies arrive asynchronously, so each check
 * waits with Wait.until first. down() and up() bracket the failure cases, during which requests
 * end with the generic server-error toast.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.tellelin.framework.MAjaxCallback;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.sns.Global;
import com.tellelin.sns.acts.BusinessAdActivity;
import com.tellelin.sns.acts.BusinessApplyForActivity;
import com.tellelin.sns.acts.BusinessMenuActivity;
import com.tellelin.sns.acts.CheckBusinessInfoActivity;
import com.tellelin.sns.acts.MainActivity;
import com.tellelin.sns.acts.SubmitPackageActivity;
import com.tellelin.sns.acts.WelcomeActivity;
import com.tellelin.sns.acts.exclusiveAdConnectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest extends AppServerTest {

	@Test
	public void signInMakesTheUserCurrentAndOpensMain() {
		// A non-empty token is what separates this case from the refused one below; for id 1001
		// the server answers with user u1001.
		WelcomeActivity welcome = authComplete("qq", "1001", "token");
		// The current user is set only when the reply arrives, so reading it earlier would
		// dereference null.
		Wait.until(() -> Global.getUserInstance() != null);
		assertEquals("u1001", Global.getUserInstance().getUser());
		assertEquals("林晓", Global.getUserInstance().getUser_name());
		assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// The login type must be written to the tellelin preferences under login_type, not only
		// held in memory.
		assertEquals("qq", welcome.getSharedPreferences("tellelin", Context.MODE_PRIVATE).getString("login_type", null));
	}

	@Test
	public void aRefusedSignInLeavesTheScreenWithItsError() {
		WelcomeActivity welcome = authComplete("qq", "1001", "");
		// A refused sign-in changes nothing else, so the toast is the only thing to wait for;
		// afterwards there is still no user and the screen stays open.
		Wait.until(() -> "授权失败,请重新登录".equals(toast()));
		assertNull(Global.getUserInstance());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void menuShowsTheServersStateAndEnablesItsRows() {
		signIn("qq", "1001");
		BusinessMenuActivity menu = start(BusinessMenuActivity.class, new Intent());
		// Waiting for tv2 to show the state the server holds proves the menu's request has
		// returned before the row enabled states are checked.
		Wait.until(() -> "审核通过".equals(((TextView) menu.findViewById(R.id.tv2)).getText().toString()));
		assertFalse(menu.findViewById(R.id.r1).isEnabled());
		for (int id : new int[] { R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6 }) {
			assertTrue(menu.findViewById(id).isEnabled());
		}
		assertFalse(menu.findViewById(R.id.r7).isEnabled());
		menu.findViewById(R.id.r4).performClick();
		assertEquals(BusinessAdActivity.class.getName(), next(menu).getComponent().getClassName());
		menu.findViewById(R.id.r6).performClick();
		assertEquals(CheckBusinessInfoActivity.class.getName(), next(menu).getComponent().getClassName());
	}

	/**
	 * Pairs ids and values by index; fewer values than ids throws ArrayIndexOutOfBoundsException,
	 * and extra values are ignored.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * These are the eleven application fields in the order the tests pass values, so the tenth,
	 * tv_city, is the one left empty for the city check.
	 */
	private static final int[] APPLY = { R.id.et_businessName, R.id.tv_businessTel, R.id.tv_businessAddress,
			R.id.tv_endtTime, R.id.business_detail, R.id.tv_businessType, R.id.tv_RealName, R.id.tv_identityNumber,
			R.id.tv_businessPhone, R.id.tv_city, R.id.tv_busInfo };

	@Test
	public void anApplicationWithPhotosReachesTheServerAndIsUnderReview() throws Exception {
		// Signing in as wx with 2002 gives server user u1002, whose record is read back after
		// submit.
		signIn("wx", "2002");
		BusinessApplyForActivity apply = start(BusinessApplyForActivity.class, new Intent());
		fill(apply, APPLY, "小城书店", "13900002002", "大连市西岗区1号", "21:00", "看书喝茶", "书店", "王芳",
				"210200199001010000", "0411-8888888", "大连", "5路");
		// The start time comes from its picker, confirmed at the offered value; idling the main
		// looper lets the result reach the field before it is read.
		apply.findViewById(R.id.tv_startTime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String startTime = ((TextView) apply.findViewById(R.id.tv_startTime)).getText().toString();
		assertTrue(startTime, startTime.matches("\\d\\d:\\d\\d"));
		// The photo goes into the second picture slot, and its stored path is expected to carry
		// that slot number, as in _photo_2.jpg.
		pickPhoto(apply, R.id.publish_cpv2);
		apply.findViewById(R.id.submitBtn).performClick();
		// Submission is asynchronous, and the form finishing marks that it has been accepted; only
		// then are the toast and the stored record checked.
		Wait.until(apply::isFinishing);
		assertEquals("提交成功!", toast());
		JSONObject record = server.user("u1002").getJSONObject("business");
		assertEquals("小城书店", record.getString("name"));
		assertEquals(startTime, record.getString("startTime"));
		assertEquals(1, record.getJSONArray("photos").length());
		assertTrue(record.getJSONArray("photos").getString(0).contains("_photo_2.jpg"));

		// A fresh menu reloads the state, which now reads as under review, with r1 disabled as in
		// the approved state.
		BusinessMenuActivity menu = start(BusinessMenuActivity.class, new Intent());
		Wait.until(() -> "审核中".equals(((TextView) menu.findViewById(R.id.tv2)).getText().toString()));
		assertFalse(menu.findViewById(R.id.r1).isEnabled());
	}

	@Test
	public void anEmptyRequiredFieldToastsAndSendsNothing() {
		signIn("wx", "2002");
		BusinessApplyForActivity apply = start(BusinessApplyForActivity.class, new Intent());
		fill(apply, APPLY, "小城书店", "13900002002", "大连市西岗区1号", "21:00", "看书喝茶", "书店", "王芳",
				"210200199001010000", "0411-8888888", "", "5路");
		((TextView) apply.findViewById(R.id.tv_startTime)).setText("09:00");
		// Any request would show a loading dialog, so the latest dialog is captured before the
		// click and compared afterwards.
		Dialog before = ShadowDialog.getLatestDialog();
		apply.findViewById(R.id.submitBtn).performClick();
		assertEquals("所在城市不能为空", toast());
		assertFalse(apply.isFinishing());
		assertSame("no request, so no loading dialog", before, ShadowDialog.getLatestDialog());
		// A business_state that is still "0" confirms nothing was stored.
		assertEquals("0", server.user("u1002").optString("business_state"));

		// The title-bar back button also asks first, and only btn_ok on that dialog finishes the
		// form.
		apply.findViewById(R.id.titlebar_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(apply.isFinishing());
	}

	@Test
	public void theBackKeyAsksBeforeAFormIsLeft() {
		signIn("qq", "1001");
		for (Class<? extends Activity> c : List.of(BusinessApplyForActivity.class, SubmitPackageActivity.class,
				BusinessAdActivity.class)) {
			Activity form = start(c, new Intent());
			// A real back press delivers a down then an up event, so both are sent; the form must
			// stay open and show the confirmation instead.
			form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(c.getName(), form.isFinishing());
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("确定要放弃编辑?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
			ask.findViewById(R.id.btn_ok).performClick();
			assertTrue(form.isFinishing());
		}
	}

	@Test
	public void aPackageReachesTheServer() throws Exception {
		signIn("qq", "1001");
		SubmitPackageActivity form = start(SubmitPackageActivity.class, new Intent());
		// Values pair with ids by index, so 198 lands in tv_discountPrice and comes back as the
		// package's discount.
		fill(form, new int[] { R.id.et_packageName, R.id.tv_MaxLimit, R.id.tv_normal, R.id.tv_discountPrice,
				R.id.package_introduce }, "烧烤四人餐", "4", "298", "198", "羊肉串、扇贝和啤酒");
		pickPhoto(form, R.id.publish_cpv1);
		form.findViewById(R.id.submitBtn).performClick();
		Wait.until(form::isFinishing);
		JSONObject pack = server.user("u1001").getJSONArray("packages").getJSONObject(0);
		assertEquals("烧烤四人餐", pack.getString("name"));
		assertEquals("198", pack.getString("discount"));
		assertEquals(1, pack.getJSONArray("photos").length());
	}

	@Test
	public void theAdPicturesReachTheServerInTheirSlots() throws Exception {
		signIn("qq", "1001");
		BusinessAdActivity ad = start(BusinessAdActivity.class, new Intent());
		pickPhoto(ad, R.id.publish_cpv3);
		// While down, submit must end with the error toast and leave the form open, so the same
		// click can be retried after up().
		down();
		ad.findViewById(R.id.submitBtn).performClick();
		Wait.until(() -> "服务器响应错误,请重试.".equals(toast()));
		assertFalse(ad.isFinishing());
		up();
		ad.findViewById(R.id.submitBtn).performClick();
		Wait.until(ad::isFinishing);
		JSONArray pics = server.user("u1001").getJSONArray("ad_pics");
		// Pictures are stored by slot rather than compacted: the unfilled first slot is an empty
		// string and index 2 holds the third slot's photo.
		assertEquals("", pics.getString(0));
		assertTrue(pics.getString(2).contains("_photo_3.jpg"));
	}

	@Test
	public void theLinkShowsAndIsCopied() {
		signIn("qq", "1001");
		exclusiveAdConnectionActivity link = start(exclusiveAdConnectionActivity.class, new Intent());
		TextView site = (TextView) link.findViewById(R.id.connectionSite);
		// The link arrives asynchronously, so the test waits for non-empty text rather than
		// comparing the initially empty field.
		Wait.until(() -> site.getText().length() > 0);
		assertEquals("http://m.ttqjh.example/b/u1001", site.getText().toString());
		link.findViewById(R.id.titlebar_right).performClick();
		ClipboardManager cm = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m.ttqjh.example/b/u1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制到剪贴板", toast());
	}

	@Test
	public void theAccountInfoShows() {
		signIn("qq", "1001");
		CheckBusinessInfoActivity info = start(CheckBusinessInfoActivity.class, new Intent());
		EditText user = (EditText) info.findViewById(R.id.et_username);
		Wait.until(() -> user.getText().length() > 0);
		assertEquals("haibian", user.getText().toString());
		assertEquals("hb2015", ((EditText) info.findViewById(R.id.tv_password)).getText().toString());
	}

	@Test
	public void theEnvelopesBranchesReachTheListener() throws Exception {
		// A bare Activity is enough as the callback's context, because the envelopes are handed
		// straight to callback with no request made.
		Activity a = Robolectric.setupActivity(Activity.class);
		List<String> heard = new ArrayList<String>();
		MAjaxCallback<JSONObject> cb = new MAjaxCallback<JSONObject>(a, new OnResultReturnListener() {
			public void onComplete(JSONObject json) {
				heard.add("complete " + json.optString("data"));
			}

			public void onError(MAppException e) {
				heard.add("error " + e.getMessage());
			}

			public void onFault(Throwable t) {
				heard.add("fault");
			}
		});
		AjaxStatus status = new AjaxStatus();
		// result 0 with a msg is an application error: the msg is toasted and also passed to
		// onError.
		cb.callback("u", new JSONObject("{\"result\":0,\"msg\":\"余额不足\"}"), status);
		assertEquals("余额不足", toast());
		// The three middle envelopes (result -2, result 1 without data, and a null body) together
		// yield one fault and one generic-message error, so one of them reaches no listener
		// method.
		cb.callback("u", new JSONObject("{\"result\":-2,\"msg\":\"\"}"), status);
		cb.callback("u", new JSONObject("{\"result\":1}"), status);
		cb.callback("u", null, status);
		// Only result 1 with data counts as success, and onComplete receives the whole object.
		cb.callback("u", new JSONObject("{\"result\":1,\"msg\":\"\",\"data\":\"x\"}"), status);
		assertEquals(List.of("error 余额不足", "fault", "error 服务器响应错误,请重试.", "complete x"), heard);
	}
}
