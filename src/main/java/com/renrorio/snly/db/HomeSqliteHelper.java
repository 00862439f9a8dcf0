/*
 * Keeps the home page's goods list and ad list under separate tabs of the shared cache table; an
 * add replaces that tab's rows, and a get rebuilds them in saved order, or returns an empty list
 * if none were saved.
 */
package com.renrorio.snly.db;

import android.content.Context;

import com.renrorio.snly.beans.AdvertisementBean;
import com.renrorio.snly.beans.GoodsListBean;

import java.util.List;

// 首页商品和广告的离线数据
public class HomeSqliteHelper extends CacheSqliteHelper {

	public HomeSqliteHelper(Context context) {
		super(context);
	}

	public void addGoods(List<GoodsListBean> list) {
		save("home_goods", list);
	}

	public List<GoodsListBean> getGoods() {
		return load("home_goods", GoodsListBean.class);
	}

	public void addAd(List<AdvertisementBean> list) {
		save("home_ad", list);
	}

	public List<AdvertisementBean> getAd() {
		return load("home_ad", AdvertisementBean.class);
	}
}
