/*
 * Checks the ad layer end to end on a SysActivity screen: which manager's interstitial
 * AdController shows, the daily click cap and its reset, and the load retry schedule. Waits go
 * through Host.run, so load callbacks arrive as the looper clock advances.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ads.mediation.AdCore;
import ads.mediation.AdManager;
import ads.mediation.AdManager2;
import ads.mediation.AdPrefs;

public class AdsTest extends Host {
    private Activity screen() {
        start(new Intent(app, SysActivity.class));
        return front();
    }

    @Test
    public void theControllerShowsTheAdOfWhicheverManagerHoldsOne() {
        Activity screen = screen();
        AdManager first = AdManager.getInstance();
        AdManager2 second = AdManager2.getInstance();
        // With the first manager empty, the show can only come from AdManager2, which gives up its
        // ad and opens a dialog.
        first.interstitialAd = null;
        AdCore.showInterstitial(screen, "only2");
        assertNull(second.interstitialAd);
        assertNotNull(dialog());

        first.loadInterstitial();
        // 100 ms of looper time lets the reload finish before the first manager is asked to show.
        run(100);
        AdCore.showInterstitial(screen, "only1");
        assertNull(first.interstitialAd);

        Dialog last = dialog();
        // Both ads are used up now, so no new dialog appears and the latest dialog is still the
        // same object.
        AdCore.showInterstitial(screen, "none");
        assertSame(last, dialog());
    }

    @Test
    public void adClicksAreCappedPerDayAndTheCountResetsWhenTheDayChanges() {
        Activity screen = screen();
        AdCore.showInterstitial(screen, "click");
        ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(1, AdPrefs.getAdClickCount(app));

        AdManager ads = AdManager.getInstance();
        // Four clicks still allow ads and five block them, while an organic install blocks them
        // even at four.
        AdPrefs.setAdClickCount(app, 4);
        assertTrue(ads.canShowAds());
        AdPrefs.setAdClickCount(app, 5);
        assertFalse(ads.canShowAds());
        AdCore.organicInstall = true;
        AdPrefs.setAdClickCount(app, 4);
        assertFalse(ads.canShowAds());

        // Overwriting that stored value with 0 is how the test brings about the day change.
        // Afterwards ads are allowed again and the click count reads 0.
        app.getSharedPreferences(AdPrefs.PREFS_NAME, 0).edit().putInt("SDKDAYVAL", 0).commit();
        assertTrue(ads.canShowAds());
        assertEquals(0, AdPrefs.getAdClickCount(app));
    }

    @Test
    public void failedLoadsRetryTwiceThenCoolDownAndLoadAgain() {
        AdManager ads = AdManager.getInstance();
        ads.interstitialAd = null;
        ads.interstitialIds.clear();
        ads.interstitialIds.add("malformed-unit-id");
        ads.loadInterstitial();
        run(100);
        // The first failure counts one retry at once. The second comes within the next 30 s, after
        // which the ad stays null and the failure is logged to analytics.
        assertEquals(1, ads.interstitialRetries);
        run(30000);
        assertEquals(2, ads.interstitialRetries);
        assertNull(ads.interstitialAd);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("ad_admintloadfail")));

        assertFalse(ads.isInterstitialReady());
        // With a well-formed id swapped in, 60.1 s covers the cool-down and the next load
        // succeeds.
        ads.interstitialIds.set(0, "ca-app-pub-3940256099942544/1033173712");
        run(60100);
        assertNotNull(ads.interstitialAd);
    }
}
