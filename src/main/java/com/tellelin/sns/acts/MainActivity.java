/*
 * Runs the main screen: a ViewPager of three fragments kept in step with a bottom navigation bar,
 * title-bar buttons that act according to the current tab, and an unread-message badge. initFrags
 * builds the pages, links bar clicks to pages, and links page swipes to the bar selection. Back
 * first lets the second or third page's web view go back, and otherwise opens an exit dialog. The
 * signed-in user is saved into the instance state and put back into Global on restore, and a
 * static reference lets other classes reach the latest instance.
 */
package com.tellelin.sns.acts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.WebViewActivityAD;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.entities.User;
import com.tellelin.sns.frags.NearMeFragment;
import com.tellelin.sns.frags.ShopFragment;
import com.tellelin.sns.frags.Taobaoke;
import com.tellelin.sns.listeners.OnExitListener;
import com.tellelin.sns.ui.BottomNaviView;
import com.tellelin.sns.ui.DialogExit;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * True between onResume and onPause and false otherwise; being static, it is shared by every
	 * instance.
	 */
	public static boolean isForeground = false;
	/**
	 * Set in onCreate to the most recently created instance and not cleared anywhere in this
	 * class, so getInstance can return an instance that has already finished.
	 */
	private static MainActivity instance;
	protected static final String TAG = "framework";
	
	protected AQuery aq;
	private Global globalApp;

	public final static String MESSAGE_RECEIVED_ACTION = "mra";


	private FragmentManager fm;
	private ArrayList<Fragment> fragmentList;

	private BottomNaviView bnv;
	private NearMeFragment nearMeFragment;
	private ShopFragment shopFragment;
	private Taobaoke taobaokeFragment;
	/**
	 * Set only from bottom-bar clicks, with values 0 to 2. Page swipes move the bar selection but
	 * leave this value unchanged. The title buttons and the back handling read it.
	 */
	private int currentTabIndex;

	private TextView tvUnread;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public Global getG(){
		return globalApp;
	}
	
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);

		tvUnread = (TextView) findViewById(R.id.tv_unread);
		bnv = (BottomNaviView) findViewById(R.id.view_bottom);

		globalApp = (Global) getApplicationContext();
		aq = new AQuery(this);
		initFrags();
		
		aq.find(R.id.titlebar_right_img_right).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTabIndex == 3) {// 点击进入"设置"界面
					goTo(SetActivity.class);
				}
			}
		});

		aq.find(R.id.titlebar_right).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTabIndex == 0) {// 打开"更多听力"网页
					Intent i = new Intent();
					i.putExtra("title", "更多听力");//网页名称
					i.putExtra("url", "http://m.i21st.cn/paper/audio_21st_1.html?from=singlemessage&isappinstalled=0");
					goTo(WebViewActivityAD.class, i);

				}
				if (currentTabIndex == 2) {
					if (currentTabIndex == 2 && shopFragment != null) {
					}
				}
			}
		});

		aq.find(R.id.titlebar_left_btn)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
	}

	private void initFrags() {
		fragmentList = new ArrayList<Fragment>();
		shopFragment = new ShopFragment();
		nearMeFragment = new NearMeFragment();
		taobaokeFragment = new Taobaoke();
		// List order fixes the page positions: 0 is nearMeFragment, 1 is taobaokeFragment, and 2
		// is shopFragment, matching the tab indices that onBackPressed checks.
		fragmentList.add(nearMeFragment);
		fragmentList.add(taobaokeFragment);
		fragmentList.add(shopFragment);
		fm = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.pager);

		// A limit of 4 exceeds the three pages, so every fragment stays attached and keeps its
		// state while off screen.
		viewPager.setOffscreenPageLimit(4);

		SectionsPagerAdapter spa = new SectionsPagerAdapter(fm);
		viewPager.setAdapter(spa);

		bnv.setOnBottomItemClickListener(new BottomNaviView.OnBottomNaviViewClickListener() {

			@Override
			public void onItemClick(int index) {
				currentTabIndex = index;
				switch (index) {
				case 0:
					// Each tab hides both right title-bar buttons, then jumps to its page; passing
					// false skips the swipe animation.
					aq.find(R.id.titlebar_right).gone();
					aq.find(R.id.titlebar_right_img_right).gone();
					viewPager.setCurrentItem(0, false);
					break;
				case 1:
					aq.find(R.id.titlebar_right).gone();
					aq.find(R.id.titlebar_right_img_right).gone();
					viewPager.setCurrentItem(1, false);
					break;
				case 2:
					aq.find(R.id.titlebar_right).gone();
					aq.find(R.id.titlebar_right_img_right).gone();
					viewPager.setCurrentItem(2, false);
					break;
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes update only the bar's selection, not currentTabIndex.
				bnv.setSelection(position);
				switch (position) {
				
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 当前页的网页能后退时先后退网页，否则弹出退出对话框
	@Override
	public void onBackPressed() {
			// Each condition reads as "fragment non-null and onBackWebPage() returned true". For
			// example, on tab 1 with a page to go back to, the method returns without the exit
			// dialog, while tab 0 goes straight to exitApp.
			if (currentTabIndex == 1) {
				if (!(taobaokeFragment == null || !taobaokeFragment.onBackWebPage())) {
					return;
				}
			}else if (currentTabIndex == 2) {
				if (!(shopFragment == null || !shopFragment.onBackWebPage())) {
					return;
				}
			}
			exitApp();
		}

	private boolean isConflict = false;

	public void updateUnreadAddressLable() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (!isConflict) {
		}
		requestUnread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		// nearMeFragment is created in onCreate, so it is non-null here.
		nearMeFragment.refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pages are this screen's own fragments, made anew in onCreate. The fragment manager's
		// copies are left out: restored, they would stand in the pager in place of those fields.
		outState.remove("android:support:fragments");
		// Paired with onRestoreInstanceState, which reads this key back into Global.
		outState.putSerializable("user", Global.getUserInstance());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The cast matches the Serializable stored under "user" in onSaveInstanceState.
		User user = (User) savedInstanceState.getSerializable("user");
		Global.restoreUserInstance(user);
	}

	public void switchChatHistory() {
		bnv.setSelection(0);
	}

	@Override
	public void goTo(final Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void goTo(final Class<? extends Activity> des, final Intent intent) {
		// Sets the target class on the caller's own intent, so extras such as the title and url
		// above travel with it.
		intent.setClass(this, des);
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	// 退出程序
	private void exitApp() {
		// The dialog's exit callback finishes this activity, and its cancel callback opens the
		// store page built from this app's package name.
		new DialogExit(this, R.style.Translucent_NoTitle, new OnExitListener() {
			@Override
			public void onExit() {
				finish();
			}

			@Override
			public void onCancel() {
				// 打开应用商店中本应用的页面
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}).show();
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the same instances made in initFrags, so the fields and the pages stay
			// one set of objects.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Matches the three fragments added to fragmentList; getItem indexes that list
			// directly.
			return 3;
		}
	}

	public void setUnreadMessage() {
		// With no user, the badge is hidden. Otherwise the count comes from SharedPreferences: 0
		// or less hides the badge, 5 shows "5", and 150 is capped at "99+". Each branch checks
		// tvUnread for null first.
		if (Global.getUserInstance() == null) {
			if (tvUnread != null) {
				tvUnread.setVisibility(View.INVISIBLE);
			}
		} else {
			if (tvUnread != null) {
				int unread = SharedPreferencesUtils
						.readUnread(MainActivity.this);
				if (unread > 0) {
					if (unread > 99) {
						tvUnread.setText("99+");
					} else {
						tvUnread.setText("" + unread);
					}

					tvUnread.setVisibility(View.VISIBLE);
				} else {
					tvUnread.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void requestUnread() {
	}
}
