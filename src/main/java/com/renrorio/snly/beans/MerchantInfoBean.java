/*
 * Holds one merchant's detail: company, address, coordinates in a single string, phone, collect
 * flag, details and a list of Comment entries. business_id, icon, platform_id and intro can be set
 * but not read here.
 */
package com.renrorio.snly.beans;

import java.util.List;

public class MerchantInfoBean {

	private String id;
	private String company;
	private String business_id;
	/**
	 * Both coordinates share one string, so a reader must split and parse it in whatever format
	 * the data provides.
	 */
	private String coordinates;
	private String address;
	private String icon;
	private String platform_id;
	private String tel;
	private String collect;
	private String intro;
	private String details;
	/**
	 * Null until set; it uses the same Comment type as GoodsInfoBean.
	 */
	private List<Comment> commentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}
}
