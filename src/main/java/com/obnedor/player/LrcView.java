/*
 * Draws LrcRow lines around a current index and keeps that index in step with playback or a finger
 * drag. seekLrcToTime moves current to the last row whose time has passed, onDraw stacks rows at
 * lineHeight steps around the view's centre, and onTouchEvent shifts current by whole lines while
 * dragFrom is set. Playback seeks are ignored during a drag. Rows must be sorted by time.
 */
package com.obnedor.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Shows the lyrics with the current line centred and marked. Dragging it up or down moves to
 * another line, and letting go tells the listener which line was chosen.
 */
public class LrcView extends View implements ILrcView {
	private List<LrcRow> rows;
	private int current;
	private LrcViewListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineHeight;
	private float downY;
	/**
	 * -1 when no drag is under way; otherwise the index current had when the finger went down.
	 */
	private int dragFrom = -1;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		currentPaint.set(paint);
		currentPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		// Rows are 1.8 text heights apart: 16sp at scaled density 2 gives 32px text and 57.6px
		// rows.
		lineHeight = textSize * 1.8f;
	}

	@Override
	public void setListener(LrcViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setLrc(List<LrcRow> lrc) {
		rows = lrc;
		current = 0;
		invalidate();
	}

	@Override
	public void seekLrcToTime(long timestamp) {
		if (rows == null || rows.isEmpty() || dragFrom >= 0) {
			return;
		}
		int index = 0;
		// Stops at the first row later than timestamp: with times 0, 5000, 9000 and timestamp 6000
		// the index is 1; before the first row it stays 0.
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).time <= timestamp) {
				index = i;
			} else {
				break;
			}
		}
		if (index != current) {
			current = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rows == null) {
			return;
		}
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < rows.size(); i++) {
			float y = centerY + (i - current) * lineHeight;
			if (y > -lineHeight && y < getHeight() + lineHeight) {
				canvas.drawText(rows.get(i).content, x, y, i == current ? currentPaint : paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rows == null || rows.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragFrom = current;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragFrom >= 0) {
				// Dragging up 1.5 lines makes downY larger, rounds to 2 and moves two rows later;
				// the next line clamps to the list.
				int moved = Math.round((downY - event.getY()) / lineHeight);
				current = Math.max(0, Math.min(rows.size() - 1, dragFrom + moved));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean changed = dragFrom >= 0 && current != dragFrom;
			dragFrom = -1;
			if (changed && listener != null) {
				listener.onLrcSeeked(current, rows.get(current));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
