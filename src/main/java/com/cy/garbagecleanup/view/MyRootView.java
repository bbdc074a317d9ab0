/*
 * A RelativeLayout base whose measured size comes from two stored dimensions, not from its parent
 * or children. Every constructor calls init to keep the context that onMeasure needs; the setters
 * only store values, so a new size applies from the next measure pass.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 控件根布局
 * 
 */
public class MyRootView extends RelativeLayout {

	protected Context context;

	protected int viewHeight = 150;
	protected int viewWight = 150;

	public MyRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRootView(Context context) {
		super(context);
		init(context);
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public void setViewWight(int viewWight) {
		this.viewWight = viewWight;
	}

	protected void init(Context context) {
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured first by super, then this view's own size is overwritten.
		this.setMeasuredDimension(TopBar.dip2px(context, viewWight), TopBar.dip2px(context, viewHeight));
	}
	
}
