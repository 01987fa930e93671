/*
 * Holds a chat user's name, phone and portrait image URL as plain strings, through getters and
 * setters.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 聊天用户：用户名、手机号与头像地址。
 */
public class FbbChatUser {
	private String userName;
	private String userPhone;
	private String portraitImageUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getPortraitImageUrl() {
		return portraitImageUrl;
	}

	public void setPortraitImageUrl(String portraitImageUrl) {
		this.portraitImageUrl = portraitImageUrl;
	}
}
