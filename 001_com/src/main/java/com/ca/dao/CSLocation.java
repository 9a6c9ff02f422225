/*
 * Holds one shared location and has no setters; latitude and longitude are boxed Doubles, so
 * either may be null, and the address is free text.
 */
package com.ca.dao;

// A location sent in a chat.
public class CSLocation {

	private Double lat;
	private Double lng;
	private String address;

	public CSLocation(Double lat, Double lng, String address) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}
}
