/*
 * Holds a header offset and a data offset, both -1 until they are assigned.
 */
package com.renredor.mose.lite.googleplay;

final class EntryRange
{
	long headerOffset = -1;
	long dataOffset = -1;

	EntryRange() {}
}
