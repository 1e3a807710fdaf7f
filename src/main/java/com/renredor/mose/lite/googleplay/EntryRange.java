package com.renredor.mose.lite.googleplay;

final class EntryRange
{
	/**
	 * -1 in either offset means it has not been assigned.
	 */
	long startOffset = -1;
	long endOffset = -1;

	EntryRange() {}
}
