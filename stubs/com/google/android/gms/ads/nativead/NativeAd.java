// Stand-in for Google Mobile Ads' NativeAd (not the real library): a loaded native ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
