package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ads.mediation.AdManager;
import ads.mediation.AdManager2;
import app.clean.apps.AppList;
import app.clean.apps.SizeFormatter;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        Host.reset();
    }

    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private void toggle(int list, int row) {
        RecyclerView rows = host.view(list);
        rows.scrollToPosition(row);
        host.run(50);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void safetyCountsUpUnlocksCleanAndRowsMoveTheTotalBothWays() {
        host.go("/app/seAct", "safety", 0f);
        host.run(2500);
        SafetyActivity safety = (SafetyActivity) host.front();
        assertEquals(6, host.<RecyclerView>view(R.id.rvSafety).getAdapter().getItemCount());
        float total = safety.cleanSize;
        toggle(R.id.rvSafety, 0);
        assertEquals(total, safety.cleanSize, 0f);
        assertFalse(host.view(R.id.btnCleanSafety).isEnabled());

        host.run(7200);
        assertEquals("GB", text(R.id.atvUnitSafety));
        assertTrue(host.view(R.id.btnCleanSafety).isEnabled());
        assertEquals("Clean " + SizeFormatter.formatDefault(SizeFormatter.instance, total, false, 2, null) + " GB", text(R.id.btnCleanSafety));
        toggle(R.id.rvSafety, 0);
        assertTrue(safety.cleanSize < total);
        assertEquals(5, safety.selectedCount);
        assertEquals(SizeFormatter.instance.format(safety.cleanSize, true), text(R.id.fsvSizeSafety));
        toggle(R.id.rvSafety, 0);
        assertEquals(total, safety.cleanSize, 0.01f);
        assertEquals(6, safety.selectedCount);

        host.click(R.id.btnCleanSafety);
        host.run(4500);
        assertEquals("safety_done", ((LastActivity) host.front()).status);
    }

    @Test
    public void batteryListsUpToTenUserAppsAndOptimizesOnlyASelection() {
        for (int i = 0; i < 12; i++) host.install("com.user.app" + i, "App " + i, 0);
        AppList.instance.loadInstalledApps();
        host.go("/app/seAct", "bat", 0f);
        host.run(2500);
        assertTrue(host.front() instanceof BatActivity);
        assertEquals(10, host.<RecyclerView>view(R.id.rvBat).getAdapter().getItemCount());
        assertFalse(host.view(R.id.btnOptimization).isEnabled());
        host.run(7200);
        assertTrue(host.view(R.id.btnOptimization).isEnabled());

        for (int row = 0; row < 10; row++) toggle(R.id.rvBat, row);
        assertEquals("0.0", text(R.id.fsvSizeBat));
        host.click(R.id.btnOptimization);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Please select one item at least.", toast.getText().toString());
        assertTrue(host.front() instanceof BatActivity);

        toggle(R.id.rvBat, 3);
        boolean adsReady = AdManager.getInstance().interstitialAd != null && AdManager2.getInstance().interstitialAd != null;
        host.click(R.id.btnOptimization);
        assertTrue(adsReady);
        assertTrue(AdManager.getInstance().interstitialAd == null || AdManager2.getInstance().interstitialAd == null);
        host.run(4500);
        assertEquals("bat_done", ((LastActivity) host.front()).status);
    }
}
