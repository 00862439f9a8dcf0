/*
 * Holds one collected entry: id, name, path, type, the combined addr_price and tel_intro fields,
 * and discount and original price, all as strings. isNew has a getter but no setter here, so code
 * outside this class cannot set it through the class's methods.
 */
package com.renrorio.snly.beans;

public class CollectListBean {

	private String id;
	private String name;
	private String addr_price;
	private String path;
	private String tel_intro;
	private String type;
	private String discount;
	private String originalPrice;
	private String isNew;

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

	public String getAddr_price() {
		return addr_price;
	}

	public void setAddr_price(String addr_price) {
		this.addr_price = addr_price;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTel_intro() {
		return tel_intro;
	}

	public void setTel_intro(String tel_intro) {
		this.tel_intro = tel_intro;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getIsNew() {
		return isNew;
	}
}
