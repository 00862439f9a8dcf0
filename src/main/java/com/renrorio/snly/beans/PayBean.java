/*
 * Holds a name, total price and order number, set only by the constructor, since the class has no
 * setters.
 */
package com.renrorio.snly.beans;

public class PayBean {

	private String name;
	private String totalPrice;
	private String orderNum;

	public PayBean(String name, String totalPrice, String orderNum) {
		this.name = name;
		this.totalPrice = totalPrice;
		this.orderNum = orderNum;
	}

	public String getName() {
		return name;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
