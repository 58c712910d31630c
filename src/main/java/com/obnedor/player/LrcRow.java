package com.obnedor.player;

/**
 * One line of lyrics and the time, in ms, at which it is sung.
 */
public class LrcRow implements Comparable<LrcRow> {
	public long time;
	public String content;

	public LrcRow(long time, String content) {
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcRow another) {
		return Long.compare(time, another.time);
	}
}
