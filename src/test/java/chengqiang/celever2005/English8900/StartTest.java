package chengqiang.celever2005.English8900;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnedor.util.HttpUtil;
import com.tellelin.framework.WebViewActivityAD;
import com.tellelin.sns.acts.MainActivity;
import com.tellelin.sns.acts.WelcomeActivity;
import com.tellelin.sns.frags.Taobaoke;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import standin.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CourseServer course;

	@Before
	public void startCourse() throws Exception {
		File lessons = tmp.newFolder("lessons");
		new File(lessons, "Folder B/Unit 1").mkdirs();
		new File(lessons, "Folder A").mkdirs();
		course = new CourseServer(lessons);
		HttpUtil.SERVER = course.base();
	}

	@After
	public void stopCourse() {
		course.stop();
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	@Test
	public void splashLeadsToMainByButtonAndByTimer() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		welcome.findViewById(R.id.LoginBtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		WelcomeActivity waiting = Robolectric.setupActivity(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstPageListsTheServedFolders() {
		MainActivity main = main();
		ListView list = (ListView) main.findViewById(R.id.lv_rootdir);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Folder A", list.getAdapter().getItem(0));
		assertEquals("Folder B", list.getAdapter().getItem(1));
	}

	@Test
	public void webPagesLoadTheirUrls() throws Exception {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		int loaded = 0;
		for (WebView wv : new WebView[] { webView(main, 1), webView(main, 2) }) {
			String url = shadowOf(wv).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://tbk.ttqjh.com/") || url.equals("http://m.i21st.cn/music/"));
			loaded++;
		}
		assertEquals(2, loaded);

		// The page's script hands its html to the Taobaoke page's bridge, which the WebView exposes
		// only with @JavascriptInterface.
		Object bridge = shadowOf(webView(main, 1)).getJavascriptInterface("local_obj");
		Method showSource = bridge.getClass().getMethod("showSource", String.class);
		assertTrue(showSource.isAnnotationPresent(JavascriptInterface.class));
		showSource.setAccessible(true);
		showSource.invoke(bridge, "<div class=\"title-wrapper\">英语词典</div><div class=\"img\"><img src=\"a.png\"></div>");
		Taobaoke page = (Taobaoke) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(1);
		assertEquals("英语词典", page.getTitle());
		assertEquals("a.png", page.getImgUrl());
	}

	@Test
	public void aRecreatedMainKeepsItsPageAndItsTabsWork() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		controller.get().findViewById(R.id.btn_container_2).performClick();
		controller.recreate();
		MainActivity main = controller.get();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		main.findViewById(R.id.btn_container_2).performClick();
		main.onBackPressed();
		assertEquals("确定要退出吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
	}

	private WebView webView(MainActivity main, int page) {
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) main
				.findViewById(R.id.pager)).getAdapter()).getItem(page);
		return (WebView) f.getView().findViewById(R.id.wv);
	}

	@Test
	public void backOnFirstPageAsksToExit() {
		MainActivity main = main();
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertEquals("market://details?id=chengqiang.celever2005.English8900",
				shadowOf(main).getNextStartedActivity().getData().toString());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreListeningOpensTheAdPage() {
		MainActivity main = main();
		main.findViewById(R.id.titlebar_right).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivityAD.class.getName(), i.getComponent().getClassName());
		WebViewActivityAD ad = Robolectric.buildActivity(WebViewActivityAD.class, i).setup().get();
		assertEquals("更多听力", ((TextView) ad.findViewById(R.id.titlebar_title)).getText().toString());
		assertEquals(i.getStringExtra("url"), shadowOf((WebView) ad.findViewById(R.id.wv_c)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.titlebar_right).getVisibility());
	}
}
