/*
 * Saves and reloads the merchant list under the merchant_list tab of the shared cache table; each
 * save replaces the whole previous list.
 */
package com.renrorio.snly.db;

import android.content.Context;

import com.renrorio.snly.beans.MerchantListBean;

import java.util.List;

// 商家列表的离线数据
public class MerchantSqliteHelper extends CacheSqliteHelper {

	public MerchantSqliteHelper(Context context) {
		super(context);
	}

	public void addMerchantList(List<MerchantListBean> list) {
		save("merchant_list", list);
	}

	public List<MerchantListBean> getMerchantList() {
		return load("merchant_list", MerchantListBean.class);
	}
}
