// Stand-in for the Google Mobile Ads SDK's ad request (not served by Maven Central).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String device_id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
