/*
 * Holds a city's id, name and coordinates; latitude and longitude are strings and must be parsed
 * before use as numbers.
 */
package com.renrorio.snly.beans;

public class City {

	private String id;
	private String name;
	private String lat;
	private String lon;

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

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
