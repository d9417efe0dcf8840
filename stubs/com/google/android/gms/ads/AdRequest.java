// Stand-in for Google Mobile Ads' AdRequest (not the real library): an empty request,
// plus the one shared load rule used by AdView, AdLoader and InterstitialAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdRequest {

    private AdRequest() {
    }

    // Posts the load result on the main looper: a well-formed ad unit id
    // (ca-app-pub-<digits>/<digits>) fills, any other id answers no-fill.
    public static void deliverLoad(String adUnitId, Runnable onFill, Consumer<LoadAdError> onNoFill) {
        boolean fills = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                onFill.run();
            } else {
                onNoFill.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
