// Stand-in for the Baidu Location SDK com.baidu.location.LocationClientOption: how to locate (kept only).
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private String addrType;

	public LocationClientOption() {
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
