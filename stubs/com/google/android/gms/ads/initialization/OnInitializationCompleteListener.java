// Stand-in for the mobile ads SDK (stubs/, see README): no ad ever loads here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
