/*
 * A plain stand-in for the ads SDK's AdRequest, because that SDK is not available to this build.
 * A request carries nothing: the stand-in ads load without asking anyone.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
