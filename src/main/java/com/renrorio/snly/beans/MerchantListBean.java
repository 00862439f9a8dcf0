/*
 * Holds one merchant list row. id, icon, address, company and phone have getters, while
 * platform_id, admin, business_id and intro can only be set.
 */
package com.renrorio.snly.beans;

public class MerchantListBean {

	private String id;
	private String icon;
	private String platform_id;
	private String address;
	private String admin;
	private String business_id;
	private String company;
	private String tel;
	private String intro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
