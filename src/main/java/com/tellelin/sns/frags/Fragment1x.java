/*
 * Shows a home fragment with two link tiles and a rotating ad banner fed by a single server
 * request. initViews creates the Handler, wires the tiles, then requests ad data. On success,
 * onComplete stores the ad list and both tile URLs and shows the first ad's district name. It then
 * posts showAds to build the pager and its dots, and calls autoScrollAd to advance the pager every
 * 4000 ms. Touching the pager pauses the auto-scroll, lifting the finger restarts it, and
 * onDestroyView stops it.
 */
package com.tellelin.sns.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chengqiang.celever2005.English8900.R;

import com.adonis.ui.ChildViewPager;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.WebViewActivity;
import com.tellelin.framework.WebViewActivity4;
import com.tellelin.framework.ui.AdImageView;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.sns.Global;
import com.tellelin.sns.acts.MainActivity;
import com.tellelin.sns.adpters.AdViewPagerAdapter;
import com.tellelin.sns.entities.Ad;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1x extends BaseFragment implements android.os.Handler.Callback {

	private ChildViewPager viewpager_ad;
	private LinkedList<Ad> adlist;
	/**
	 * Index of the highlighted dot and of the page the next auto-scroll moves on from; showAds
	 * resets it and onPageSelected updates it.
	 */
	private int ad_currentItem = 0;
	private Handler handler;
	private Runnable autoScrollAdRun;
	private static MainActivity instance;
	private String distname;
	private String business;
	private String official;
	protected boolean isTouched;

	public static MainActivity getInstance() {
		return instance;
	}

	private boolean isInit = false;

	@Override
	protected void initViews(View containerView) {
		// The handler must exist before initAds, because showAds and autoScrollAd post to it;
		// handleMessage returns false, so the handler is used only to run posted runnables.
		handler = new Handler(this);
		init(containerView);

		initAds();
		// Set only after views, tiles and the ad request are all started.
		isInit = true;
	}

	public boolean isInit() {
		return isInit;
	}

	private int index;

	@Override
	protected int getContainerView() {
		return R.layout.frag1x;
	}

	private void init(View containerView) {
		aq.find(R.id.rl_1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tile does nothing until onComplete has stored a non-empty URL.
				if (official == null || official.length() == 0)
					return;
				Intent i = new Intent();
				i.putExtra("url", official);
				i.putExtra("title", "领取2元红包");
				goTo(WebViewActivity.class, i);
			}
		});

		aq.find(R.id.rl_4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (business == null || business.length() == 0)
					return;
				Intent i = new Intent();
				i.putExtra("url", business);
				i.putExtra("title", "一元抢购");
				goTo(WebViewActivity.class, i);
			}
		});
	}

	private void showAds() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// This runs as a posted runnable, so the views are looked up when the message runs
				// rather than when showAds is called. Once the view is destroyed there is nothing
				// to fill.
				if (getView() == null) {
					return;
				}
				viewpager_ad = (ChildViewPager) getView().findViewById(R.id.viewPager);
				ViewGroup group = (ViewGroup) getView().findViewById(R.id.viewGroup);
				group.removeAllViews();
				// One indicator dot per ad, with only the first drawn as focused, matching page 0.
				final ImageView[] tips = new ImageView[adlist.size()];
				for (int i = 0; i < tips.length; i++) {
					ImageView imageView = new ImageView(getActivity());
					// LayoutParams sizes are in pixels, so each dot is 10x10 px with 8 px on every
					// side.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
					lp.setMargins(8, 8, 8, 8);
					imageView.setLayoutParams(lp);
					tips[i] = imageView;
					if (i == 0) {
						tips[i].setImageResource(R.drawable.page_indicator_focused);
					} else {
						tips[i].setImageResource(R.drawable.page_indicator_unfocused);
					}
					group.addView(imageView);
				}
				// Starts tracking at page 0 because the new adapter begins on its first page.
				ad_currentItem = 0;
				LinkedList<AdImageView> templist = new LinkedList<AdImageView>();
				for (int i = 0; i < adlist.size(); i++) {
					final Ad a = adlist.get(i);
					AdImageView adiv = new AdImageView(getActivity(), a.getImg());
					adiv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setClass(aq.getContext(), WebViewActivity4.class);
							i.putExtra("title", "玩乐约伴儿");
							i.putExtra("groupid", a.getGroupid());
							i.putExtra("groupname", a.getDistname());
							i.putExtra("distname", a.getDistname());
							i.putExtra("distimg", a.getDistimg());
							String url = a.getUrl();
							// A null or empty ad URL falls back to Global.URL_NEW_BAI2.
							if (url == null || "".equals(url))
								i.putExtra("url", Global.URL_NEW_BAI2);
							else
								i.putExtra("url", url);

							aq.getContext().startActivity(i);
						}
					});
					templist.add(adiv);
				}
				viewpager_ad.setAdapter(new AdViewPagerAdapter(getActivity(), templist));
				viewpager_ad.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Unfocuses the previous dot and focuses the new one; the modulo keeps the
						// index inside the dots array.
						tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
						tips[position % tips.length].setImageResource(R.drawable.page_indicator_focused);
						ad_currentItem = position;
					}
				});

				viewpager_ad.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any action other than ACTION_UP (down, move, cancel) cancels the pending
						// scroll, and ACTION_UP schedules the next one.
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_UP:
							autoScrollAd();
							break;
						default:
							stopScrollAd();
							break;
						}
						// Returning false leaves the event to the pager, so manual swiping still
						// works.
						return false;

					}

				});
			}
		};
		// Posting defers building the banner until the handler runs this runnable, after the
		// current callback returns.
		handler.post(r);
	}

	private void autoScrollAd() {
		// With no ads, or no view to show them in, there is nothing to scroll.
		if (adlist == null || adlist.size() == 0 || getView() == null) {
			return;
		}
		// The runnable is created once and reused, so stopScrollAd can remove exactly the instance
		// that was posted.
		if (autoScrollAdRun == null) {
			autoScrollAdRun = new Runnable() {
				@Override
				public void run() {
					// Wraps around: with 3 ads and item 2 showing, (2 + 1) % 3 gives 0. It then
					// reschedules itself, so the scroll keeps going until it is removed.
					viewpager_ad.setCurrentItem((ad_currentItem + 1) % adlist.size(), true);
					autoScrollAd();
				}
			};
		}
		// Clearing any pending post first keeps at most one scroll queued, however often this is
		// called.
		stopScrollAd();
		handler.postDelayed(autoScrollAdRun, 4000);
	}

	private void stopScrollAd() {
		if (autoScrollAdRun != null) {
			handler.removeCallbacks(autoScrollAdRun);
		}
	}

	@Override
	public void onDestroyView() {
		// The auto-scroll ends with the pager it drives.
		stopScrollAd();
		super.onDestroyView();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	private void initAds() {
		// Failures are ignored: adlist stays unset, no banner is built, and both tiles stay
		// inactive.
		g.getAdPics(aq, new OnResultReturnListener() {
			@Override
			public void onFault(final Throwable e) {
			}

			@Override
			public void onError(final MAppException e) {
			}

			@Override
			public void onComplete(final JSONObject response) {
				try {
					// getString throws JSONException when a key is missing, which jumps to the
					// catch and skips the name, the banner and the auto-scroll.
					adlist = JsonUtils.parseAdList(response.getString("data"));
					if (adlist != null && adlist.size() > 0) {
						Ad a = adlist.get(0);
						distname = a.getDistname();
					}
					business = response.getString("bus");
					official = response.getString("off");

					if (distname != null) {
						aq.find(R.id.tv_name).text(distname);
					}
					showAds();
					// Safe to call before showAds has run, because its first scroll is delayed
					// 4000 ms and the earlier-posted showAds runnable sets viewpager_ad first.
					autoScrollAd();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
