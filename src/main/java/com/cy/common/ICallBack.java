/*
 * Single-method callback that delivers a result as a Json.
 */
package com.cy.common;

public interface ICallBack {

	public void result(Json returnInfoJson);

}
