/*
 * Holds a lawyer's order as a Serializable object, so it can be passed whole in an Intent or
 * Bundle. All values are strings as received, with no parsing or checks.
 */
package com.galrinor.fbb.lawyer.bean;

import java.io.Serializable;

/**
 * 律师订单：服务类型、金额、用户信息、内容、时间、地址和状态。
 */
public class FbbLawNewOrderForm implements Serializable {
	/**
	 * These five fields are public and also have accessors, except id, which has only a setter.
	 */
	public String serviceType;
	public String amount;
	public String phone;
	public String id;
	public String lawyerId;
	private String orderDuration;
	private String userImageUrl;
	/**
	 * showtime and time are separate fields with their own accessors, and this class keeps them
	 * unrelated.
	 */
	private String showtime;
	private String time;
	private String childrenDomainName;
	private String username;
	private String status;
	private String content;
	private String address;
	/**
	 * Has a setter but no getter here, so outside code can write it but not read it.
	 */
	private String text;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderDuration() {
		return orderDuration;
	}

	public void setOrderDuration(String orderDuration) {
		this.orderDuration = orderDuration;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChildrenDomainName() {
		return childrenDomainName;
	}

	public void setChildrenDomainName(String childrenDomainName) {
		this.childrenDomainName = childrenDomainName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setText(String text) {
		this.text = text;
	}
}
