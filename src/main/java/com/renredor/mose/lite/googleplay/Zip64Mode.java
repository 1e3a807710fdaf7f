package com.renredor.mose.lite.googleplay;

/**
 * Policy for when zip64 extensions are used.
 */
enum Zip64Mode
{
    Always, // zip64 extensions will always be used
    Never, // zip64 extensions will never be used
    AsNeeded // zip64 extensions will only be used when needed
}
