/* Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent), which no registry serves:
 * startFeedbackActivity() only counts that it was asked; no activity or resource is needed. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	private int feedbackRequests;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		feedbackRequests++;
	}

	public int getFeedbackRequests() {
		return feedbackRequests;
	}
}
