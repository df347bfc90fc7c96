/*
 * Turns a third-party login response into a BPLoginResult. The "result" code is always kept, and
 * user fields are read only when it is "1". The Sina and QQ entry points share one parser.
 * Malformed JSON or a missing required key yields null instead of a result.
 */
package com.bp.sdkplatform.util;

import com.bp.sdkplatform.login.BPLoginResult;
import com.bp.sdkplatform.login.BPLoginResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析第三方（新浪微博、QQ、快速登录）登录返回的 json，格式错误时返回 null。
 */
public class BPJsonParser {

	public static BPLoginResult parseSinaLoginResult(String json) {
		return parseLoginResult(json);
	}

	public static BPLoginResult parseQQLoginResult(String json) {
		return parseLoginResult(json);
	}

	private static BPLoginResult parseLoginResult(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.getString("result");
			// A failure code comes back with null info, so callers must check the code before
			// using the info.
			if (!"1".equals(result)) {
				return new BPLoginResult(result, null);
			}
			BPLoginResultInfo info = new BPLoginResultInfo();
			info.setUid(obj.getString("uid"));
			info.setNickname(obj.getString("nickname"));
			info.setPhone(obj.getString("phone"));
			info.setToken(obj.getString("token"));
			info.setUsername(obj.getString("username"));
			info.setGameId(obj.getString("gameId"));
			info.setCmsmid(obj.getString("cmsmid"));
			info.setCsPhone(obj.getString("csPhone"));
			info.setEmail(obj.getString("email"));
			info.setSignature(obj.getString("signature"));
			info.setProvince(obj.getString("province"));
			info.setCity(obj.getString("city"));
			info.setBirthday(obj.getString("birthday"));
			// 只有快速登录返回密码
			info.setPasswd(obj.optString("passwd", null));
			return new BPLoginResult(result, info);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
