/*
 * Drives the safety and battery lists. It checks row toggles before and after the count-up ends,
 * the selection total, the empty-selection toast and the hand-off to the result screen.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ads.mediation.AdManager;
import ads.mediation.AdManager2;
import app.clean.apps.AppList;
import app.clean.apps.SizeFormatter;

public class ListsTest extends Host {
    /**
     * Scrolling plus one 50 ms frame make sure the row has a view holder before it is clicked.
     */
    private void toggle(int list, int row) {
        RecyclerView rows = view(list);
        rows.scrollToPosition(row);
        run(50);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void safetyCountsUpUnlocksCleanAndRowsMoveTheTotalBothWays() {
        go("/app/seAct", "safety", 0f);
        // 2.5 s brings the safety screen up from the scan, and its list then has six rows.
        run(2500);
        SafetyActivity safety = (SafetyActivity) front();
        assertEquals(6, this.<RecyclerView>view(R.id.rvSafety).getAdapter().getItemCount());
        float total = safety.cleanSize;
        // Before the count-up ends, a click changes nothing and the clean button stays disabled.
        toggle(R.id.rvSafety, 0);
        assertEquals(total, safety.cleanSize, 0f);
        assertFalse(view(R.id.btnCleanSafety).isEnabled());

        // 7.2 s more ends the count-up. The total shows in GB, and the button names it in
        // SizeFormatter's one-place form.
        run(7200);
        assertEquals("GB", text(R.id.atvUnitSafety));
        assertTrue(view(R.id.btnCleanSafety).isEnabled());
        assertEquals("Clean " + SizeFormatter.instance.format(total, false) + " GB", text(R.id.btnCleanSafety));
        toggle(R.id.rvSafety, 0);
        // Unticking the first row lowers the total and brings the selection to five; ticking it
        // again restores both.
        assertTrue(safety.cleanSize < total);
        assertEquals(5, safety.selectedCount);
        assertEquals(SizeFormatter.instance.format(safety.cleanSize, true), text(R.id.fsvSizeSafety));
        toggle(R.id.rvSafety, 0);
        // Adding the size back after subtracting it is float arithmetic, so the total is compared
        // within 0.01.
        assertEquals(total, safety.cleanSize, 0.01f);
        assertEquals(6, safety.selectedCount);

        click(R.id.btnCleanSafety);
        run(4500);
        assertEquals("safety_done", ((LastActivity) front()).status);
    }

    @Test
    public void batteryListsUpToTenUserAppsAndOptimizesOnlyASelection() {
        // Twelve user apps are installed, but the battery list shows at most ten.
        for (int i = 0; i < 12; i++) install("com.user.app" + i, "App " + i, 0);
        AppList.instance.loadInstalledApps();
        go("/app/seAct", "bat", 0f);
        run(2500);
        assertTrue(front() instanceof BatActivity);
        assertEquals(10, this.<RecyclerView>view(R.id.rvBat).getAdapter().getItemCount());
        assertFalse(view(R.id.btnOptimization).isEnabled());
        run(7200);
        assertTrue(view(R.id.btnOptimization).isEnabled());

        // With every row unticked the total reads 0.0, and the button only shows a toast while the
        // screen stays.
        for (int row = 0; row < 10; row++) toggle(R.id.rvBat, row);
        assertEquals("0.0", text(R.id.fsvSizeBat));
        click(R.id.btnOptimization);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Please select one item at least.", toast.getText().toString());
        assertTrue(front() instanceof BatActivity);

        toggle(R.id.rvBat, 3);
        // Ads are sampled just before the click; afterwards at least one of the two managers has
        // given up its interstitial.
        boolean adsReady = AdManager.getInstance().interstitialAd != null && AdManager2.getInstance().interstitialAd != null;
        click(R.id.btnOptimization);
        assertTrue(adsReady);
        assertTrue(AdManager.getInstance().interstitialAd == null || AdManager2.getInstance().interstitialAd == null);
        run(4500);
        assertEquals("bat_done", ((LastActivity) front()).status);
    }
}
