/*
 * A plain stand-in for the maps SDK's Gap, because that SDK is not available to this build. A
 * skipped stretch of a stroke pattern.
 */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    /** length is in pixels. */
    public Gap(float length) {
    }
}
