/*
 * Plain holder for the about-us reply filled by the parser; the about screen reads content,
 * contact, tel and email, while id and path can only be set.
 */
package com.renrorio.snly.beans;

public class AboatWe {

	private String id;
	private String path;
	private String content;
	private String contact;
	private String tel;
	private String email;

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
