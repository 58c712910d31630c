package com.obnedor.biz;

import java.io.Serializable;

/**
 * One lesson: its name, and the paths of its mp3 and .lrc relative to the lessons folder.
 */
public class Mp3Model implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String lrc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}
}
