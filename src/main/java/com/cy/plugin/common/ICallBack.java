/*
 * Callback interface that hands a parsed Json result to its single result method.
 */
package com.cy.plugin.common;

public interface ICallBack {
	/**
	 * 
	 * 解析消息结果回调接口
	 */
	void result(Json json);
}
