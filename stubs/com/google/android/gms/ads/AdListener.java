/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (an ad service, not served by the registries here).
 * Does nothing by default; subclasses override the events they want.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
