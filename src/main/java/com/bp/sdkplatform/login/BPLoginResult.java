/*
 * Holds the server result code and, on success, the parsed user info. Both are fixed in the
 * constructor and have no setters.
 */
package com.bp.sdkplatform.login;

/**
 * 第三方登录结果：result 为服务器返回码，成功（1）时 resultInfo 为登录信息，否则为 null。
 */
public class BPLoginResult {

	private String result;
	private BPLoginResultInfo resultInfo;

	public BPLoginResult(String result, BPLoginResultInfo resultInfo) {
		this.result = result;
		this.resultInfo = resultInfo;
	}

	public String getResult() {
		return result;
	}

	public BPLoginResultInfo getResultInfo() {
		return resultInfo;
	}
}
