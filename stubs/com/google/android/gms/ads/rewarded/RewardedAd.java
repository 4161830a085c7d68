// Stand-in for the mobile ads SDK (stubs/, see README): no ad ever loads here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
	public RewardedAd(Context context, String adUnitId) {
	}

	public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show(Activity activity, RewardedAdCallback callback) {
	}
}
