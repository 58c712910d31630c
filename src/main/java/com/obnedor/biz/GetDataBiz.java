/*
 * Fetches the category tree and its mp3 entries, either from a server by HTTP POST or, offline, by
 * listing folders under FileUtil.FILEPATH. The online methods send an action query plus optional
 * parallel name/value arrays and give the response text to JsonPause to parse. The offline methods
 * build the same list shapes from the file system, and return an empty list when the folder does
 * not exist.
 */
package com.obnedor.biz;

import com.obnedor.util.FileUtil;
import com.obnedor.util.HttpUtil;
import com.obnedor.util.JsonPause;

import java.io.File;
import java.util.ArrayList;

public class GetDataBiz {
	private HttpUtil httpUtil = new HttpUtil();
	private JsonPause jsonPause = new JsonPause();

	public ArrayList<String> getRootDir() {
		ArrayList<String> list = new ArrayList<String>();
		String path = "/getres?action=getall";

		// No form fields are sent here, so the action in the path alone selects the full root
		// listing.
		String res = httpUtil.httpPost(path, null, null);
		list = jsonPause.parseRootDir(res);

		return list;
	}

	public ArrayList<String> getChildDirByName(String name) {
		ArrayList<String> list = new ArrayList<String>();
		String path = "/getres?action=getchild";
		String[] pairName = { "name" };
		String[] value = { name };
		String response = httpUtil.httpPost(path, pairName, value);
		// Child listings are parsed with the root parser, so the response must have the same shape
		// as the root listing.
		list = jsonPause.parseRootDir(response);

		return list;
	}

	public ArrayList<Mp3Model> getFileBypath(String name) {
		ArrayList<Mp3Model> list = new ArrayList<Mp3Model>();
		String path = "/getres?action=getallfile";

		String[] pairName = { "name" };
		String[] value = { name };

		String response = httpUtil.httpPost(path, pairName, value);

		list = jsonPause.parsePathFile(response);

		return list;
	}

	public ArrayList<String> getOffLineRootDir() {
		ArrayList<String> list = new ArrayList<String>();
		File filePath = new File(FileUtil.FILEPATH);
		if (filePath.exists()) {
			File[] allroot = filePath.listFiles();
			for (File temp : allroot) {
				// The .temp entry is skipped so it never appears as a category.
				if (!temp.getName().equals(".temp")) {
					list.add(temp.getName());
				}
			}
		}
		return list;
	}

	public ArrayList<String> getOffLineChildDirByName(String name) {
		ArrayList<String> list = new ArrayList<String>();
		// name is appended with no separator, so FILEPATH or name must supply one.
		File filePath = new File(FileUtil.FILEPATH + name);
		if (filePath.exists()) {
			File[] allroot = filePath.listFiles();
			for (File temp : allroot) {
				list.add(temp.getName());
			}
		}
		return list;
	}

	public ArrayList<Mp3Model> getOffFileBypath(String name) {
		ArrayList<Mp3Model> list = new ArrayList<Mp3Model>();
		File filePath = new File(FileUtil.FILEPATH + name);
		if (filePath.exists()) {
			File[] allroot = filePath.listFiles();
			for (File temp : allroot) {
				// A name is kept only if it contains mp3 after the first character: "a.mp3" gives
				// index 2 and is kept, while "mp3list" gives 0 and is dropped.
				if (temp.getName().indexOf("mp3") > 0) {
					Mp3Model m = new Mp3Model();
					m.setName(temp.getName());
					list.add(m);

				}
			}
		}
		return list;
	}
}
