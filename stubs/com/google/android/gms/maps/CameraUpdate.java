/*
 * A plain stand-in for the maps SDK's CameraUpdate, because that SDK is not available to this
 * build. It holds nothing: the stand-in map has no camera to move.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
