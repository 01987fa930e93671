/*
 * Holds one income row: amount, service type, domain name, display time and user image URL.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 收入明细的一项：金额、服务类型、业务领域、时间与用户头像。
 */
public class IncomeDetailItem {
	private String amount;
	private String serviceType;
	private String childrenDomainName;
	private String showTime;
	/**
	 * Has a setter but no getter here, unlike showTime, so outside code can write it but not read
	 * it.
	 */
	private String time;
	private String userImageUrl;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getChildrenDomainName() {
		return childrenDomainName;
	}

	public void setChildrenDomainName(String childrenDomainName) {
		this.childrenDomainName = childrenDomainName;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
}
