/*
 * Plain mutable holder for the user fields returned at login. It is filled through setters and
 * read through getters, with no checks or conversion, and every value, including gameId and
 * birthday, is a string.
 */
package com.bp.sdkplatform.login;

/**
 * 登录成功返回的用户信息（passwd 仅第三方快速登录返回，DES 加密）。
 */
public class BPLoginResultInfo {

	private String uid;
	private String nickname;
	private String phone;
	private String token;
	private String username;
	private String gameId;
	private String cmsmid;
	private String csPhone;
	private String email;
	private String signature;
	private String province;
	private String city;
	private String birthday;
	/**
	 * Kept exactly as it was set; nothing in this class decrypts or changes it.
	 */
	private String passwd;

	/**
	 * Each accessor is a one-liner without null checks, so a field that was never set reads as
	 * null.
	 */
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getGameId() { return gameId; }
	public void setGameId(String gameId) { this.gameId = gameId; }
	public String getCmsmid() { return cmsmid; }
	public void setCmsmid(String cmsmid) { this.cmsmid = cmsmid; }
	public String getCsPhone() { return csPhone; }
	public void setCsPhone(String csPhone) { this.csPhone = csPhone; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getPasswd() { return passwd; }
	public void setPasswd(String passwd) { this.passwd = passwd; }
}
