/*
 * Inflates a layout holding a seek bar and a text label into this view, then exposes setters for
 * the bar's maximum and progress and the label's text and alignment. Constructors all run init,
 * which fills the fields every setter uses.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;

public class MySeekBarView extends RelativeLayout {

	private SeekBar seekBar;
	private TextView textView;
	private Context mContext;
	
	public MySeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MySeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySeekBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflating with this view as root attaches the layout's children directly to it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.myseekbar_layout, MySeekBarView.this);
		seekBar = (SeekBar) view.findViewById(R.id.myseekbar_seekbar);
		// Default maximum is 100, so progress values read as percentages until setSeekbarMax
		// changes it.
		seekBar.setMax(100);
		textView = (TextView) view.findViewById(R.id.myseekbar_tv);
		setTextViewOrientation(1);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setSeekbarMax(int max){
		seekBar.setMax(max);
	}
	
	public void updataSeekBar(int bfb){
		seekBar.setProgress(bfb);
	}
	
	public void updataText(String str){
		textView.setText(str);
	}
	
	/**
	 * 1-左-默认 0-中 -1右-
	 * @param Orientation
	 */
	public void setTextViewOrientation(int Orientation){
		// Only 0 and -1 are special; any other value, e.g. 2, takes the left branch. Each branch
		// zeroes the opposite padding so switching sides leaves no stale inset.
		if (Orientation==0) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			textView.setPadding(0, 0, 0, 0);
		}else if (Orientation==-1) {
			textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
			textView.setPadding(0, 0, St.Dp2Px(mContext, 17), 0);
		}else {
			textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			textView.setPadding(St.Dp2Px(mContext, 17), 0, 0, 0);
		}
	}
}
