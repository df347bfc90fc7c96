/*
 * Plain holder for a channel id string and an int language id; unset fields stay null and 0.
 */
package com.bp.sdkplatform.util;

public class BPAppInformation {

	private String channelId;

	private int languageId;
	
	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

}
