/*
 * Exercises the place-finding screens against the test server: the category chooser, the place
 * list with its discount and all-deals tabs, keyword search, the business web page and the JSON
 * list parsers. The static helpers rows, count and pull work on any PullToRefreshListView by
 * unwrapping its header-wrapped adapter and simulating a finger pull; PublishTest reuses count and
 * pull. Every list fills asynchronously, so the tests wait for row counts. count gives -1 until an
 * adapter exists, so those waits keep polling. pullsFail wraps a network outage in down() and up()
 * to check that failed refreshes end cleanly.
 */
package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellelin.framework.WebViewActivity;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.acts.ChooseCategoryActivity;
import com.tellelin.sns.acts.SearchBusinessActivity;
import com.tellelin.sns.acts.ShowPlaceListActivity;
import com.tellelin.sns.entities.Business;
import com.tellelin.sns.entities.ByDiscountBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest extends AppServerTest {

	/**
	 * The refreshable ListView holds a HeaderViewListAdapter around the app's adapter. Unwrapping
	 * it gives the business rows without the pull-to-refresh header, and the method returns null
	 * before any adapter is set.
	 */
	static ListAdapter rows(PullToRefreshListView ptr) {
		ListAdapter a = ptr.getRefreshableView().getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** A finger's pull on the list: down at its top, or up at its end. */
	static void pull(PullToRefreshListView ptr, boolean down) {
		ListView list = ptr.getRefreshableView();
		// Scrolls in steps of 200 pixels, at most 50 of them, toward the top for a pull down or
		// the end for a pull up, so the gesture starts where the list allows pulling; with no
		// children laid out the loop is skipped.
		for (int i = 0; i < 50 && list.getChildCount() > 0; i++) {
			list.scrollListBy(down ? -200 : 200);
		}
		// Either pull spans 300 pixels: from y 200 to 500 passing 350 when pulling down, or to
		// -100 passing 50 when pulling up, so the view sees an intermediate move before the final
		// one.
		float from = 200, to = down ? 500 : -100;
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	static int count(PullToRefreshListView ptr) {
		// Gives -1 rather than 0 when there is no adapter, so a wait for any real count cannot
		// pass before the list is first filled.
		return rows(ptr) == null ? -1 : rows(ptr).getCount();
	}

	private static boolean refreshing(PullToRefreshListView ptr) {
		// The widget's state field is private, so it is read by reflection; comparing by reference
		// is correct for enum constants.
		return ReflectionHelpers.getField(ptr, "state") == PullToRefreshBase.State.REFRESHING;
	}

	/** Pulls down and up while the network fails: each refresh ends, with the error, and the rows stay. */
	private void pullsFail(PullToRefreshListView ptr) throws Exception {
		int rows = count(ptr);
		down();
		for (boolean pullDown : new boolean[] { true, false }) {
			// Reset before each pull so toast() reports this pull's message and not the previous
			// one.
			ShadowToast.reset();
			pull(ptr, pullDown);
			// The refresh must have started, or the following wait would pass at once and prove
			// nothing.
			assertTrue(refreshing(ptr));
			Wait.until(() -> !refreshing(ptr));
			assertEquals("服务器响应错误,请重试.", toast());
			assertEquals(rows, count(ptr));
		}
		up();
	}

	@Test
	public void aFailedLoadEndsItsLoadingAndKeepsTheRows() throws Exception {
		down();
		start(ChooseCategoryActivity.class, new Intent());
		// With the network down, the latest dialog is the loading dialog for the category request,
		// and it must close even though the request fails.
		Dialog loading = ShadowDialog.getLatestDialog();
		Wait.until(() -> !loading.isShowing());
		assertEquals("服务器响应错误,请重试.", toast());
		up();

		ShowPlaceListActivity a = places("烧烤");
		PullToRefreshListView discount = (PullToRefreshListView) a.findViewById(R.id.lv_discountDeals);
		// With the network back, the first pages hold 12 discount rows, 20 all-deals rows and 2
		// search results.
		Wait.until(() -> count(discount) == 12);
		pullsFail(discount);
		a.findViewById(R.id.btn_allDeals).performClick();
		PullToRefreshListView all = (PullToRefreshListView) a.findViewById(R.id.lv_allDeals);
		Wait.until(() -> count(all) == 20);
		pullsFail(all);

		PullToRefreshListView found = (PullToRefreshListView) search("烤肉").findViewById(R.id.rl_SearchBusiness);
		Wait.until(() -> count(found) == 2);
		pullsFail(found);
	}

	private ShowPlaceListActivity places(String category) {
		// Supplies the extras the category chooser is shown sending (flag 2 and category2), with
		// both coordinate extras set to the string "null".
		return Robolectric.buildActivity(ShowPlaceListActivity.class, new Intent().putExtra("flag", "2")
				.putExtra("category2", category).putExtra("latitude2", "null").putExtra("longitude2", "null"))
				.setup().visible().get();
	}

	@Test
	public void categoriesShowAndLeadToThePlaceList() {
		ChooseCategoryActivity choose = start(ChooseCategoryActivity.class, new Intent());
		ListView one = (ListView) choose.findViewById(R.id.OneCategory);
		Wait.until(() -> one.getAdapter() != null);
		// The first category has three subcategories, and picking the first opens the place list
		// for the category checked just below, with flag 2.
		assertEquals(4, one.getAdapter().getCount());
		shadowOf(one).performItemClick(0);
		ListView second = (ListView) choose.findViewById(R.id.SecondCategory);
		assertEquals(3, second.getAdapter().getCount());
		shadowOf(second).performItemClick(0);
		ShadowActivity.IntentForResult list = shadowOf(choose).getNextStartedActivityForResult();
		assertEquals(ShowPlaceListActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals("烧烤", list.intent.getStringExtra("category2"));
		assertEquals("2", list.intent.getStringExtra("flag"));
		Intent chosen = new Intent().putExtra("name", "海边烧烤吧");
		// Result code 20 with a name is passed on unchanged as the chooser's own result before it
		// finishes, so a choice travels back through both screens.
		shadowOf(choose).receiveResult(list.intent, 20, chosen);
		assertEquals(20, shadowOf(choose).getResultCode());
		assertEquals("海边烧烤吧", shadowOf(choose).getResultIntent().getStringExtra("name"));
		assertTrue(choose.isFinishing());
	}

	@Test
	public void eachTabListsTheServersBusinessesAndPages() {
		ShowPlaceListActivity a = places("烧烤");
		PullToRefreshListView discount = (PullToRefreshListView) a.findViewById(R.id.lv_discountDeals);
		Wait.until(() -> count(discount) == 12);
		// Pulling up at the end of the 12 discount rows brings no further page, so the all-loaded
		// toast shows and the count stays 12.
		pull(discount, false);
		Wait.until(() -> "已加载全部内容.".equals(toast()));
		assertEquals(12, count(discount));

		a.findViewById(R.id.btn_allDeals).performClick();
		PullToRefreshListView all = (PullToRefreshListView) a.findViewById(R.id.lv_allDeals);
		assertEquals(View.VISIBLE, a.findViewById(R.id.Choose_allDeals).getVisibility());
		Wait.until(() -> count(all) == 20);
		pull(all, false);
		// Paging appends 3 rows to the 20, giving 23, while pulling down reloads only the first
		// page, back to 20.
		Wait.until(() -> count(all) == 23);
		pull(all, true);
		Wait.until(() -> count(all) == 20);
	}

	@Test
	public void theSearchDialogsKeywordNarrowsTheList() {
		ShowPlaceListActivity a = places("烧烤");
		PullToRefreshListView discount = (PullToRefreshListView) a.findViewById(R.id.lv_discountDeals);
		Wait.until(() -> count(discount) == 12);
		a.findViewById(R.id.titlebar_right).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.searchContent)).setText("烤肉");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
		// The dialog's keyword narrows the discount tab from 12 rows to 3, each with the keyword
		// in its name, and reveals searchEnd.
		Wait.until(() -> count(discount) == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(((ByDiscountBusiness) rows(discount).getItem(i)).getName().contains("烤肉"));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.searchEnd).getVisibility());
	}

	/** The search screen near the seaside, after a search for the keyword. */
	private static SearchBusinessActivity search(String keyword) {
		SearchBusinessActivity a = Robolectric.buildActivity(SearchBusinessActivity.class,
				new Intent().putExtra("iLatitude", "38.92").putExtra("iLongitude", "121.61")).setup().visible().get();
		((EditText) a.findViewById(R.id.query)).setText(keyword);
		a.findViewById(R.id.searchBtn).performClick();
		return a;
	}

	@Test
	public void searchListsTheMatchesNearbyAndOpensTheirPage() {
		SearchBusinessActivity a = search("烤肉");
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.rl_SearchBusiness);
		Wait.until(() -> count(list) == 2);
		Business nearest = (Business) rows(list).getItem(0);
		Business next = (Business) rows(list).getItem(1);
		// Distances come as strings of whole numbers; parsed as longs, the first row must be no
		// farther than the second.
		assertTrue(Long.parseLong(nearest.getDistance()) <= Long.parseLong(next.getDistance()));
		// Position 1 is the first business row, because the header takes position 0; the started
		// intent's data is SINGLEBUSINESS followed by that row's id.
		shadowOf(list.getRefreshableView()).performItemClick(1);
		assertEquals(Global.SINGLEBUSINESS + nearest.getBusiness_id(), next(a).getDataString());
	}

	@Test
	public void chooseReturnsTheBusinessAndTheWebPageRelaysIt() {
		ShowPlaceListActivity a = places("烧烤");
		PullToRefreshListView discount = (PullToRefreshListView) a.findViewById(R.id.lv_discountDeals);
		Wait.until(() -> count(discount) == 12);
		ByDiscountBusiness first = (ByDiscountBusiness) rows(discount).getItem(0);

		// With activity checking on, starting an activity that nothing resolves throws
		// ActivityNotFoundException instead of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Position 1 is again the first row; for a discount business it opens WebViewActivity for
		// a result, with type 1 and the row's business_url.
		shadowOf(discount.getRefreshableView()).performItemClick(1);
		ShadowActivity.IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("1", page.intent.getStringExtra("type"));
		assertEquals(first.getBusiness_url(), page.intent.getStringExtra("url"));
		// A result of 20 from the page becomes the list's own result and finishes the list.
		shadowOf(a).receiveResult(page.intent, 20, new Intent().putExtra("name", first.getName()));
		assertEquals(20, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		ShowPlaceListActivity b = places("烧烤");
		PullToRefreshListView list = (PullToRefreshListView) b.findViewById(R.id.lv_discountDeals);
		Wait.until(() -> count(list) == 12);
		// populateItems lays out the row views so getChildAt works; child 1 is the first row,
		// since child 0 is the header, and its choose button returns that business without the web
		// page.
		shadowOf(list.getRefreshableView()).populateItems();
		list.getRefreshableView().getChildAt(1).findViewById(R.id.chooseBusinessBtn).performClick();
		assertChosen(b, first);
	}

	/**
	 * Checks that the screen finished with code 20 and the business's name, id, address and
	 * coordinates under the keys the publish forms read.
	 */
	private static void assertChosen(Activity a, ByDiscountBusiness b) {
		assertTrue(a.isFinishing());
		assertEquals(20, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(b.getName(), r.getStringExtra("name"));
		assertEquals(b.getBusiness_id(), r.getStringExtra("business_id"));
		assertEquals(b.getAddress(), r.getStringExtra("address"));
		assertEquals(b.getLatitude(), r.getStringExtra("lat"));
		assertEquals(b.getLongitude(), r.getStringExtra("lon"));
	}

	@Test
	public void theWebPagesChoiceReturnsTheBusinessForBothTypes() {
		String json = "[{\"business_id\":\"b7\",\"name\":\"夜猫子烧烤\",\"address\":\"大连市五一路7号\",\"avg_price\":\"58\","
				+ "\"latitude\":\"38.91\",\"longitude\":\"121.60\",\"business_url\":\"http://127.0.0.1/b7\"}]";
		// The same one-element array is parsed by both parsers, so the two entities carry
		// identical field values.
		ByDiscountBusiness discount = JsonUtils.parseDiscountBusinessList(json).get(0);
		Business business = JsonUtils.parseBusinessList(json).get(0);
		// Each case pairs a type with the extra key the page reads the business from: type 1 with
		// disCountBusinessList, type 2 with businessList.
		for (Object[] c : new Object[][] { { "1", "disCountBusinessList", discount }, { "2", "businessList", business } }) {
			WebViewActivity w = start(WebViewActivity.class, new Intent().putExtra("title", "t").putExtra("url", "http://127.0.0.1/b7")
					.putExtra("type", (String) c[0]).putExtra((String) c[1], (ByDiscountBusiness) c[2]));
			assertEquals("选择这家", ((TextView) w.findViewById(R.id.titlebar_right)).getText().toString());
			w.findViewById(R.id.titlebar_right).performClick();
			assertChosen(w, (ByDiscountBusiness) c[2]);
		}
		// Without a type, the right title-bar button is an exit button rather than a choose
		// button.
		WebViewActivity other = start(WebViewActivity.class, new Intent().putExtra("url", "http://127.0.0.1/"));
		assertEquals("退出", ((TextView) other.findViewById(R.id.titlebar_right)).getText().toString());
		// A link that no installed app opens goes back to the page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView page = (WebView) other.findViewById(R.id.wv_c);
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
	}

	@Test
	public void theParsersGiveEmptyListsForMissingOrEmptyArrays() {
		// null, an empty string and an empty JSON array must all give empty lists rather than
		// null, for all three parsers.
		for (String none : new String[] { null, "", "[]" }) {
			assertEquals(0, JsonUtils.parseBusinessList(none).size());
			assertEquals(0, JsonUtils.parseDiscountBusinessList(none).size());
			assertEquals(0, JsonUtils.parseOneBusinessCategoryList(none).size());
		}
	}
}
