/*
 * Data holder for one ad entry, a path, a jump URL, a show-once value kept as text and an hour
 * count, read and written only through getters and setters.
 */
package com.renrorio.snly.beans;

public class PlatformAdBean {

	private String name;
	private String path;
	private String jumpurl;
	private String showonce;
	/**
	 * A plain int, so an entry whose hour was never set reads back as 0.
	 */
	private int hour;

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}

	public String getShowonce() {
		return showonce;
	}

	public void setShowonce(String showonce) {
		this.showonce = showonce;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
}
