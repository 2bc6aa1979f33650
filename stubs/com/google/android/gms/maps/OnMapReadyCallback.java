/*
 * A plain stand-in for the maps SDK's OnMapReadyCallback, because that SDK is not available to
 * this build.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
