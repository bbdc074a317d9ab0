/*
 * Base activity that reports each subclass's onStart and onStop to DataStatistics, after the
 * framework's own handling runs.
 */
package com.cy.garbagecleanup;

import android.app.Activity;

import com.cy.common.DataStatistics;

public class RootActivity extends Activity {
	@Override
	protected void onStart() {
		super.onStart();
		DataStatistics.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DataStatistics.onActivityStop(this);
	}
}
