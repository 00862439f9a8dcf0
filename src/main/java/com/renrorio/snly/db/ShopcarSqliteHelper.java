/*
 * Keeps the cart's orders under the tab shopcar; each save replaces the whole cart, and any list
 * fields of Order are stored as nested JSON arrays.
 */
package com.renrorio.snly.db;

import android.content.Context;

import com.renrorio.snly.beans.Order;

import java.util.List;

// 购物车(按商家分组的订单及其商品)的离线数据
public class ShopcarSqliteHelper extends CacheSqliteHelper {

	public ShopcarSqliteHelper(Context context) {
		super(context);
	}

	public void addOrderList(List<Order> list) {
		save("shopcar", list);
	}

	public List<Order> getOrder() {
		return load("shopcar", Order.class);
	}
}
