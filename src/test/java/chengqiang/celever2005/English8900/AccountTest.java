/*
 * Robolectric tests that drive the account, gift, order, reward, password-mail, settings, feedback
 * and filter screens against the app server that AppServerTest provides, checking both what the
 * screens show and what the server stored. Most tests first sign in as the user whose server id
 * turns out to be u1001, start a screen with start, poll with Wait.until for results that arrive
 * later, and read the last toast through toast(). Dialog input goes through answer, and what is
 * left on the server is read back with server.user.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnedor.util.HttpUtil;
import com.tellelin.framework.WebViewActivity;
import com.tellelin.sns.Global;
import com.tellelin.sns.acts.FindPasswordActivity;
import com.tellelin.sns.acts.GiftActivity;
import com.tellelin.sns.acts.MainActivity;
import com.tellelin.sns.acts.MyOrderMenuActivity;
import com.tellelin.sns.acts.PersonAccountActivity;
import com.tellelin.sns.acts.PhoneConfirmActivity;
import com.tellelin.sns.acts.SearchPartyActivity;
import com.tellelin.sns.acts.SearchPeopleActivity;
import com.tellelin.sns.acts.SelectActivity;
import com.tellelin.sns.acts.SetActivity;
import com.tellelin.sns.acts.SigTaskActivity;
import com.tellelin.sns.acts.UserFeedbackactivity;
import com.tellelin.sns.entities.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppServerTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the et_num field of the newest dialog and taps OK; ApplyDialog and GiftDialog both use
	 * these ids, so one helper enters both the withdrawal amount and the gift count.
	 */
	private static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_num)).setText(text);
		d.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void theAccountShowsTheServersBalanceAndRecordsAndPages() {
		signIn("qq", "1001");
		PersonAccountActivity a = start(PersonAccountActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals("林晓", text(a, R.id.tv_name));
		Wait.until(() -> list.getAdapter().getCount() == 10);
		assertEquals("88.50", text(a, R.id.tv_balance));
		// Each round fakes a scroll whose last visible row is the last row, followed by an idle
		// state, which must load the next page: 10 rows become 20, then 23 once the last three
		// records arrive.
		for (int expected : new int[] { 20, 23 }) {
			int shown = list.getAdapter().getCount();
			// First visible row shown-5 plus 5 visible rows reaches the shown total, e.g. rows
			// 15-19 of 20.
			a.onScroll(list, shown - 5, 5, shown);
			a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Wait.until(() -> list.getAdapter().getCount() == expected);
		}
	}

	@Test
	public void aWithdrawalReachesTheServerWithinTheBalance() {
		signIn("qq", "1001");
		PersonAccountActivity a = start(PersonAccountActivity.class, new Intent());
		a.findViewById(R.id.rel_apply).performClick();
		// 100 exceeds the 88.50 balance and is refused; 30 is accepted and leaves 88.50 - 30 =
		// 58.50 on the server.
		answer("100");
		Wait.until(() -> "余额不足".equals(toast()));
		a.findViewById(R.id.rel_apply).performClick();
		answer("30");
		Wait.until(() -> "提款申请提交成功,请耐心等待系统审核.".equals(toast()));
		assertEquals("58.50", server.user("u1001").optString("money"));
	}

	@Test
	public void theOrderRowsOpenTheAccountAndTheUsersGroupBuyPage() throws Exception {
		signIn("qq", "1001");
		MyOrderMenuActivity menu = start(MyOrderMenuActivity.class, new Intent());
		// The rl_orderType_qjh row opens the account screen; the rl_orderType_dianping row opens a
		// web page titled with the user's group buys, whose URL is URL_MYORDER plus the user id
		// and whose fetched content must name a group buy.
		menu.findViewById(R.id.rl_orderType_qjh).performClick();
		assertEquals(PersonAccountActivity.class.getName(), next(menu).getComponent().getClassName());
		menu.findViewById(R.id.rl_orderType_dianping).performClick();
		Intent page = next(menu);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("我的团购", page.getStringExtra("title"));
		assertEquals(Global.URL_MYORDER + "u1001", page.getStringExtra("url"));
		try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("海边烧烤四人餐团购"));
		}
	}

	/**
	 * Opens GiftActivity for a receiver built from just an id and a name, waits for the gift grid
	 * to fill, and checks that it holds six gifts and that the sender has 200 gold.
	 */
	private GiftActivity giftsFor(String uid, String name) {
		User to = new User();
		to.setUser(uid);
		to.setUser_name(name);
		GiftActivity a = start(GiftActivity.class, new Intent().putExtra("user", to));
		GridView grid = (GridView) a.findViewById(R.id.zs_grid);
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("200金币", text(a, R.id.tv_gold));
		return a;
	}

	@Test
	public void aGiftIsConfirmedSentAndPaidInGold() {
		signIn("qq", "1001");
		GiftActivity a = giftsFor("u1002", "王芳");
		shadowOf((GridView) a.findViewById(R.id.zs_grid)).performItemClick(0);
		// Three of the first gift: the confirm text names the receiver, count and gift, and
		// afterwards 200 - 170 = 30 gold has been spent, 10 per gift, while the receiver has 3
		// charm.
		answer("3");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认赠送给王芳 3个\"玫瑰\"吗?", ((TextView) confirm.findViewById(R.id.tv_num)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "170金币".equals(text(a, R.id.tv_gold)));
		assertEquals("赠送成功", toast());
		assertEquals("170", server.user("u1001").optString("gold_coin"));
		assertEquals(3, server.user("u1002").optInt("charm"));
	}

	@Test
	public void aGiftAboveTheBalanceIsRefused() {
		signIn("qq", "1001");
		GiftActivity a = giftsFor("u1002", "王芳");
		// The fifth gift costs more than the 200 gold held, so even one is refused and neither the
		// screen nor the server balance changes.
		shadowOf((GridView) a.findViewById(R.id.zs_grid)).performItemClick(4);
		answer("1");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Wait.until(() -> "金币不足".equals(toast()));
		assertEquals("200金币", text(a, R.id.tv_gold));
		assertEquals("200", server.user("u1001").optString("gold_coin"));
	}

	@Test
	public void theRewardScreenShowsBothStates() {
		// isfinish "0" offers the reward from the gold extra with the button enabled; "1" marks it
		// taken and disables the button.
		SigTaskActivity open = start(SigTaskActivity.class, new Intent().putExtra("gold", "5").putExtra("isfinish", "0"));
		assertEquals("签到可获得5金币", text(open, R.id.tv_gold));
		assertTrue(open.findViewById(R.id.signBtn).isEnabled());
		SigTaskActivity done = start(SigTaskActivity.class, new Intent().putExtra("gold", "5").putExtra("isfinish", "1"));
		assertEquals("已领取", text(done, R.id.signBtn));
		assertFalse(done.findViewById(R.id.signBtn).isEnabled());
	}

	@Test
	public void anInvalidEmailIsStoppedAndAValidOneReachesTheServer() throws Exception {
		FindPasswordActivity a = start(FindPasswordActivity.class, new Intent());
		((EditText) a.findViewById(R.id.zhmm_e)).setText("linxiao@example");
		a.findViewById(R.id.zhmm_btn).performClick();
		assertEquals("请输入正确的邮箱地址", toast());
		((EditText) a.findViewById(R.id.zhmm_e)).setText("linxiao@example.com");
		a.findViewById(R.id.zhmm_btn).performClick();
		Wait.until(() -> "success".equals(toast()));
		assertEquals(1, server.user("u1001").getJSONArray("pwd_mails").length());
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsAreStoredTheKeyNeedsThePasswordAndLogoutClears() throws Exception {
		SetActivity set = start(SetActivity.class, new Intent());
		// Each toggle must change its icon, and the new states must survive into a second
		// SetActivity, which reads them back from storage.
		for (int id : new int[] { R.id.img_noImage, R.id.img_ringerVolume1, R.id.img_ringerVolume2 }) {
			int before = icon(set, id);
			set.findViewById(id).performClick();
			assertTrue(before != icon(set, id));
		}
		SetActivity again = start(SetActivity.class, new Intent());
		assertEquals(R.drawable.on_btn, icon(again, R.id.img_noImage));
		assertEquals(R.drawable.off_btn, icon(again, R.id.img_ringerVolume1));

		// The key dialog compares its input with the "pwd" entry of the "tellelin" preferences:
		// "0000" shows an error and leaves the key off, while "1234" turns it on and sets result
		// code 60.
		set.getSharedPreferences("tellelin", Context.MODE_PRIVATE).edit().putString("pwd", "1234").commit();
		set.findViewById(R.id.img_secretKey).performClick();
		Dialog key = ShadowDialog.getLatestDialog();
		((EditText) key.findViewById(R.id.et_password)).setText("0000");
		key.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码错误", toast());
		assertEquals(R.drawable.off_btn, icon(set, R.id.img_secretKey));
		((EditText) key.findViewById(R.id.et_password)).setText("1234");
		key.findViewById(R.id.btn_ok).performClick();
		assertEquals(R.drawable.on_btn, icon(set, R.id.img_secretKey));
		assertEquals(60, shadowOf(set).getResultCode());
		// With the key on, a tap asks to turn password access off; cancelling twice must leave it
		// on.
		for (int i = 0; i < 2; i++) {
			set.findViewById(R.id.img_secretKey).performClick();
			Dialog off = ShadowDialog.getLatestDialog();
			assertEquals("关闭密码访问", ((TextView) off.findViewById(R.id.menu_text)).getText().toString());
			off.findViewById(R.id.btn_cancel).performClick();
		}
		assertEquals(R.drawable.on_btn, icon(set, R.id.img_secretKey));

		// A MainActivity is built, with HttpUtil.SERVER pointed at a CourseServer on a fresh
		// folder, so that confirming logout can be seen to finish it; the "tellelin" preferences
		// must also end up empty.
		CourseServer course = new CourseServer(tmp.newFolder("lessons"));
		HttpUtil.SERVER = course.base();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		set.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(main.isFinishing());
		course.stop();
		assertTrue(set.getSharedPreferences("tellelin", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void emptyFeedbackWarns() {
		UserFeedbackactivity a = start(UserFeedbackactivity.class, new Intent());
		((EditText) a.findViewById(R.id.edit)).setText("   ");
		a.findViewById(R.id.titlebar_right).performClick();
		assertEquals("说点什么呀", toast());
	}

	@Test
	public void theFilterScreensReturnTheirPositions() {
		// Each filter screen returns its spinner positions as int extras with result code 1;
		// cancelling finishes with no result intent.
		SearchPartyActivity party = start(SearchPartyActivity.class, new Intent());
		((Spinner) party.findViewById(R.id.spinner_type)).setSelection(2);
		((Spinner) party.findViewById(R.id.spinner_cost)).setSelection(3);
		party.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, shadowOf(party).getResultCode());
		assertEquals(2, shadowOf(party).getResultIntent().getIntExtra("type", -1));
		assertEquals(3, shadowOf(party).getResultIntent().getIntExtra("pay", -1));

		SearchPeopleActivity people = start(SearchPeopleActivity.class, new Intent());
		((Spinner) people.findViewById(R.id.spn_people)).setSelection(1);
		((Spinner) people.findViewById(R.id.spn_age)).setSelection(4);
		people.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, shadowOf(people).getResultCode());
		assertEquals(1, shadowOf(people).getResultIntent().getIntExtra("gender", -1));
		assertEquals(4, shadowOf(people).getResultIntent().getIntExtra("age", -1));

		SearchPartyActivity cancelled = start(SearchPartyActivity.class, new Intent());
		cancelled.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getResultIntent());
	}

	@Test
	public void theSmallScreensOpenAndBackClosesPhoneConfirm() {
		// SelectActivity only has to open without finishing; the phone screen must show its title
		// and close on back.
		assertFalse(start(SelectActivity.class, new Intent()).isFinishing());
		PhoneConfirmActivity phone = start(PhoneConfirmActivity.class, new Intent());
		assertEquals("验证手机", text(phone, R.id.titlebar_title));
		phone.onBackPressed();
		assertTrue(phone.isFinishing());
	}
}
