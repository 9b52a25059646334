package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener, which can't be had here. No ad server exists, so no
 * ad ever loads and these are never called.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
