/*
 * Exercises the home screen opened through ARouter. It covers the junk size it counts up and
 * stores, the banner, the buttons that start scans, the optimal state while a refresh lies ahead,
 * and the rate dialog shown on return from a result.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;

import app.clean.apps.SizeFormatter;

public class HomeTest extends Host {
    private void openHome() {
        ARouter.getInstance().build("/app/main").navigation();
        run(100);
    }

    @Test
    public void homeCountsUpTheJunkSizeStoresItAndShowsTheBanner() {
        openHome();
        // The assertions compare against the figure home stored under CURRENT_CLEAN_SIZE, not
        // against a fixed number.
        float size = SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE");
        assertTrue(size >= 300);
        assertEquals(1, this.<FrameLayout>view(R.id.mainbnbg).getChildCount());
        // 11.5 s lets the count-up finish. The final text equals SizeFormatter's form of the
        // stored size, with GB from 1024 on.
        run(11500);
        assertEquals(SizeFormatter.instance.format(size, true), text(R.id.fsvSizeHome));
        assertEquals(size >= 1024 ? "GB" : "MB", text(R.id.tvUnitHome));
        assertEquals("Junk Files", text(R.id.tvFileSizeHome));
    }

    @Test
    public void buttonsOpenTheScanOfTheirTool() {
        openHome();
        float size = SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE");
        int[] buttons = {R.id.clSpeedHome, R.id.clGarbageHome, R.id.btnHomeClean, R.id.clCPUHome, R.id.clSaHome, R.id.clBatHome, R.id.clNotiHome};
        String[] types = {"speed", "cleanup", "cleanup", "cpu", "safety", "bat", "noti"};
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            // Taking the intent from the shadow application consumes it, so Host never starts the
            // scan and home stays in front for the next button.
            Intent scan = shadowOf(app).getNextStartedActivity();
            assertEquals(SEActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals(types[i], scan.getStringExtra("cleanType"));
            // Only the first three buttons, speed and the two cleanup ones, carry CLEAN_SIZE, and
            // it is compared exactly.
            if (i < 3) assertEquals(size, scan.getFloatExtra("CLEAN_SIZE", 0f), 0f);
        }
    }

    @Test
    public void whileTheRefreshLiesAheadHomeIsOptimalAndButtonsSayAlreadyClean() {
        // A refresh time one minute ahead puts home into its already-clean state.
        SPUtils.getInstance().put("NEXT_REFRESH_TIME", System.currentTimeMillis() + 60000);
        openHome();
        assertEquals("optimal", text(R.id.tvFileSizeHome));
        view(R.id.clSpeedHome).performClick();
        assertEquals("TYPE_ALREADY_CLEAN", shadowOf(app).getNextStartedActivity().getStringExtra("cleanType"));
    }

    private Dialog backFromResult() {
        // A cpu result is opened and left by its back arrow. A dialog counts only if it holds the
        // first star.
        go("/app/last", "cpu", 0f);
        up(R.id.mtbLast);
        Dialog dialog = dialog();
        return dialog != null && dialog.findViewById(R.id.ivStar1) != null ? dialog : null;
    }

    @Test
    public void rateDialogShowsOnceAfterAResultLowStarsCloseHighStarsOpenTheStore() {
        openHome();
        Dialog rate = backFromResult();
        assertNotNull(rate);
        // Three stars close the dialog without sending anything outside the app, and the dialog is
        // not offered a second time.
        rate.findViewById(R.id.ivStar3).performClick();
        run(100);
        assertFalse(rate.isShowing());
        assertTrue(outside.isEmpty());
        assertEquals(null, backFromResult());

        // Clearing HAS_ALREADY_RATE allows the dialog again. Four stars then send a store intent
        // with no component, which Host collects in outside.
        SPUtils.getInstance().put("HAS_ALREADY_RATE", false);
        backFromResult().findViewById(R.id.ivStar4).performClick();
        run(100);
        assertEquals("market://details?id=com.fentera.sore", outside.get(0).getDataString());
        assertEquals("com.android.vending", outside.get(0).getPackage());
    }
}
