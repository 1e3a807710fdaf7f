// Stand-in for the Google ads library: its ad size type under its obfuscated name, with the one
// size constant the app passes to AdView.
package com.google.ads;

public final class c {

	public static final c a = new c();

	private c() {
	}
}
