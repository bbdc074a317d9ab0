package com.cy.garbagecleanup.desktop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.service.FlashService;

/**
 * 没有闪光灯的手机用全亮度白屏作手电筒，点击关闭
 */
public class WhiteActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_white);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Overrides brightness only while this window is shown; the system setting is left
		// unchanged.
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(params);
		findViewById(R.id.white_rlt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleared however the screen closes, by tap or by back.
		FlashService.IsOpening = false;
		super.onDestroy();
	}
}
