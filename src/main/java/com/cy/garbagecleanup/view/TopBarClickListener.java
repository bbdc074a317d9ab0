package com.cy.garbagecleanup.view;

/**
 * 接口通过TopBar 点击的回调
 */
public interface TopBarClickListener {

	/**
	 * 左侧按钮
	 */
	public void leftBtnClick();


	/**
	 * 右侧按钮
	 */
	public void rightBtnClick();
	
}
