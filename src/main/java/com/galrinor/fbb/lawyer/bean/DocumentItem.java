/*
 * Holds name, money and message through getters only, and nothing shown here sets them.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 文书列表的一项：名称、价格与说明。
 */
public class DocumentItem {
	private String name;
	private String money;
	private String message;

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getMessage() {
		return message;
	}

}
