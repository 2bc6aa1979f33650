/*
 * A plain stand-in for the maps SDK's BitmapDescriptor, because that SDK is not available to this
 * build. It only holds the image it was made from (a bitmap or a drawable resource id); the
 * stand-in map draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap it was made from, or null if made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable resource id it was made from, or 0 if made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
