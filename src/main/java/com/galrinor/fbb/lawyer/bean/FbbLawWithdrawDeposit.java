/*
 * Holds one withdrawal record: amount, bank account, bank name, status, application time and
 * completion time. All are kept as strings with no parsing or checks.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 提现记录：金额、银行卡号、银行名称、状态、申请时间与到账时间。
 */
public class FbbLawWithdrawDeposit {
	/**
	 * Stored as text, so it must be parsed before any arithmetic.
	 */
	private String amount;
	private String bankAccount;
	private String bankName;
	private String status;
	private String dpstime;
	private String endTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDpstime() {
		return dpstime;
	}

	public void setDpstime(String dpstime) {
		this.dpstime = dpstime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
