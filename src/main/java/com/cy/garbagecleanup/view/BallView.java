/*
 * Draws a round gauge and animates it when tapped. dispatchDraw stacks grey discs, a blue pie arc
 * sized by angle, a gradient inner disc and the angle value with a percent sign. myClick runs the
 * clean on a new thread, which works out the memory freed and then steps angle down to zero and
 * back up. The worker posts messages to mHandler, which redraws the view or shows the result
 * toast.
 */
package com.cy.garbagecleanup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cy.cleanup.R;
import com.cy.common.Debug;
import com.cy.common.MyMemoryInfo;
import com.cy.common.St;
import com.cy.garbagecleanup.desktop.WmActivity;
import com.cy.garbagecleanup.service.WindowManagerService;

import java.util.Timer;
import java.util.TimerTask;

/**垃圾清理浮动窗口的球
 * 
*/
public class BallView extends View {

	/**
	 * Shown as a percentage: the arc sweeps angle * 3.6 degrees and the same number is drawn as
	 * text.
	 */
	private int angle = 0;

	private Context context;

	/**
	 * Counts dispatchDraw calls; only the first reads getAngle(), so later frames draw whatever
	 * myClick or setAngle left in angle.
	 */
	private int count;// 计数器

	/**
	 * Memory freed by the last myClick, in the units of St.getTotalMemory(); zero makes message 2
	 * show the best-state text instead of the amount.
	 */
	private int clearSize;// 清理大小
	private MyMemoryInfo myMemoryInfo;

	@SuppressLint("HandlerLeak")
	private Handler mHandler;

	/**
	 * Set false when a clean starts and true again when message 2 is handled, so taps during a
	 * clean are ignored.
	 */
	private boolean BallclickEnable = true;

	private float Bfb;

	/**
	 * Set false by init and by every click after the first, and set back to true by a timer task
	 * 300 seconds after each click.
	 */
	private boolean ballShowToastEnable = true;
	private int ballClickCount;

	public BallView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**设置浮动球的角度
	 * @param angle
	 */
	public void setAngle(int angle) {
		this.angle = angle;
	}

	/* (non-Javadoc)
	 * @see android.view.View#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (canvas == null) {
			canvas = new Canvas();
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		Paint paintbg = new Paint();
		paintbg.setAntiAlias(true);

		/* 球背景 */
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#eff0f2"));
		paint.setStyle(Paint.Style.FILL);// 填充
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2
				- TopBar.dip2px(context, 2), paint);

		/* 球的底层边缘 */
		paint.setColor(Color.parseColor("#eff0f1"));
		paint.setStrokeWidth(2.5f);
		paint.setStyle(Paint.Style.STROKE);// 描边
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2
				- TopBar.dip2px(context, 4.5f), paint);

		/* 球的蒙版 */
		paint.setColor(Color.parseColor("#c9d2df"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2
				- TopBar.dip2px(context,5.5f), paint);

		/* 进度条 */
		paint.setColor(Color.parseColor("#006ab4"));
		RectF oval = new RectF();
		oval.top = TopBar.dip2px(context, 6);
		oval.left = TopBar.dip2px(context, 6);
		oval.right = viewWidth - TopBar.dip2px(context, 6);
		oval.bottom = viewHeight - TopBar.dip2px(context, 6);
		count++;
		if (count == 1) {// 只在第一次计算角度
			angle = getAngle();
		}
		// The sweep starts at -90, the top of the circle, and runs clockwise; angle 80 gives
		// (int)(80 * 3.6) = 288 degrees.
		canvas.drawArc(oval, -90, (int)(angle * 3.6 ), true, paint);

		/**中心的白球，有渐变*/
		Shader mShader = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewWidth,
				new int[] { Color.parseColor("#f6f6f8"), Color.parseColor("#aeb5c4") }, null,
				Shader.TileMode.REPEAT);
		paint.setShader(mShader);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2
				- TopBar.dip2px(context, 9.5f), paint);
		
		
		/**设置文字*/
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TopBar.dip2px(context, 26));
		textPaint.setColor(getResources().getColor(R.color.wm_process_color));
		textPaint.setAntiAlias(true);
		// The number and the smaller percent sign are placed by fixed dp offsets from the centre,
		// 22 dp left and 6 dp right, both with their baseline 8 dp below it.
		canvas.drawText(angle + "", viewWidth / 2 - TopBar.dip2px(context, 22), viewHeight / 2 + TopBar.dip2px(context, 8), textPaint);
		textPaint.setTextSize(TopBar.dip2px(context, 18));
		canvas.drawText("%", viewWidth / 2 + TopBar.dip2px(context, 6), viewHeight / 2 + TopBar.dip2px(context, 8), textPaint);
		
	}

	
	private void init() {
		myMemoryInfo = new MyMemoryInfo(context);
		// Bfb is 80 here, so the else branch runs: Bfb becomes 0.8 and ballShowToastEnable false.
		Bfb = 80f;
		if (Bfb == 100) {
			Bfb = 1f;
			ballShowToastEnable = true;
		} else {
			Bfb = Bfb / 100f;
			ballShowToastEnable = false;
		}
		// Bound to the thread that runs init; the click worker posts 1 to redraw and 2 to show the
		// toast and re-enable clicks.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					invalidate();
					break;
				case 2:
					if (clearSize > 0) {
						String Show = context.getResources().getString(
								R.string.appwidget_toast);
						Show = String.format(Show, St.getMB(clearSize));
						St.showToast(context, Show);
					} else {
						St.showToast(context, getResources().getString(
								R.string.phone_state_best));
					}
					BallclickEnable = true;
					break;
				}
			}
		};
	}

	public void myClick() {
		St.writeLog("myClick");
		new Thread(new Runnable() {
			public void run() {
				Debug.outPutLog("BallclickEnable"+BallclickEnable);
				if (BallclickEnable) {
					Debug.recordStart("ball");
					ballClickCount++;
					if (ballClickCount > 1) {
						ballShowToastEnable = false;
					}
					timer.schedule(new TimerTask() {
						public void run() {
							ballShowToastEnable = true;
						}
					}, 1000 * 300);// 五分钟
					BallclickEnable = false;
					// When shareIsToTime returns false, clearSize is the drop in the cleared
					// percentage applied to total memory; otherwise no processes are killed and
					// clearSize is 0.
					if (St.shareIsToTime(context, "memorypercent") == false) {
						int startPercent = WindowManagerService
								.getClearedP(context);
						myMemoryInfo.killProcesses();
						WindowManagerService.setClearedTime(context);
						int endPercent = WindowManagerService.getClearedP(context);
						// Example: start 70 and end 55 give (15 / 100f) * total, fifteen percent
						// of St.getTotalMemory(), truncated to int.
						clearSize = (int) (((startPercent - endPercent)  / 100f) * St.getTotalMemory());
					} else {
						 clearSize=0;
					}
					// Message 2 is sent before the animation, so clicks can be re-enabled while
					// the loops below are still running.
					mHandler.sendEmptyMessage(2);
					int i = 0;
					i = getAngle();
					// Steps from getAngle() down to 0 inclusive, 10 ms apart; from 80 that is 81
					// redraws.
					while (i >= 0) {
						St.sleep(10);
						angle = i;
						mHandler.sendEmptyMessage(1);
						i--;
					}
					int backangle;
					if (ballShowToastEnable) {// 第一次点
						backangle = getAngle();
					} else {// 第二次点以后
						backangle = getAngle();
					}

					// Rises back to backangle - 1 and sets WmActivity.clearIsClickEnalbe on the
					// last step; if backangle is 0 or less the loop and the flag are skipped.
					for (i = 0; i < backangle; i++) {
						St.sleep(10);
						angle = i;
						mHandler.sendEmptyMessage(1);
						if (i == backangle - 1) {
							WmActivity.clearIsClickEnalbe = true;
						}
					}
				}
			}
		}).start();
	}

	public int getAngle() {
		return WindowManagerService.getClearedP(context);
	}

	Timer timer = new Timer();
}
