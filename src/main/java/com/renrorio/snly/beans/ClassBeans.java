/*
 * Holds one category with its name, icon and count, a per-city list of CityArea counts, and nested
 * subclass entries of the same type, forming a category tree; SubAdapter shows subclass names and
 * counts.
 */
package com.renrorio.snly.beans;

import java.util.ArrayList;
import java.util.List;

public class ClassBeans {

	private String id;
	private String name;
	private String count;
	private String icon;
	private ArrayList<CityArea> citylist;
	/**
	 * Children reuse this type, so the tree can be any depth; it may be null, which SubAdapter
	 * treats as an empty list.
	 */
	private List<ClassBeans> subclass;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<CityArea> getCitylist() {
		return citylist;
	}

	public void setCitylist(ArrayList<CityArea> citylist) {
		this.citylist = citylist;
	}

	public List<ClassBeans> getSubclass() {
		return subclass;
	}

	public void setSubclass(List<ClassBeans> subclass) {
		this.subclass = subclass;
	}
}
