/*
 * Holds a bank card's name, code and card id, with getters and setters and no checks.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 银行卡：开户行名称、卡号与卡的编号。
 */
public class BankCard {
	private String bankName;
	private String bankCode;
	private String bankCardId;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}
}
