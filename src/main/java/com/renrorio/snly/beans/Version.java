/*
 * Data holder for one version record, filled through setters; every field is a String, so the
 * version value is text, not a number.
 */
package com.renrorio.snly.beans;

public class Version {

	private String id;
	private String name;
	private String version;
	private String content;
	private String path;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
