/*
 * Holds the detail of one goods item: text fields such as name, details, company and attribute,
 * price with discount and original price, postage, the collect flag, an e_uid reference and a list
 * of Comment entries. Every value is a string, so numeric fields must be parsed before any
 * arithmetic, and an empty string needs handling like the cart's price helper gives it.
 */
package com.renrorio.snly.beans;

import java.util.List;

public class GoodsInfoBean {

	private String id;
	private String name;
	private String details;
	private String company;
	private String attribute;
	private String tel;
	/**
	 * The collect state is kept as text exactly as set, not as a boolean.
	 */
	private String collect;
	/**
	 * The price is text; parse it before comparing or summing.
	 */
	private String price;
	private String e_uid;
	private String discount;
	private String originalPrice;
	private String nature;
	private String postage;
	private String icon;
	/**
	 * Null until set, so callers must check it before iterating.
	 */
	private List<Comment> commentList;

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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getE_uid() {
		return e_uid;
	}

	public void setE_uid(String e_uid) {
		this.e_uid = e_uid;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}
}
