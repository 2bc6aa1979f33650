/*
 * A plain stand-in for the maps SDK's Cap, because that SDK is not available to this build. The
 * shape of a line's end.
 */
package com.google.android.gms.maps.model;

public abstract class Cap {

    Cap() {
    }
}
