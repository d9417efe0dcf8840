package ads.mediation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.clad.lib.maskview;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdManager {

    public static AdManager instance = null;

    public static synchronized AdManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdManager();
        }

        return instance;
    }

    public InterstitialAd interstitialAd = null;
    public NativeAd nativeAd = null;
    public RewardedAd rewardedAd = null;

    public AdView bannerView = null;
    public AdView m_PendingBanner = null;
    public static AdSize bannerSize =  AdSize.BANNER;

    public boolean isBannerReady() {

        boolean isReady = bannerView != null;
        if(!isReady) scheduleBannerCooldown();

        if(!canShowAds()) return false;
        return isReady;
    }

    public boolean isInterstitialReady() {

        boolean isReady = interstitialAd != null;

        if(!isReady) scheduleInterstitialCooldown();

        if(!canShowAds()) return false;
        return isReady;
    }

    public boolean isNativeReady() {

        boolean isReady = nativeAd != null;

        if(!isReady) scheduleNativeCooldown();

        if(!canShowAds()) return false;
        return isReady;
    }

    public ArrayList<String> interstitialIds = new ArrayList<String>();
    public ArrayList<String> nativeIds = new ArrayList<String>();
    public ArrayList<String> bannerIds = new ArrayList<String>();
    public ArrayList<String> rewardedIds = new ArrayList<String>();

    public ArrayList<String> interstitialTestIds = new ArrayList<String>();
    public ArrayList<String> nativeTestIds = new ArrayList<String>();
    public ArrayList<String> bannerTestIds = new ArrayList<String>();
    public ArrayList<String> rewardedTestIds = new ArrayList<String>();

    public long lastLoadTime = 0;

    public boolean bannerLoading = false;
    public int interstitialIndex = 0;
    public int nativeIndex = 0;
    public int bannerIndex = 0;
    public int rewardedIndex = 0;

    public int interstitialTestIndex = 0;
    public int nativeTestIndex = 0;
    public int bannerTestIndex = 0;
    public int rewardedTestIndex = 0;

    // Retry/backoff state
    public int interstitialRetries = 0;
    public int nativeRetries = 0;
    public int rewardedRetries = 0;
    public int bannerRetries = 0;

    public boolean paused = false;

    public boolean canShowAds() {
        if(AdCore.isPlayInstall()) return true;
        boolean skip = false;
        if(! AdPrefs.checkDailyReset(AdCore.getContext())) {
            if (AdCore.organicInstall) {
                skip = AdPrefs.getAdClickCount(AdCore.getContext()) >= 4;
            } else {
                skip = AdPrefs.getAdClickCount(AdCore.getContext()) >= 5;

            }
        }

        if(AdCore.organicInstall && AdCore.adsEnabled) return false;

        return !skip;
    }

    public final void scheduleBannerCooldown() {
        if (bannerRetries >= 6) {
            bannerRetries = 0;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    loadBanner();
                }
            }, 60 * 1000);
        }
    }

    public void recordAdClick() {
        if(! AdPrefs.checkDailyReset(AdCore.getContext())) {

            int adClicks = AdPrefs.getAdClickCount(AdCore.getContext());
            ++adClicks;
            AdPrefs.setAdClickCount(AdCore.getContext(),adClicks);

        }

    }

    public final void scheduleInterstitialCooldown() {
        if (interstitialRetries >= 2) {
            interstitialRetries = 0;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    loadInterstitial();
                }
            }, 60 * 1000);
        }
    }

    public final void scheduleNativeCooldown() {
        if (nativeRetries >= 2) {
            nativeRetries = 0;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNative();
                }
            }, 60 * 1000);
        }
    }

    public void showBanner(Activity activity, FrameLayout layout) {
        if(!AdCore.isPlayInstall() && AdCore.getCountry2().contains("CN")) return;
        if (! canShowAds()) return;
        if(bannerView == null) return;
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        layout.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        bannerView = null;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadBanner();
                }
                catch (Throwable e)
                {
                }
            }
        }, 1000);
    }


    public void showInterstitial(Activity activity) {
        if(!AdCore.isPlayInstall() && AdCore.getCountry2().contains("CN")) {
            Analytics.logEvent("cnintmask", new Bundle());
            return;
        }


        if (! canShowAds()) return;
        if(interstitialAd == null) return;

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdClicked() {

                recordAdClick();
                Analytics.logAdEvent("admintclick");
            }

            public void onAdDismissedFullScreenContent() {

                AdCore.interstitialShowing = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadInterstitial();
                        }
                        catch (Throwable e)
                        {

                        }
                    }
                }, 1000);
            }

            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdCore.interstitialShowing = false;
                Analytics.logAdEventWithValue("admintshowfail", adError.toString());
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadInterstitial();
                        }
                        catch (Throwable e)
                        {

                        }

                    }
                }, 1000);
            }

            public void onAdShowedFullScreenContent() {

                AdCore.interstitialShowing = true;
                Analytics.logAdEvent("admintshowsuc");
            }
        });


        if(AdCore.isPlayInstall()) {
            if (! AdCore.debugLog)
            {
                try {
                    interstitialAd.show(activity);
                    interstitialAd = null;
                } catch (Throwable e) {

                }

            }
            else
            {
                try {
                    Intent i = new Intent(AdCore.getContext(), maskview.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                    AdCore.getContext().startActivity(i);
                }
                catch (Throwable e)
                {
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            interstitialAd.show(activity);
                            interstitialAd = null;
                        } catch (Throwable e) {

                        }

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadInterstitial();
                                }
                               catch (Throwable e){

                               }
                            }
                        }, 1000);
                    }
                }, 1000);

            }


            return;
        }

        int random = (int)(Math.random() * 100);
        if (random < AdCore.videoPercent  && ! AdCore.organicInstall)
        {
            try {
                Intent i = new Intent(AdCore.getContext(), maskview.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                AdCore.getContext().startActivity(i);
            } catch (Throwable e) {

            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        interstitialAd.show(activity);
                        interstitialAd = null;
                        Analytics.logAdEvent("admintshowmsk");
                    } catch (Throwable e) {

                    }
                }
            }, 1000);
        }
        else
        {
            try {
                interstitialAd.show(activity);
                interstitialAd = null;
                Analytics.logAdEvent("admintshowslp");
            } catch (Throwable e) {

            }
        }
    }

    public NativeAd takeNativeAd() {
        if(!AdCore.isPlayInstall() && AdCore.getCountry2().contains("CN")) {
            Analytics.logEvent("cnnamask", new Bundle());
            return null;
        }

        if (! canShowAds()) return null;

        if(nativeAd == null) return null;
        NativeAd ad = nativeAd;
        nativeAd = null;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNative();
                }
                catch (Throwable e)
                {

                }
            }
        }, 1000);

        return ad;
    }

    public final void loadBanner() {
        if (! canShowAds()) return;
        String id = nextBannerId();
        if (id.length() > 0) {

            m_PendingBanner = new AdView(AdCore.getContext());
            AdRequest adRequest = new AdRequest.Builder().build();
            m_PendingBanner.setAdSize(bannerSize);
            m_PendingBanner.setAdUnitId(id);
            m_PendingBanner.setAdListener(new AdListener(){
                public void onAdFailedToLoad(LoadAdError adError) {

                    bannerLoading = false;
                    bannerView = null;
                    m_PendingBanner= null;
                    scheduleBannerBackoff();
                }

                public void onAdClicked() {


                }

                public void onAdClosed() {

                }

                public void onAdLoaded() {

                    bannerRetries = 0;
                    if(bannerLoading) {
                        bannerLoading = false;
                        bannerView = m_PendingBanner;
                        m_PendingBanner = null;
                    }
                }

                @Override
                public void onAdOpened() {

                }
            });

            bannerLoading = true;
            m_PendingBanner.loadAd(adRequest);
        }
    }

    public final void loadInterstitial() {
        if (! canShowAds()) return;
        if(interstitialAd != null) return;
        String id = nextInterstitialId();
        if(id.length() > 0) {

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(AdCore.getContext(), id, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    interstitialAd = ad;

                    Analytics.logAdEvent("admintloadsuc");
                    Analytics.logAdEvent("admintloadsuc" + AdController.getInstance().placement);

                    int elapsedSeconds = elapsedSecondsSinceLoad();

                    String timingKey = "admintloadtime_";

                    if (elapsedSeconds <= 25 && elapsedSeconds >= 0) {
                        timingKey = timingKey + elapsedSeconds;
                    } else if (elapsedSeconds < 0) {
                        timingKey = timingKey + "f";
                    } else if (elapsedSeconds > 25 && elapsedSeconds <= 30) {
                        timingKey = timingKey + "25-30";
                    } else if (elapsedSeconds > 30 && elapsedSeconds <= 35) {
                        timingKey = timingKey + "30-35";
                    } else if (elapsedSeconds > 35 && elapsedSeconds <= 40) {
                        timingKey = timingKey + "35-40";
                    } else if (elapsedSeconds > 40 && elapsedSeconds <= 50) {
                        timingKey = timingKey + "40-50";
                    } else if (elapsedSeconds > 50 && elapsedSeconds <= 60) {
                        timingKey = timingKey + "50-60";
                    } else if (elapsedSeconds > 60 && elapsedSeconds <= 70) {
                        timingKey = timingKey + "60-70";
                    } else if (elapsedSeconds > 70 && elapsedSeconds <= 80) {
                        timingKey = timingKey + "70-80";
                    } else if (elapsedSeconds > 80 && elapsedSeconds <= 90) {
                        timingKey = timingKey + "80-90";
                    } else if (elapsedSeconds > 90 && elapsedSeconds <= 100) {
                        timingKey = timingKey + "90-100";
                    } else {
                        timingKey = timingKey + "max";
                    }

                    Analytics.logAdEvent(timingKey);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    interstitialAd = null;
                    scheduleInterstitialRetry();
                    Analytics.logAdEventWithValue("admintloadfail", adError.toString());
                    Analytics.logAdEvent("admintloadfail" + AdController.getInstance().placement);
                }
            });

            Analytics.logAdEvent("admintloadinit");
            Analytics.logAdEvent("admintloadinit" + AdController.getInstance().placement);


            lastLoadTime = (new Date()).getTime();

        }
    }

    public final void loadNative() {
        if (! canShowAds()) return;
        String id = nextNativeId();
        if(id.length() > 0) {

            AdLoader.Builder builder = new AdLoader.Builder(AdCore.getContext(), id);
            AdLoader adLoader = builder.forNativeAd(
                            new NativeAd.OnNativeAdLoadedListener() {

                                public void onNativeAdLoaded(NativeAd ad) {
                                    nativeAd = ad;
                                    Analytics.logAdEvent("admnaloadsuc");

                                }
                            })
                    .withAdListener(
                            new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    nativeAd = null;
                                    scheduleNativeRetry();
                                    Analytics.logAdEventWithValue("admnaloadfail", adError.toString());
                                }
                            })

                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
            Analytics.logAdEvent("admnaloadinit");

        }
    }

    public final void scheduleBannerBackoff() {
        if (bannerRetries >= 6) return;
        bannerRetries++;
        long delayMs = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, bannerRetries)));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, delayMs);
    }

    public final void scheduleInterstitialRetry() {
        if (interstitialRetries >= 2) return;
        interstitialRetries++;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, 15 * 1000);
    }

    public final void scheduleNativeRetry() {

        if (nativeRetries >= 2) return;

                nativeRetries++;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNative();
            }
        }, 15 * 1000);
    }

    public final String nextBannerId() {
        if (AdCore.organicInstall) {

            if (bannerTestIds.size() > 0) {
                if (bannerTestIndex >= bannerTestIds.size()) {
                    bannerTestIndex = 0;
                }

                String value = bannerTestIds.get(bannerTestIndex);
                bannerTestIndex++;
                return value;
            }
        }
        else if (bannerIds.size() > 0) {
            if (bannerIndex >= bannerIds.size()) {
                bannerIndex = 0;
            }

            String value = bannerIds.get(bannerIndex);
            bannerIndex++;
            return value;
        }
        return "";
    }

    public final String nextInterstitialId() {

        if (AdCore.organicInstall) {

            if (interstitialTestIds.size() > 0) {

                if (interstitialTestIndex >= interstitialTestIds.size()) {
                    interstitialTestIndex = 0;
                }

                String value = interstitialTestIds.get(interstitialTestIndex);
                interstitialTestIndex++;
                return value;
            }


        }

        else if (interstitialIds.size() > 0) {

            if (interstitialIndex >= interstitialIds.size()) {
                interstitialIndex = 0;
            }

            String value = interstitialIds.get(interstitialIndex);
            interstitialIndex++;
            return value;
        }

        return "";
    }

    public final int elapsedSecondsSinceLoad() {
        return (int)(((new Date()).getTime() - lastLoadTime) / 1000);
    }

    public final String nextNativeId() {
        if (AdCore.organicInstall) {

            if (nativeTestIds.size() > 0) {
                if (nativeTestIndex >= nativeTestIds.size()) {
                    nativeTestIndex = 0;
                }

                String value = nativeTestIds.get(nativeTestIndex);
                nativeTestIndex++;
                return value;
            }
        }
        else if (nativeIds.size() > 0) {
            if (nativeIndex >= nativeIds.size()) {
                nativeIndex = 0;
            }

            String value = nativeIds.get(nativeIndex);
            nativeIndex++;
            return value;
        }
        return "";
    }
}
