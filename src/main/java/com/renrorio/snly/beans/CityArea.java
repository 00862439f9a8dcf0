/*
 * Pairs a city id with a count string, as held in a category's citylist.
 */
package com.renrorio.snly.beans;

public class CityArea {

	private String cityid;
	private String count;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
