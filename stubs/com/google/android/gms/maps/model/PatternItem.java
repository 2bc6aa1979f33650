/*
 * A plain stand-in for the maps SDK's PatternItem, because that SDK is not available to this
 * build. One element of a stroke pattern.
 */
package com.google.android.gms.maps.model;

public abstract class PatternItem {

    PatternItem() {
    }
}
