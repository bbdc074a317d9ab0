/* Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent), which no registry serves:
 * sync() and startFeedbackActivity() only count that they were asked; no activity or resource is needed. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	private int syncCount;
	private int feedbackRequests;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		syncCount++;
	}

	public void startFeedbackActivity() {
		feedbackRequests++;
	}

	public int getSyncCount() {
		return syncCount;
	}

	public int getFeedbackRequests() {
		return feedbackRequests;
	}
}
