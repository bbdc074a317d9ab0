package com.cy.garbagecleanup.desktop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.cy.cleanup.R;
import com.cy.common.MyMemoryInfo;
import com.cy.common.St;

/**
 * 一键加速：桌面快捷方式打开，火箭动画，清理后台进程并提示结果
 */
public class AnimationActivity extends Activity {

	private static final String SHORTCUT_KEY = "animshortcut";

	private int clearSize;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (clearSize > 0) {
				St.showToast(AnimationActivity.this,
						String.format(getString(R.string.appwidget_toast), clearSize));
			} else {
				St.showToast(AnimationActivity.this, getString(R.string.phone_state_best));
			}
			finish();
			return false;
		}
	});

	/**
	 * 在桌面添加一键加速快捷方式（只添加一次）
	 */
	public static void initShotCut(Activity activity) {
		if (!St.shareGetBoolean(activity, SHORTCUT_KEY)) {
			return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.widget_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(),
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClass(activity, AnimationActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		activity.sendBroadcast(shortcut);
		St.shareSetBoolean(activity, SHORTCUT_KEY, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animation);
		ImageView rocket = (ImageView) findViewById(R.id.clean_icon);
		rocket.setBackgroundResource(R.drawable.rocket_animation);
		((AnimationDrawable) rocket.getBackground()).start();
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -1);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		rocket.startAnimation(animation);
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearSize = new MyMemoryInfo(AnimationActivity.this).killProcesses();
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}).start();
	}
}
