package com.cy.plugin.common;

/**
 * Callback contract with two no-argument handlers; implementers must provide both.
 */
public interface OnAlertDialogOkListener {
	public abstract void handleOkClick();
	public abstract void handleDismissClick();
}
