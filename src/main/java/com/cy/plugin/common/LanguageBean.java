package com.cy.plugin.common;

/**
 * 语言名称及代码
 */
public class LanguageBean {
	private String l_name;
	private String l_code;

	public LanguageBean(String name, String code) {
		this.l_name = name;
		this.l_code = code;
	}

	public String getL_name() {
		return l_name;
	}

	public String getL_code() {
		return l_code;
	}
}
