// Stand-in for Google Mobile Ads' RewardedAd (not the real library): an empty type, only used for a field.
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
