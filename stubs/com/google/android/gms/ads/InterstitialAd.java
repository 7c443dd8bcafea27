// Stand-in for the Google Mobile Ads SDK's interstitial ad (not served by Maven Central): it never loads,
// so isLoaded() is false and every click goes straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String ad_unit_id) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
