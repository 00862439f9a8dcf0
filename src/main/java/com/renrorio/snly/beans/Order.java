/*
 * Serves two levels of cart and order data. A merchant-level Order groups item-level Orders in
 * orderList; ShopcarAdapter reads name and totalPrice from the outer object, and goodsName, price,
 * count, id and isselect from the inner ones. The same class also carries order-record fields such
 * as orderNum, state, pay, freight and address. Numbers are strings, and the cart code treats an
 * empty price or count as 0.
 */
package com.renrorio.snly.beans;

import java.util.List;

public class Order {

	private String id;
	private String time;
	private String orderId;
	/**
	 * A decimal string. ShopcarAdapter adds quantity deltas to it only when it is non-empty and
	 * writes back Double's string form; for example, 10 plus 4.5 gives 14.5, and 10 plus 0 gives
	 * 10.0.
	 */
	private String totalPrice;
	private String e_uid;
	private String tel;
	private String name;
	private String used;
	private String freight;
	private String remark;
	private String address;
	private String pay;
	private String nature;
	private String orderNum;
	private String state;
	private String gid;
	private String uid;
	private String comment;
	private String e_guid;
	private String goodsName;
	/**
	 * The quantity as text; the cart parses it with Integer.parseInt, so it must be empty or a
	 * whole number.
	 */
	private String count;
	private String infoId;
	private String icon;
	/**
	 * The unit price as text; an empty string counts as 0 in the cart, and any other value must
	 * parse as a double.
	 */
	private String price;
	private String className;
	private String claim;
	/**
	 * The cart selection flag, held in memory; ShopcarAdapter sets it from its type argument and
	 * toggles it on tap.
	 */
	private boolean isselect;
	/**
	 * The item entries under a merchant-level Order; the cart adapter requires it to be non-null
	 * for every merchant in its list.
	 */
	private List<Order> orderList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getE_uid() {
		return e_uid;
	}

	public void setE_uid(String e_uid) {
		this.e_uid = e_uid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setE_guid(String e_guid) {
		this.e_guid = e_guid;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClaim() {
		return claim;
	}

	public boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
}
