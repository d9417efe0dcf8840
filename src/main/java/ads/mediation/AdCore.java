/*
 * Holds the application context and the process-wide ad flags, and drives the ad managers from one
 * place. init must run first. It stores the context, fills the id lists of AdManager and
 * AdManager2 from string arrays, and starts their first loads. isPlayInstall and the show calls
 * rely on that context and those lists. Interstitials pass through AdController's check, and
 * banners go through the shared BannerManager.
 */
package ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.FrameLayout;

import com.fentera.sore.R;

import java.util.Collections;
import java.util.Locale;

/**
 * The ad layer's entry: keeps the context and the flags the managers read, loads the first ads
 * and shows interstitials and banners for the screens.
 */
public class AdCore {

    /**
     * Application context set by init; it stays null until init runs.
     */
    public static Context context = null;

    public static boolean organicInstall = false;
    public static boolean adsEnabled = false;
    public static boolean debugLog = false;
    public static boolean interstitialShowing = false;
    public static int rewardPercent = 50;
    public static int videoPercent = 0;

    public static Context getContext() {
        return context;
    }

    public static boolean isPlayInstall() {
        // Any failure, including a call before init while context is still null, gives false
        // instead of throwing.
        try {
            return "com.android.vending".equals(
                    context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getCountry2() {
        // Locale.ROOT keeps the upper-casing free of the device language's own case rules.
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    public static void logDebug(String msg) {
        if (debugLog) Log.d("AdCore", msg);
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
        organicInstall = AdPrefs.isInstallOrganic(context);
        Analytics.init(context);

        Resources res = context.getResources();
        AdManager manager = AdManager.getInstance();
        // The id lists are filled before any load below, since each load works from them.
        Collections.addAll(manager.interstitialIds, res.getStringArray(R.array.ad_interstitial_ids));
        Collections.addAll(manager.interstitialTestIds, res.getStringArray(R.array.ad_interstitial_test_ids));
        Collections.addAll(manager.bannerIds, res.getStringArray(R.array.ad_banner_ids));
        Collections.addAll(manager.bannerTestIds, res.getStringArray(R.array.ad_banner_test_ids));
        AdManager2 manager2 = AdManager2.getInstance();
        // AdManager2 gets only the interstitial lists here, so init starts no banner load for it.
        manager2.interstitialIds.addAll(manager.interstitialIds);
        manager2.interstitialTestIds.addAll(manager.interstitialTestIds);

        manager.loadInterstitial();
        manager.loadBanner();
        manager2.loadInterstitial();
    }

    public static void showInterstitial(Activity activity, String placement) {
        AdController controller = AdController.getInstance();
        // The show goes ahead only when AdController approves, given whether an interstitial is
        // already showing.
        if (controller.shouldShowAd(interstitialShowing)) {
            controller.showInterstitialFor(activity, placement);
        }
    }

    public static void showBanner(int type, Activity activity, FrameLayout frame) {
        BannerManager banners = BannerManager.getInstance();
        // BannerManager is shared, so the activity and frame set last are the ones the next banner
        // uses.
        banners.activity = activity;
        banners.bannerLayout = frame;
        banners.showBanner();
    }
}
