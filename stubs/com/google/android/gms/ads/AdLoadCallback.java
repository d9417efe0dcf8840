// Stand-in for Google Mobile Ads' AdLoadCallback (not the real library): load result of a full-screen ad, no-ops by default.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
