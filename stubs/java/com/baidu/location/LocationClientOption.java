package com.baidu.location;

/**
 * Stand-in for the location SDK's request options (com.baidu.location.LocationClientOption).
 * Only the scan span and the address type change what the stand-in client does; GPS, coordinate
 * type and POI extras are accepted as the callers set them.
 */
public class LocationClientOption {

	int scanSpan;
	String addrType;

	/** 打开gps：替身总是取设备所有定位源的最后位置 */
	public void setOpenGps(boolean openGps) {
	}

	/** "all" 时结果带地址信息 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** 坐标类型：替身返回设备坐标，不做转换 */
	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒）；小于1000时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
