/*
 * A plain stand-in for the maps SDK's BitmapDescriptor, because that SDK is not available to this
 * build. It holds nothing; the stand-in map draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
