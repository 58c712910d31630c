/*
 * Contract for parsing raw lyric text into a list of timed rows.
 */
package com.obnedor.player;

import java.util.List;

public interface ILrcBuilder {
	List<LrcRow> getLrcRows(String rawLrc);

}
