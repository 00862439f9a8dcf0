/*
 * Holds one comment's display data (text, poster name, creation time, icon) as plain strings, set
 * and read through accessors with no checks or conversion.
 */
package com.renrorio.snly.beans;

public class Comment {

	private String id;
	private String content;
	private String member_name;
	/**
	 * Creation time stays as the text the setter got; nothing here parses or orders it.
	 */
	private String create_time;
	private String icon;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
