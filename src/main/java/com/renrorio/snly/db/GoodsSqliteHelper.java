/*
 * Offline store for the goods page, kept in three tabs of the shared cache table: categories,
 * areas and the goods list. Categories and areas share the ClassBeans type but not a tab, each add
 * replaces that tab's whole contents, and each get returns an empty list when nothing was saved.
 */
package com.renrorio.snly.db;

import android.content.Context;

import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.GoodsListBean;

import java.util.List;

// 商品页(分类、区域、商品列表)的离线数据
public class GoodsSqliteHelper extends CacheSqliteHelper {

	public GoodsSqliteHelper(Context context) {
		super(context);
	}

	public void addGoodsClass(List<ClassBeans> list) {
		save("goods_class", list);
	}

	public void addArea(List<ClassBeans> list) {
		save("goods_area", list);
	}

	public void addGoodsList(List<GoodsListBean> list) {
		save("goods_list", list);
	}

	public List<ClassBeans> getGoodsClass() {
		return load("goods_class", ClassBeans.class);
	}

	public List<ClassBeans> getArea() {
		return load("goods_area", ClassBeans.class);
	}

	public List<GoodsListBean> getGoodsList() {
		return load("goods_list", GoodsListBean.class);
	}
}
