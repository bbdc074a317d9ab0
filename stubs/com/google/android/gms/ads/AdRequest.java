/* Stand-in for AdMob (com.google.android.gms.ads.AdRequest), which no registry serves as a plain jar:
 * an empty request made by AdRequest.Builder. */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
