/*
 * Holds one information article: title, content, time, image path, and the isnew and collect
 * flags, all as strings.
 */
package com.renrorio.snly.beans;

public class InformationBean {

	private String id;
	private String content;
	private String title;
	private String time;
	/**
	 * A string flag, so checks must compare the exact text with equals.
	 */
	private String isnew;
	private String path;
	private String collect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}
}
