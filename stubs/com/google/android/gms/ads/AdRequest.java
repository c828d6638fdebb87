/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not served by the registries here).
 * It carries no targeting: a request only asks the stand-in ad service, which never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code an ad listener gets when the service has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
