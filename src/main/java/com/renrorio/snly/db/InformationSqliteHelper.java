/*
 * Saves and reloads the information categories and the information list, each under its own tab of
 * the shared cache table; the categories use ClassBeans like the goods page but a different tab,
 * so the two never mix.
 */
package com.renrorio.snly.db;

import android.content.Context;

import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.beans.InformationBean;

import java.util.List;

// 资讯分类和资讯列表的离线数据
public class InformationSqliteHelper extends CacheSqliteHelper {

	public InformationSqliteHelper(Context context) {
		super(context);
	}

	public void addInformationClass(List<ClassBeans> list) {
		save("information_class", list);
	}

	public List<ClassBeans> getInformationClass() {
		return load("information_class", ClassBeans.class);
	}

	public void addInformationList(List<InformationBean> list) {
		save("information_list", list);
	}

	public List<InformationBean> getInformationList() {
		return load("information_list", InformationBean.class);
	}
}
