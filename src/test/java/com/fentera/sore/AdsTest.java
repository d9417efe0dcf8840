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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ads.mediation.AdCore;
import ads.mediation.AdManager;
import ads.mediation.AdManager2;
import ads.mediation.AdPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        Host.reset();
    }

    private Activity screen() {
        host.start(new Intent(host.app, SysActivity.class));
        return host.front();
    }

    @Test
    public void theControllerShowsTheAdOfWhicheverManagerHoldsOne() {
        Activity screen = screen();
        AdManager first = AdManager.getInstance();
        AdManager2 second = AdManager2.getInstance();
        first.interstitialAd = null;
        AdCore.showInterstitial(screen, "only2");
        assertNull(second.interstitialAd);
        assertNotNull(host.dialog());

        first.loadInterstitial();
        host.run(100);
        AdCore.showInterstitial(screen, "only1");
        assertNull(first.interstitialAd);

        Dialog last = host.dialog();
        AdCore.showInterstitial(screen, "none");
        assertSame(last, host.dialog());
    }

    @Test
    public void adClicksAreCappedPerDayAndTheCountResetsWhenTheDayChanges() {
        Activity screen = screen();
        AdCore.showInterstitial(screen, "click");
        ((ViewGroup) host.dialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(1, AdPrefs.getAdClickCount(host.app));

        AdManager ads = AdManager.getInstance();
        AdPrefs.setAdClickCount(host.app, 4);
        assertTrue(ads.canShowAds());
        AdPrefs.setAdClickCount(host.app, 5);
        assertFalse(ads.canShowAds());
        AdCore.organicInstall = true;
        AdPrefs.setAdClickCount(host.app, 4);
        assertFalse(ads.canShowAds());

        host.app.getSharedPreferences(AdPrefs.PREFS_NAME, 0).edit().putInt("SDKDAYVAL", 0).commit();
        assertTrue(ads.canShowAds());
        assertEquals(0, AdPrefs.getAdClickCount(host.app));
    }

    @Test
    public void failedLoadsRetryTwiceThenCoolDownAndLoadAgain() {
        AdManager ads = AdManager.getInstance();
        ads.interstitialAd = null;
        ads.interstitialIds.clear();
        ads.interstitialIds.add("malformed-unit-id");
        ads.loadInterstitial();
        host.run(100);
        assertEquals(1, ads.interstitialRetries);
        host.run(30000);
        assertEquals(2, ads.interstitialRetries);
        assertNull(ads.interstitialAd);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("ad_admintloadfail")));

        assertFalse(ads.isInterstitialReady());
        ads.interstitialIds.set(0, "ca-app-pub-3940256099942544/1033173712");
        host.run(60100);
        assertNotNull(ads.interstitialAd);
    }
}
