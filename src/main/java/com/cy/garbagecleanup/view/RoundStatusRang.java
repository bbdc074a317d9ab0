/*
 * Draws a full ring that fills clockwise from twelve o'clock in proportion to a progress value
 * kept in tenths of a percent. toPercent clamps the value, stores it and invalidates. onDraw then
 * paints the background circle and the colored arc, and draws nothing at all while progress is
 * zero.
 */
package com.cy.garbagecleanup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cy.cleanup.R;

public class RoundStatusRang extends View {
	int percent;
	RectF roundBig;
	Paint paint;
	Canvas canvas;
	float _roundWidth;

	int roundFrontColor = Color.argb(0xFF, 0x12, 0x65, 0xF8);
	/**
	 * With alpha 0, the background circle is invisible.
	 */
	int roundBackColor = Color.argb(0x00, 0x96, 0x96, 0x96);

	public RoundStatusRang(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RoundStatusRang(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundStatusRang(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundStatusRang);
		_roundWidth = a.getDimension(R.styleable.RoundStatusRang_roundrang_width, 0);
		a.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas _canvas) {
		super.onDraw(_canvas);
		this.canvas = _canvas;
		reDraw();
	}

	private void reDraw() {
		if (percent != 0) {
			// Maps tenths onto 360 degrees: 250 gives 90, a quarter of the ring.
			int direction = (percent * 360) / 1000;
			// The bounds are taken from the size at the first drawn frame and reused afterwards.
			// Insetting by the stroke width keeps the stroke inside the view.
			if (roundBig == null)
				roundBig = new RectF(_roundWidth, _roundWidth, getWidth()
						- _roundWidth, getHeight() - _roundWidth);
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(_roundWidth);

			// 画背景
			paint.setColor(roundBackColor);
			canvas.drawArc(roundBig, 0, 360, false, paint);

			// 画前景
			paint.setColor(roundFrontColor);
			canvas.drawArc(roundBig, -90, direction, false, paint);
		}
	}

	/**
	 * Converts a percentage to tenths with clamping: 45.57 gives 455, 150 gives 1000 and negatives
	 * give 0.
	 */
	private int formatPercent(float number) {
		if (number * 10 > 1000)
			return 1000;
		else if (number < 0)
			return 0;
		else
			return (int) (number * 10);
	}

	public void toPercent(float _percent) {
		percent = formatPercent(_percent);
		invalidate();
	}

	public int getPercent() {
		// Returns a whole percent, truncated, on the same scale as the 100 from getMax.
		return percent / 10;
	}

	public int getMax() {
		return 100;
	}

}
