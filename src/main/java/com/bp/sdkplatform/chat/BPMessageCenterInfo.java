/*
 * Plain bean mirroring one messagecenter row, with every column kept as a String behind a getter
 * and setter and no logic.
 */
package com.bp.sdkplatform.chat;

/**
 * 消息中心的一行(messagecenter表)。
 */
public class BPMessageCenterInfo {

	private String uid;
	private String fid;
	private String nickname;
	private String images;
	private String content;
	/**
	 * BPChatActivity.loadMsgs writes status 1 to the chat row when the chat screen loads.
	 */
	private String status;
	/**
	 * loadMsgs selects rows by this column, with the value 1, together with uid.
	 */
	private String type;
	private String time;
	/**
	 * Held as text, though loadMsgs writes this column as the integer 0.
	 */
	private String count;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
