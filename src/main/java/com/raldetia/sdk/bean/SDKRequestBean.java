package com.raldetia.sdk.bean;

import java.util.HashMap;

public class SDKRequestBean extends SDKBean {
	private String userName;
	private String userPw;
	private HashMap<String, String> param;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPw() {
		return userPw;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}

	public HashMap<String, String> getParam() {
		return param;
	}

	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}
}
