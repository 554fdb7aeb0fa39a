// Stand-in for the Google Mobile Ads SDK, kept in stubs/ because the served versions lack these calls.
package com.google.android.gms.ads;

/** The app only receives these in failure callbacks and reads nothing from them. */
public class AdError {
}
