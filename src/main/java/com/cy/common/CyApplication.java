/*
 * Sets up process-wide state once at app start: it applies the saved language, installs the crash
 * handler and error-log database outside debug mode, opens the app-usage database and statistics
 * every time, and resets three tip timers when the stored isfirstrun flag is true.
 */
package com.cy.common;

import android.app.Application;

import com.cy.garbagecleanup.control.LanguageControl;

public class CyApplication extends Application {
	private LanguageControl languageControl;
	@Override
	public void onCreate() {
		super.onCreate();

		switchLanguage();
		// only release mode
		if (!St.getDebugMode(getApplicationContext())) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
			DbErrorLog.init(getApplicationContext());

		}

		DbCleanUp.init(getApplicationContext());
		DataStatistics.init(getApplicationContext());
		// 3 * 24 * 60 is 4320 and 7 * 24 * 60 is 10080, passed in whatever unit St.shareSetToTime
		// expects.
		if (St.shareGetBoolean(getApplicationContext(), "isfirstrun")) {
			// reset
			St.shareSetToTime(this, "lowspace_lasttip",
					3 * 24 * 60);
			St.shareSetToTime(this, "junk_lasttip", 3 * 24 * 60);
			St.shareSetToTime(this, "notoften_lasttip",
					7 * 24 * 60);
		}

	}

	private void switchLanguage(){
		languageControl = new LanguageControl(this);
        String mLanguage = LanguageControl.getCurrentLanguageCode(this);
        languageControl.updataSystemLanguage(mLanguage);
	}

}
