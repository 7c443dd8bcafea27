// Stand-in for the Google Mobile Ads SDK's reward (not served by Maven Central).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
