package com.cy.garbagecleanup.desktop;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cy.cleanup.R;
import com.cy.common.PhoneSettings;
import com.cy.common.St;
import com.cy.garbagecleanup.AppApkManagerActivity;
import com.cy.garbagecleanup.GroupListActivity;
import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.service.FlashService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.BallView;

/**
 * 浮窗点击后打开的面板：加速球、开关（移动数据、手电筒、屏幕旋转、情景模式）、清理垃圾、软件管理
 */
public class WmActivity extends Activity implements View.OnClickListener, PhoneSettings.IDataServiceException {

	/** 浮窗被点击打开面板（由浮窗服务设置） */
	public static boolean isClickEnable;

	/** 加速球可以再次点击（加速球回升完毕时设置） */
	public static boolean clearIsClickEnalbe = true;

	/** 正在显示的面板 */
	private static WmActivity current;

	private PhoneSettings phoneSettings;

	private BallView ballView;

	private ImageView dataBtn, lightBtn, rotateBtn, ringBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wm);
		current = this;
		phoneSettings = new PhoneSettings(this);
		ballView = (BallView) findViewById(R.id.wm_boost_btn);
		dataBtn = (ImageView) findViewById(R.id.wm_data_btn);
		lightBtn = (ImageView) findViewById(R.id.wm_light_btn);
		rotateBtn = (ImageView) findViewById(R.id.wm_pingmu_btn);
		ringBtn = (ImageView) findViewById(R.id.wm_ring_btn);
		int[] clickIds = { R.id.wm_zhanwei, R.id.wm_boost_btn, R.id.wm_logo_btn, R.id.wm_data_btn, R.id.wm_light_btn,
				R.id.wm_pingmu_btn, R.id.wm_ring_btn, R.id.wm_clear_garbage_llt, R.id.wm_appmanager };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
		updataSwitchViews();
	}

	/** 移动数据状态变化时更新正在显示的面板 */
	public void setDATAState(boolean isOpen) {
		if (current != null) {
			current.dataBtn.setImageResource(isOpen ? R.drawable.wm_btn_deta : R.drawable.wm_btn_deta_off);
		}
	}

	private void updataSwitchViews() {
		setDATAState(phoneSettings.getMobileDataStatus());
		lightBtn.setImageResource(FlashService.IsOpening ? R.drawable.wm_btn_light : R.drawable.wm_btn_light_off);
		rotateBtn.setImageResource(phoneSettings.getScreenDirection() ? R.drawable.wm_btn_roll : R.drawable.wm_btn_roll_off);
		int ring = phoneSettings.getRingMethod();
		ringBtn.setImageResource(ring == AudioManager.RINGER_MODE_NORMAL ? R.drawable.wm_btn_ring
				: ring == AudioManager.RINGER_MODE_VIBRATE ? R.drawable.wm_btn_shake : R.drawable.wm_btn_ring_off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wm_boost_btn:
			if (clearIsClickEnalbe) {
				clearIsClickEnalbe = false;
				ballView.myClick();
			}
			break;
		case R.id.wm_data_btn:
			phoneSettings.setMobileDataStatus(!phoneSettings.getMobileDataStatus());
			break;
		case R.id.wm_light_btn:
			phoneSettings.setShanguang(!FlashService.IsOpening);
			break;
		case R.id.wm_pingmu_btn:
			phoneSettings.setScreenDirection();
			break;
		case R.id.wm_ring_btn:
			phoneSettings.setRingMethod();
			break;
		case R.id.wm_logo_btn:
			startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			break;
		case R.id.wm_clear_garbage_llt:
			startActivity(new Intent(this, GroupListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			break;
		case R.id.wm_appmanager:
			startActivity(new Intent(this, AppApkManagerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			break;
		case R.id.wm_zhanwei:
			finish();
			break;
		}
		updataSwitchViews();
	}

	@Override
	public void showDataServiceExceptionDialog() {
		String msg = St.replaceSourceString(getString(R.string.authorize_exception_message), 0,
				getString(R.string.authorize_exception_data));
		St.showHintWindow(getApplicationContext(), msg);
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		// 关闭面板后浮窗可再次打开面板，并重新显示浮窗
		WindowManagerService.openCount = 0;
		if (isClickEnable) {
			isClickEnable = false;
			WindowManagerService.upDataWm(this);
		}
		super.onDestroy();
	}
}
