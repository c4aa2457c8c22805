// Stand-in for the Baidu Map SDK com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the address found
// for a coordinate (the app never starts a search).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;
	private AddressComponent addressDetail;

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
	}
}
