/*
 * Holds one case or order entry as a Serializable object, so it can travel whole in an Intent or
 * Bundle. Every value, including price and the dates and times, is kept as the raw string, with no
 * parsing or checks.
 */
package com.galrinor.fbb.lawyer.bean;

import java.io.Serializable;

/**
 * 案例动态：订单的服务类型、用户与律师信息、内容、时间、价格和状态。
 */
public class FbbCaseInfo implements Serializable {
	private String serviceType;
	private String lawyerName;
	private String address;
	private String userAvatar;
	/**
	 * userPhone, userId, orderDuration, id, lawyerId and childrenDomainName have setters but no
	 * getters here, so outside code can write them but not read them.
	 */
	private String userPhone;
	private String userId;
	private String username;
	private String content;
	private String orderDuration;
	private String orderTime;
	/**
	 * Stored as text, so it must be parsed before any arithmetic or comparison.
	 */
	private String price;
	private String lawyerAvatar;
	private String id;
	private String lawyerId;
	private String childrenDomainName;
	private String orderDate;
	/**
	 * Kept as a raw string, and this class does not limit its values.
	 */
	private String status;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getLawyerName() {
		return lawyerName;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrderDuration(String orderDuration) {
		this.orderDuration = orderDuration;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLawyerAvatar() {
		return lawyerAvatar;
	}

	public void setLawyerAvatar(String lawyerAvatar) {
		this.lawyerAvatar = lawyerAvatar;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public void setChildrenDomainName(String childrenDomainName) {
		this.childrenDomainName = childrenDomainName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
