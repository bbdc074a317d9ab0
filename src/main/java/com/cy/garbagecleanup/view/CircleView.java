/*
 * Draws a ring or a pie that grows over time. startAnimation starts a thread that raises nowAngle
 * step by step and posts message 1, so mHandler redraws on its own thread. dispatchDraw paints a
 * full background circle, then a foreground arc of nowAngle degrees from startAngle. Colours are
 * resource ids, resolved at each draw.
 */
package com.cy.garbagecleanup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.callback.ViewAnimationCallBack;

/**
 * 创建一个可以实现动画的圆形
 */
public class CircleView extends MyRootView {
	/**
	 * Where the foreground arc begins, in canvas degrees; the sweep always starts counting from 0
	 * whatever this is.
	 */
	private int startAngle = 0;// 扇形开始角度
	private int endAngle = 360;// 扇形结束角度
	private int speed = 1;
	private int animationSpeed = 2;// 速度

	private int thickness = 4;// 带空心的扇形圆环的厚度
	private int color_bg = R.color.transparency;// 背景色
	private int color_circle = R.color.white;// 前景色
	/**
	 * True draws filled pie slices with useCenter; false draws stroked rings thickness dp wide.
	 */
	private boolean isUserCenter = false;// 扇形还是圆环，true是扇形

	private int nowAngle;// 当前角度

	private ViewAnimationCallBack animationCallBack;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				invalidate();
				break;

			default:
				break;
			}
		};
	};

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initProperty(int speed, int thickness, int circl_bg_resId,
			int circl_color_resId, boolean isUserCenter) {
		this.speed = speed;
		this.thickness = thickness;
		this.color_bg = circl_bg_resId;
		this.color_circle = circl_color_resId;
		this.isUserCenter = isUserCenter;
	}

	/**开始动画
	 * @param startAngle
	 * @param endAngl
	 */
	public void startAnimation(int startAngle, int endAngl) {
		this.startAngle = startAngle;
		this.endAngle = endAngl;
		new Thread(new Runnable() {
			public void run() {
				// Each pass sleeps animationSpeed ms. Example: endAngle 100 and speed 3 step i
				// through 0, 3 … 99, so the arc stops at 99 degrees, not 100. If endAngle is 0 or
				// less the loop never runs and the callback is never called.
				for (int i = 0; i < endAngle; i += speed) {
					nowAngle = i;
					try {
						Thread.sleep(animationSpeed);
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						St.writeLog("CircleView刷新动画线程出错");
					}
					// Fires once, on the last pass, from the worker thread rather than the UI
					// thread.
					if (i + speed >= endAngle && animationCallBack != null) {
						animationCallBack.AnimationEnd();
					}
				}
			}
		}).start();
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.cy.garbagecleanup.view.MyRootView#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		RectF oval = new RectF();
		oval.top = TopBar.dip2px(context, 5);
		oval.left = TopBar.dip2px(context, 5);
		// viewWight and viewHeight go through dip2px, so they are taken as dp sizes; the oval is
		// inset 5 dp on each side.
		oval.right = TopBar.dip2px(context, viewWight) - TopBar.dip2px(context, 5);
		oval.bottom = TopBar.dip2px(context,viewHeight) - TopBar.dip2px(context, 5);

		Paint bgPaint = new Paint();
		Paint circlePaint = new Paint();

		// When true, the paints keep their default fill style and no stroke width is set.
		if (isUserCenter == false) {//如果不是扇形，就是圆环
			bgPaint.setStyle(Paint.Style.STROKE);// STROKE空心的，fill实心
			circlePaint.setStyle(Paint.Style.STROKE);
			bgPaint.setStrokeWidth(TopBar.dip2px(context, thickness));
			circlePaint.setStrokeWidth(TopBar.dip2px(context, thickness));
		}
		
		bgPaint.setAntiAlias(true);
		circlePaint.setAntiAlias(true);
		bgPaint.setColor(context.getResources().getColor(color_bg));
		circlePaint.setColor(context.getResources().getColor(color_circle));
		canvas.drawArc(oval, 0, 360, isUserCenter, bgPaint);// 背景
		// Example: nowAngle 90 with startAngle -90 draws the quarter from the top to the right.
		canvas.drawArc(oval, startAngle, nowAngle, isUserCenter, circlePaint);// 前景
	}

	/**
	 * Converts a percentage to degrees, truncated: 50 gives 180.
	 */
	public int B2Angle(int b) {
		return (int) (b * 3.6f);
	}

	/**
	 * Converts degrees to a whole percentage, truncated: 90 gives 25, 100 gives 27.
	 */
	public int Angle2Bfb(int angle) {
		return (int) ((Float.valueOf(angle) / 360) * 100);
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public void setEndAngle(int endAngle) {
		this.endAngle = endAngle;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public void setCircl_bg(int circl_bg) {
		this.color_bg = circl_bg;
	}

	public void setCircl_color(int circl_color) {
		this.color_circle = circl_color;
	}

	public void setUserCenter(boolean isUserCenter) {
		this.isUserCenter = isUserCenter;
	}

	public void setAnimationSpeed(int animationSpeed) {
		this.animationSpeed = animationSpeed;
	}

	public void setAnimationCallBack(ViewAnimationCallBack animationCallBack) {
		this.animationCallBack = animationCallBack;
	}
}
