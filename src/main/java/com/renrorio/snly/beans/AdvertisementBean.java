/*
 * Holds one advertisement entry: id, image path, type and title as strings; title can be set but
 * has no getter.
 */
package com.renrorio.snly.beans;

public class AdvertisementBean {

	private String id;
	private String path;
	private String type;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
