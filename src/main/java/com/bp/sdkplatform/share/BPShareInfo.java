/*
 * Mutable holder for one post: text, a city, latitude and longitude as strings, and a list of
 * local picture paths. BPShareUtil uploads only the first picture path and sends the coordinates
 * as text.
 */
package com.bp.sdkplatform.share;

import java.util.ArrayList;

/**
 * 分享内容：文字、位置（城市与经纬度）和图片路径
 */
public class BPShareInfo {

	private String content;
	private String city;
	private String latitude;
	private String longitude;
	/**
	 * May be null or contain null entries; BPShareUtil checks for both before uploading.
	 */
	private ArrayList<String> pictures;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
}
