/*
 * Single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package com.cy.plugin;

/**
 * 点击事件监听器
 */
public interface IClickListener {
	abstract void onClick();
}
