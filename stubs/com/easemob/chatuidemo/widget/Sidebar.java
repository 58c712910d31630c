package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.domain.EasemobUser;

/**
 * Stand-in for the chat UI library's index bar (com.easemob.chatuidemo), which no registry
 * serves: the letters A to Z and #; touching one moves the list to the first contact listed under
 * it.
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 1) - step / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int i = (int) (event.getY() / getHeight() * LETTERS.length);
			String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
			ListAdapter adapter = listView.getAdapter();
			for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
				EasemobUser u = (EasemobUser) adapter.getItem(p);
				if (u != null && letter.equals(u.getHeader())) {
					listView.setSelection(p);
					break;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
