// Stand-in for the Google ads library (com.google.ads.AdSize): the one size constant the app passes
// to AdView.
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
