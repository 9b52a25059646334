package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request, which can't be had here: it carries nothing, as no ad
 * server exists.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
