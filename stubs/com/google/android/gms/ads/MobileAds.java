// Stand-in for the Google Mobile Ads SDK's entry point (not served by Maven Central).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new object on each call and ignores the context, unlike the SDK, which returns
        // one shared instance.
        return new RewardedVideoAd();
    }
}
