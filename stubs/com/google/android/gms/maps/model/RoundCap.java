/*
 * A plain stand-in for the maps SDK's RoundCap, because that SDK is not available to this build. A
 * rounded line end.
 */
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
    }
}
