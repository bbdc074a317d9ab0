/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves:
 * the dispatch period is accepted and nothing is dispatched. */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}
}
