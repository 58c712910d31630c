/*
 * Parses JSON text holding a "data" array of objects into lists, either plain names or Mp3Model
 * entries with name, music URL and lyric URL. Every string read has "%DW%" replaced by a space.
 * Parse errors are swallowed, so callers get whatever entries were built before the failure.
 */
package com.obnedor.util;

import android.util.Log;

import com.obnedor.biz.Mp3Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonPause {
	/**
	 * 解析根目录
	 */
	public ArrayList<String> parseRootDir(String baseOrgStr) {
		ArrayList<String> mArrayList = new ArrayList<String>();
		try {
			JSONObject jsobjs = new JSONObject(baseOrgStr);
			JSONArray jsonObjs = jsobjs.getJSONArray("data");
			for (int j = 0; j < jsonObjs.length(); j++) {
				// A non-object element throws ClassCastException, and a missing "name" key makes
				// getString throw; either ends the loop early.
				JSONObject rootdata = (JSONObject) jsonObjs.opt(j);
				String rootdataname = rootdata.getString("name");
				rootdataname = rootdataname.replaceAll("%DW%", " ");
				mArrayList.add(rootdataname);
			}
		} catch (Exception e) {}
		// An empty list is returned for unparsable text or a missing "data" key.
		return mArrayList;
	}

	/**
	 * 解析路径
	 */
	public ArrayList<Mp3Model> parsePathFile(String baseOrgStr) {
		ArrayList<Mp3Model> mArrayList = new ArrayList<Mp3Model>();
		try {
			JSONObject jsobjs = new JSONObject(baseOrgStr);
			JSONArray jsonObjs = jsobjs.getJSONArray("data");
			for (int j = 0; j < jsonObjs.length(); j++) {
				JSONObject rootdata = (JSONObject) jsonObjs.opt(j);
				Mp3Model mp3Model = new Mp3Model();

				String name = rootdata.getString("name");
				name = name.replaceAll("%DW%", " ");
				String musicUrl = rootdata.getString("musicurl");
				musicUrl = musicUrl.replaceAll("%DW%", " ");
				String lrcUrl = rootdata.getString("lrcurl");
				lrcUrl = lrcUrl.replaceAll("%DW%", " ");

				mp3Model.setName(name);
				mp3Model.setUrl(musicUrl);
				mp3Model.setLrc(lrcUrl);

				mArrayList.add(mp3Model);
			}
		} catch (Exception e) {
			// Logged with an empty tag; the partial list is still returned.
			Log.e("", e.toString());
		}
		return mArrayList;
	}
}
