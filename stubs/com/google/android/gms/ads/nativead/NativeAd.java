// Stand-in for Google Mobile Ads' NativeAd (not the real library): a loaded native ad holding its ad unit id.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private final String adUnitId;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
