/*
 * Draws a 270-degree gauge ring whose filled part animates toward queued target values, with
 * progress kept in tenths of a percent (0 to 1000). toPercent and runAnimation push targets into
 * the queue and store the callbacks. The Handler then moves percent by step every dealyMillis and
 * invalidates, and each onDraw posts another tick. When the queue empties during a started run,
 * mStarted is cleared and the completion runnable runs once, while percentChange runs after every
 * draw.
 */
package com.cy.garbagecleanup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cy.cleanup.R;

import java.util.LinkedList;
import java.util.Queue;

public class RoundStatus extends View {
	private Context _context;
	int percent;
	RectF roundBig;
	Paint paint;
	Paint ballPaint;
	Canvas canvas;
	float _roundWidth;
	float ballRadius;
	float ballCenterX;
	float ballCenterY;
	Queue<Integer> queue = new LinkedList<Integer>();
	Handler mHandler;
	boolean mStarted;
	Runnable runnable;
	Runnable percentChange;

	int roundFrontColor = Color.argb(0xFF, 0xEB, 0xF1, 0xF5);
	int roundBackColor = Color.argb(0xFF, 0x4f, 0x84, 0xaa);

	long dealyMillis = 20;
	int step = 10;
	/**
	 * This is the sweep of the whole gauge. Starting at 135 degrees, measured clockwise from three
	 * o'clock, it leaves the 90-degree gap at the bottom.
	 */
	private float maxRirection = 270;
	private float startRirection = 135;
	int _span;

	public RoundStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RoundStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundStatus(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundStatus);
		_roundWidth = a.getDimension(R.styleable.RoundStatus_round_width, 0);
		_context = context;
		ballRadius = _roundWidth / 2;
		a.recycle();

		// Message 0 is the only tick. While targets remain, each tick steps percent, redraws and
		// reschedules itself; an empty queue stops the rescheduling.
		mHandler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message message) {
				if (message.what == 0) {
					if (canNotChangeAngleByQueue()) {
						if (mStarted) {
							mStarted = false;
							if (runnable != null)
								runnable.run();
						}
					} else {
						if (mStarted) {
							invalidate();
						}
						mHandler.sendEmptyMessageDelayed(0, dealyMillis);
					}
				}
			}
		};
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas _canvas) {
		super.onDraw(_canvas);
		this.canvas = _canvas;
		reDraw();
		if (percentChange != null)
			percentChange.run();
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Adds _span whole percents to the progress and clamps the sum to 0..1000. For example,
	 * percent 455 with span 3 gives 485.
	 */
	private int getSpanedPercent() {
		int p = percent + _span * 10;
		if (p > 1000) {
			p = 1000;
		} else if (p < 0) {
			p = 0;
		}
		return p;
	}

	private void reDraw() {
		if (percent != 0) {
			// Maps tenths onto the 270-degree sweep: percent 500 gives 135 degrees.
			int direction = ((int) maxRirection * percent) / 1000;
			// The bounds and the ball center are taken from the size at the first drawn frame and
			// then reused. Insetting by the stroke width keeps the stroke inside the view.
			if (roundBig == null)
				roundBig = new RectF(_roundWidth, _roundWidth, getWidth()
						- _roundWidth, getHeight() - _roundWidth);
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
			}
			if (ballPaint == null) {
				ballPaint = new Paint();
				ballPaint.setAntiAlias(true);
			}
			if (ballCenterX == 0 || ballCenterY == 0) {
				ballCenterX = getWidth() / 2;
				ballCenterY = getHeight() / 2;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(_roundWidth);

			// 画背景
			paint.setColor(roundBackColor);
			canvas.drawArc(roundBig, startRirection, maxRirection, false, paint);
			drawBall(canvas, roundBackColor, startRirection);
			drawBall(canvas, roundBackColor, startRirection + maxRirection);

			// 画前景
			paint.setColor(roundFrontColor);
			drawBall(canvas, roundFrontColor, startRirection);
			drawBall(canvas, roundFrontColor, startRirection + direction);

			canvas.drawArc(roundBig, startRirection, direction, false, paint);
		}
	}

	private void drawBall(Canvas canvas, int ballColor, float direction) {
		ballPaint.setColor(ballColor);
		
		// Puts the dot on the ring's centerline, using half the size minus the stroke width plus
		// 0.75 px as the radius and converting the angle from degrees to radians.
		float x = ballCenterX + ((ballCenterX - _roundWidth + 0.75f) * (float)Math.cos(direction * 3.14159 / 180));
		float y = ballCenterY + ((ballCenterY - _roundWidth + 0.75f) * (float)Math.sin(direction * 3.14159 / 180));
		RectF oval = new RectF(x - ballRadius, y - ballRadius, x
				+ ballRadius, y + ballRadius);
		canvas.drawArc(oval, 0, 360, true, ballPaint);
	}

	/**
	 * Steps percent toward the queue head without overshooting; with step 1, going from 0 to 455
	 * takes 455 ticks. Reaching the head removes it but still returns false, so the next tick
	 * moves toward the following target. Only an empty queue returns true.
	 */
	private boolean canNotChangeAngleByQueue() {
		if (queue.isEmpty())
			return true;
		Integer toPersent = (Integer) queue.toArray()[0];
		if (percent == toPersent) {
			queue.remove();
			return false;
		}

		if (percent > toPersent)
			percent = percent - step > toPersent ? percent - step : toPersent;
		else
			percent = percent + step < toPersent ? percent + step : toPersent;

		return false;
	}

	public void runAnimation(float endPercent, Runnable _runnable,
			Runnable _percentChange) {
		this.runnable = _runnable;
		this.percentChange = _percentChange;
		// The queue holds 0 and then the end value, so the gauge first runs down to zero and then
		// climbs by one tenth every 300 ms.
		mStarted = true;
		step = 1;
		dealyMillis = 300;
		queue.clear();
		queue.add(0);
		queue.add(formatPercent(endPercent));
	}

	/**
	 * Converts a percentage to tenths with clamping: 45.57 gives 455, 120 gives 1000 and -5 gives
	 * 0.
	 */
	private int formatPercent(float number) {
		if (number * 10 > 1000)
			return 1000;
		else if (number < 0)
			return 0;
		else
			return (int) (number * 10);
	}

	public void setSpan(int span) {
		this._span = span;
	}

	public void toPercent(float _percent, boolean rightNow,
			Runnable _runnable, Runnable _percentChange) {
		this.runnable = _runnable;
		this.percentChange = _percentChange;
		mStarted = true;
		step = 1;
		dealyMillis = 10;
		// rightNow jumps straight to the value and drops pending targets. The value is still
		// queued, so the first tick removes it and the next tick ends the run and calls the
		// runnable. Otherwise the value joins the queue behind earlier targets.
		if (rightNow) {
			percent = formatPercent(_percent);
			queue.clear();
		}
		queue.add(formatPercent(_percent));
		mHandler.sendEmptyMessageDelayed(0, dealyMillis);
	}

	/**
	 * Returns a whole percent including the span offset, truncated, so 485 gives 48.
	 */
	public int getPercent() {
		return getSpanedPercent() / 10;
	}

}
