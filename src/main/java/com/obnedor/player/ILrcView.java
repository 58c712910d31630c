/*
 * Contract for a lyric view that takes rows, follows a playback time and reports rows the user
 * seeks to through a listener.
 */
package com.obnedor.player;

import java.util.List;

public interface ILrcView {

	void setListener(LrcViewListener listener);
	
	void setLrc(List<LrcRow> lrc);
	
	void seekLrcToTime(long timestamp);

	public interface LrcViewListener {
		void onLrcSeeked(int newPostion, LrcRow row);
	}
}
