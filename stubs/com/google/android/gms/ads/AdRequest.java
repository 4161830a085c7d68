// Stand-in for the mobile ads SDK (stubs/, see README): no ad ever loads here.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
