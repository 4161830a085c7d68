// Stand-in for the mobile ads SDK (stubs/, see README): no ad ever loads here.
// An empty view where the banner would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
