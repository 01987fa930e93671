/*
 * Holds one lawyer post: name, avatar URL, message, time and a list of image URLs.
 */
package com.galrinor.fbb.lawyer.bean;

import java.util.ArrayList;

/**
 * 律师动态：律师名称、头像、动态文字、时间与图片地址列表。
 */
public class LawyerDynamicItem {
	public String name;
	public String imageUrl;
	public String message;
	/**
	 * Public with a getter but no setter, and null until some code assigns it.
	 */
	public ArrayList<String> urlList;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
