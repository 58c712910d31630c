/*
 * Builds a horizontal strip of head images from a GalleryAdapter, optionally led by a
 * ChooseHeadView. Tapping an image opens ImageDetailsActivity at that image's position. On the
 * user's own strip, a long press opens HeadOperationDialog, and a delete goes through the Global
 * application. After a delete succeeds, the image leaves the user's head list and the strip. View
 * ids carry the positions, so they are renumbered after each removal.
 */
package com.tellelin.sns.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.ui.ImageDetailsActivity;
import com.tellelin.sns.Global;
import com.tellelin.sns.entities.HeadImage;
import com.tellelin.sns.entities.User;
import com.tellelin.sns.listeners.HeadOperationListener;

import org.json.JSONObject;

public class HeadGallery extends LinearLayout {

	public HeadGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HeadGallery(Context context) {
		super(context);
	}

	/**
	 * Clears and rebuilds the strip on every call. isMine is unboxed, so it must not be null. The
	 * delete path casts getContext() to BaseActivity and its application to Global.
	 */
	public void setAdapter(final GalleryAdapter adapter,ChooseHeadView chv,final User user,Boolean isMine,ImageView ivHead) {
		removeAllViews();
		if (chv!=null) {
			addView(chv);
		}
			// Walks positions from last to first, so the highest position is added right after
			// chv. With 3 items the order is chv, then ids 3, 2, 1.
			for (int i = adapter.getCount() - 1; i >= 0; i--) {
				// No convert view is passed, so the adapter builds each view fresh.
				View view = adapter.getView(i, null, HeadGallery.this);
				// view id is the adapter position plus one
				view.setId(i+ 1);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getContext(),
								ImageDetailsActivity.class);
						i.putExtra("user", user);
						// Reads the view id at click time rather than i, so the position stays
						// correct after deletes renumber the views.
						i.putExtra("image_position", v.getId() - 1);
						getContext().startActivity(i);
					}
				});
				if (isMine) {
					view.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(final View v) {
							HeadOperationDialog dialog = new HeadOperationDialog(getContext(), R.style.Translucent_NoTitle, adapter.getItem(v.getId()-1), new HeadOperationListener() {

								@Override
								public void onDel(final HeadImage hi) {
									((Global) getContext()
											.getApplicationContext()).deleteHead(
											((BaseActivity) getContext()).getAq(),hi.getId(), new OnResultReturnListener() {
												
												@Override
												public void onFault(Throwable e) {
													
												}
												
												@Override
												public void onError(MAppException e) {
													
												}
												
												@Override
												public void onComplete(
														JSONObject response) {
													((BaseActivity) getContext()).showToast("删除成功");
													// Drops the entry at this view's position from the
													// user's head list, then removes the view from the
													// strip. The images after it move down a position, so
													// their views' ids do too.
													Global.getUserInstance().getHeadlist().remove(v.getId()-1);
													removeView(v);
													for (int c = 0; c < getChildCount(); c++) {
														View child = getChildAt(c);
														// chv is skipped because its id is not a position.
														// Example: with ids 3, 2, 1, deleting id 2 removes
														// list index 1 and turns id 3 into 2. The ids 2 and
														// 1 then match positions 1 and 0 again.
														if (child != chv && child.getId() > v.getId()) {
															child.setId(child.getId() - 1);
														}
													}
												}
											});
								}

								@Override
								public void onApply(HeadImage hi) {
								}
							});
							dialog.show();
							// The long press is consumed, so its release does not also click the
							// image open.
							return true;
						}
					});
				}
				setOrientation(LinearLayout.HORIZONTAL);
				addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
	}

}
