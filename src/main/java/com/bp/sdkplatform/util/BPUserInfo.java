/*
 * Process-wide singleton that holds the logged-in user, the game and the location in plain fields;
 * login, config and profile code share it through getInstance. Most strings start as "", but
 * gameId, clientId, channelId and gameVersion start null until set. The game version is read
 * lazily from the package manager and cached. gameId and clientId can be replaced by server config
 * through initGameIds.
 */
package com.bp.sdkplatform.util;

import com.bp.sdkplatform.application.BPApplication;

import org.json.JSONObject;

/**
 * 当前用户与游戏信息（单例），登录、配置和定位结果都存放在这里。
 */
public class BPUserInfo {

	/**
	 * Created on the first getInstance call; no method here clears it, so logout must reset fields
	 * through the setters.
	 */
	private static BPUserInfo mInstance;

	/**
	 * Non-null starting values let callers compare or concatenate before login fills them in.
	 */
	private String uid = "";
	private String nickName = "";
	private String token = "";
	private String userName = "";
	/**
	 * These four start null, so their getters return null until set, e.g. gameId before
	 * initGameIds or setGameId runs.
	 */
	private String gameId;
	private String clientId;
	private String channelId;
	private String macAddress = "";
	private String phone = "";
	private String email = "";
	private String signature = "";
	private String province = "";
	private String city = "";
	private String birthday = "";
	private String gameName = "";
	private String gameIconUrl = "";
	private String gameVersion;
	private String iwyAcc = "";
	private String iwyPwd = "";
	/**
	 * Numeric fields start at 0 or 0.0, and isLogin starts false, until set.
	 */
	private double latitude;
	private double longitude;
	private int languageId;
	private int loginBy;
	private boolean isLogin;

	/**
	 * synchronized so that two threads calling it for the first time create only one instance.
	 */
	public static synchronized BPUserInfo getInstance() {
		if (mInstance == null) {
			mInstance = new BPUserInfo();
		}
		return mInstance;
	}

	/**
	 * 服务器配置里有 gameId / cmsmid 时以配置为准
	 */
	public static void initGameIds(JSONObject config) {
		// An absent key keeps the current value, while a present key, even with an empty value,
		// replaces it.
		if (config.has("gameId")) getInstance().setGameId(config.optString("gameId"));
		if (config.has("cmsmid")) getInstance().setClientId(config.optString("cmsmid"));
	}

	/** 游戏版本号 = 应用的 versionName */
	public String getGameVersion() {
		// Cached after the first successful read; a failure returns "" without caching, so the
		// next call tries again.
		if (gameVersion == null) {
			try {
				BPApplication app = BPApplication.getInstance();
				gameVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return gameVersion;
	}

	/**
	 * Plain accessors with no validation, so null can be stored and returned.
	 */
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getGameId() { return gameId; }
	public void setGameId(String gameId) { this.gameId = gameId; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getChannelId() { return channelId; }
	public void setChannelId(String channelId) { this.channelId = channelId; }
	public String getMacAddress() { return macAddress; }
	public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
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
	public String getGameName() { return gameName; }
	public void setGameName(String gameName) { this.gameName = gameName; }
	public String getGameIconUrl() { return gameIconUrl; }
	public void setGameIconUrl(String gameIconUrl) { this.gameIconUrl = gameIconUrl; }
	public String getIWYAcc() { return iwyAcc; }
	public void setIWYAcc(String iwyAcc) { this.iwyAcc = iwyAcc; }
	public String getIWYPwd() { return iwyPwd; }
	public void setIWYPwd(String iwyPwd) { this.iwyPwd = iwyPwd; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public int getLanguageId() { return languageId; }
	public void setLanguageId(int languageId) { this.languageId = languageId; }
	public int getLoginBy() { return loginBy; }
	public void setLoginBy(int loginBy) { this.loginBy = loginBy; }
	public boolean isLogin() { return isLogin; }
	public void setIsLogin(boolean isLogin) { this.isLogin = isLogin; }
}
