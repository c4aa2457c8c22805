// Stand-in for the Baidu Location SDK com.baidu.location.BDLocation: one location fix with its address.
package com.baidu.location;

public class BDLocation {
	/**
	 * Lacking setters, latitude and longitude stay 0.0 here, unlike the SDK's BDLocation.
	 */
	private double latitude;
	private double longitude;
	private String city;
	private String district;
	private String street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
