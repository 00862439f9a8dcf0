/*
 * Holds an image path with id and type_id; only path can be read back.
 */
package com.renrorio.snly.beans;

public class ImgBean {

	private String id;
	private String path;
	private String type_id;

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
