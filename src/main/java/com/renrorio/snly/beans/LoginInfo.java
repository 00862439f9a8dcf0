/*
 * Holds the logged-in user's id, name, callback, phone and avatar image, plus platform_id and
 * business_id, which can be set but have no getters here.
 */
package com.renrorio.snly.beans;

public class LoginInfo {

	private String id;
	private String name;
	private String callback;
	private String tel;
	private String platform_id;
	private String business_id;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
