/*
 * A bar inflated from a layout, with a clickable left area, a right area and a center title. The
 * constructor reads the styled attributes first and then calls init. init looks up the child
 * views, registers this class as the click listener for both areas, hides the title and the right
 * area, and puts the title attribute into the left text. Clicks on either area go to a
 * TopBarClickListener set by the caller. Two static helpers convert between dp and pixels using
 * the display density.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;

public class TopBar extends RelativeLayout implements View.OnClickListener {

	private String titleStr; // 标题
	private Drawable leftBackground;
	private Drawable rightBackground;

	private String leftText;
	private String rightText;
	private int leftTextColor;
	private int rightTextColor;
	private float titleTextSize;
	private int titleTextColor;

	private TextView leftTextView;
	private TextView rightTextView;
	private TextView title;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;

	private TopBarClickListener topBarClickListener;

	/**
	 * This is the only constructor, so the bar is always built with an attribute set, as when
	 * inflated from XML.
	 */
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TopBar);
		titleStr = ta.getString(R.styleable.TopBar_title);
		leftBackground = ta.getDrawable(R.styleable.TopBar_leftBackground);
		rightBackground = ta.getDrawable(R.styleable.TopBar_rightBackground);
		leftText = ta.getString(R.styleable.TopBar_leftText);
		rightText = ta.getString(R.styleable.TopBar_rightText);
		leftTextColor = ta.getColor(R.styleable.TopBar_leftTextColor, 0);
		rightTextColor = ta.getColor(R.styleable.TopBar_rightTextColor, 0);
		titleTextSize = ta.getFloat(R.styleable.TopBar_titleTextSize, 18);
		titleTextColor = ta.getColor(R.styleable.TopBar_titleTextColor, 0);
		ta.recycle();
		// This must run after the attribute reads, because init uses titleStr.
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.topbar, this);

		leftLayout = (RelativeLayout) findViewById(R.id.topbar_left_rlt);
		rightLayout = (RelativeLayout) findViewById(R.id.topbar_right_rlt);
		leftTextView = (TextView) findViewById(R.id.topbar_left_tv);
		rightTextView = (TextView) findViewById(R.id.topbar_right_tv);

		title = (TextView) findViewById(R.id.topbar_center_tv);

		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		// Both start out GONE; callers reveal them with showTitleBtn and showRightBtn.
		hideTitleBtn();
		hideRightBtn();

		leftTextView.setTextColor(Color.WHITE);
		St.installTextShadow(context, leftTextView);

		// The title attribute goes to the left text view, not to the center title view.
		if (titleStr != null && titleStr.length() > 0) {
			leftTextView.setText(titleStr);
		}
	}

	/**
	 * Null or empty strings are ignored, so these setters cannot clear a label.
	 */
	public void setLeftTextView(String leftTextView) {
		if (leftTextView != null && leftTextView.length() > 0) {
			this.leftTextView.setText(leftTextView);
		}
	}

	public void setRightTextView(String rightTextView) {
		if (rightTextView != null && rightTextView.length() > 0) {
			this.rightTextView.setText(rightTextView);
		}
	}

	public void setTitle(String title) {
		if (title != null && title.length() > 0) {
			this.title.setText(title);
		}
	}

	public void showLeftBtn() {
		// isShown is also false when an ancestor is hidden or the bar is detached. In those cases
		// VISIBLE is set again even if it was already set.
		if (!leftLayout.isShown()) {
			leftLayout.setVisibility(VISIBLE);
		}
	}

	public void hideLeftBtn() {
		if (leftLayout.getVisibility() != View.GONE) {
			leftLayout.setVisibility(View.GONE);
		}
	}

	public void showRightBtn() {
		if (!rightLayout.isShown()) {
			rightLayout.setVisibility(VISIBLE);
		}
	}

	public void hideRightBtn() {
		if (rightLayout.getVisibility() != View.GONE) {
			rightLayout.setVisibility(View.GONE);
		}
	}

	public void showTitleBtn() {
		if (!title.isShown()) {
			title.setVisibility(VISIBLE);
		}
	}

	public void hideTitleBtn() {
		if (title.getVisibility() != View.GONE) {
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored when no listener has been set.
		switch (v.getId()) {
		case R.id.topbar_left_rlt:
			if (topBarClickListener != null) {
				topBarClickListener.leftBtnClick();
			}
			break;
		case R.id.topbar_right_rlt:
			if (topBarClickListener != null) {
				topBarClickListener.rightBtnClick();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 接口监听
	 */
	public void setTopBarClickListener(TopBarClickListener topBarClickListener) {
		this.topBarClickListener = topBarClickListener;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives 23
		// px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way: 45 px at density 1.5 gives 30 dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
