/*
 * Holds one consultation request: content, user name, price, call time and portrait URL, all as
 * strings.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 新咨询单：内容、用户名、价格、时间、头像与抢单用的咨询编号。
 */
public class FbbLawConsult {
	private String content;
	private String username;
	private String price;
	private String calltime;
	private String portraitImageUrl;
	/**
	 * Public, with a setter but no getter, so readers use the field directly.
	 */
	public String callLawyerId;
	/**
	 * Public with no accessors, and false until some code sets it.
	 */
	public boolean grabbed;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCalltime() {
		return calltime;
	}

	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}

	public String getPortraitImageUrl() {
		return portraitImageUrl;
	}

	public void setPortraitImageUrl(String portraitImageUrl) {
		this.portraitImageUrl = portraitImageUrl;
	}

	public void setCallLawyerId(String callLawyerId) {
		this.callLawyerId = callLawyerId;
	}
}
