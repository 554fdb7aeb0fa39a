// Stand-in for the Google Mobile Ads SDK, kept in stubs/ because the served versions lack these calls.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
