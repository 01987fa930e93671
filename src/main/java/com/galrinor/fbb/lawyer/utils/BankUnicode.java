/*
 * Lists banks as enum constants, each carrying its display name, a numeric string index from 1 to
 * 22 and a short code, with getters and setters.
 */
package com.galrinor.fbb.lawyer.utils;

public enum BankUnicode {
	中国工商银行("中国工商银行", "1", "ICBC"), 中国农业银行("中国农业银行", "2", "ABC"), 中国银行(
			"中国银行", "3", "BOC"), 中国建设银行("中国建设银行", "4", "CCB"), 上海浦东发展银行(
			"上海浦东发展银行", "5", "SPDB"), 兴业银行("兴业银行", "6", "CIB"), 招商银行(
			"招商银行", "7", "CMB"), 平安银行("平安银行", "8", "PAB"), 广东发展银行(
			"广东发展银行", "9", "GDB"), 中国民生银行("中国民生银行", "10", "CMBC"), 华夏银行(
			"华夏银行", "11", "HXB"), 中国光大银行("中国光大银行", "12", "CEB"), 中信银行(
			"中信银行", "13", "CNCB"), 交通银行("交通银行", "14", "BCOM"), 中国农业发展银行(
			"中国农业发展银行", "15", "ADBC"), 中国邮政储蓄银行("中国邮政储蓄银行", "16", "PSBC"), 北京银行(
			"北京银行", "17", "BOB"), 包商银行("包商银行", "18", "BSB"), 宁波银行(
			"宁波银行", "19", "NBCB"), 上海银行("上海银行", "20", "BOS"), 江苏银行(
			"江苏银行", "21", "JSCB"), 渤海银行("渤海银行", "22", "CBHC"),;

	private String name;
	private String index;
	private String value;

	private BankUnicode(String name, String index, String value) {
		this.name = name;
		this.index = index;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setters mutate the single shared constant, so a change is seen by every later use of that
	 * constant.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns a new array of all constants in declaration order.
	 */
	public static BankUnicode[] getTypeValue() {
		BankUnicode[] bankUnicodes = BankUnicode.values();
		return bankUnicodes;
	}
}
