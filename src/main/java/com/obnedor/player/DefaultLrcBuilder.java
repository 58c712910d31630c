package com.obnedor.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lines like "[01:02.50]text" (one or more time tags before the text) into rows ordered by
 * time. Lines with no time tag, such as "[ti:title]", are left out.
 */
public class DefaultLrcBuilder implements ILrcBuilder {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	@Override
	public List<LrcRow> getLrcRows(String rawLrc) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		if (rawLrc == null) {
			return rows;
		}
		for (String line : rawLrc.split("\r?\n")) {
			Matcher m = TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			while (m.find() && m.start() == end) {
				long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
				if (m.group(3) != null) {
					// ".5" is half a second, ".50" too, ".500" as well.
					ms += Math.round(Double.parseDouble("0." + m.group(3)) * 1000);
				}
				times.add(ms);
				end = m.end();
			}
			String text = line.substring(end).trim();
			for (Long t : times) {
				rows.add(new LrcRow(t, text));
			}
		}
		Collections.sort(rows);
		return rows;
	}
}
