// Stand-in for the Baidu Location SDK com.baidu.location.LocationClientOption: how to locate (ignored).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
