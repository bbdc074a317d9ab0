/*
 * A RelativeLayout subclass that adds no behaviour; its three constructors pass their arguments
 * straight to the matching RelativeLayout constructors.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 文件描述：拓展类
*/
public class GroupRootView extends RelativeLayout {

	public GroupRootView(Context context) {
		super(context);
	}

	public GroupRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
