/*
 * Holds one practice domain: id, name and parent domain id.
 */
package com.galrinor.fbb.lawyer.bean;

/**
 * 专业方向（业务领域）：编号、名称与上级领域编号。
 */
public class ProfessionDirection {
	/**
	 * id has only a setter and lawyerParentDomainId has none.
	 */
	public String id;
	public String name;
	private String lawyerParentDomainId;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLawyerParentDomainId(String lawyerParentDomainId) {
		this.lawyerParentDomainId = lawyerParentDomainId;
	}
}
