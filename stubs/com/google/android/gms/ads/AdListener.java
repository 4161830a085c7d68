// Stand-in for the mobile ads SDK (stubs/, see README): no ad ever loads here.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
