/*
 * Holds message, time and name through getters only, and nothing shown here sets them.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 案例列表的一项：内容、时间与名称。
 */
public class CaseItem {
	private String message;
	private String time;
	private String name;

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

}
