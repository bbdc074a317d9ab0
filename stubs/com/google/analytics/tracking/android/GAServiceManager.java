/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry serves:
 * only remembers the dispatch period it was given; nothing is dispatched. */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	private volatile int localDispatchPeriod = 1800;

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public int getLocalDispatchPeriod() {
		return localDispatchPeriod;
	}
}
