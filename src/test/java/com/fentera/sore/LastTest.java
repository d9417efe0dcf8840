/*
 * Covers the result screen reached through ARouter: what it stores and shows for each clean type,
 * where its cards lead, and what leaving it does.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;

public class LastTest extends Host {
    private String opened(int button) {
        view(button).performClick();
        // Reading the intent from the shadow application consumes it, so the scan never starts and
        // the result screen stays in front.
        return shadowOf(app).getNextStartedActivity().getStringExtra("cleanType");
    }

    @Test
    public void cleanResultPostponesTheRefreshAndLowersTheStoredSizeFlooredAtZero() {
        SPUtils.getInstance().put("CURRENT_CLEAN_SIZE", 800f);
        long before = System.currentTimeMillis();
        go("/app/last", "cleanup", 300f);
        // 800 stored minus the 300 just cleaned leaves 500.
        assertEquals(500f, SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE"), 0f);
        long refresh = SPUtils.getInstance().getLong("NEXT_REFRESH_TIME");
        // The next refresh must fall five minutes (300000 ms) after a moment inside the
        // navigation.
        assertTrue(refresh >= before + 300000 && refresh <= System.currentTimeMillis() + 300000);
        assertTrue(SPUtils.getInstance().getBoolean("ALREADY_GO_TO_LAST"));
        assertEquals("300.0MB has been released.", text(R.id.atvContent2Last));
        assertEquals(1, this.<FrameLayout>view(R.id.lastbnbg).getChildCount());

        go("/app/last", "speed", 1000f);
        // 500 stored minus 1000 would go below zero, so the stored size is floored at 0. The 1000
        // cleaned is reported as "1.0GB".
        assertEquals(0f, SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE"), 0f);
        assertEquals("1.0GB has been released.", text(R.id.atvContent2Last));
    }

    @Test
    public void eachCardOpensItsScanAndTheResultsOwnCardTurnsToSpeedUp() {
        go("/app/last", "cleanup", 10f);
        assertEquals("noti", opened(R.id.btnNotiLast));
        assertEquals("cpu", opened(R.id.btnCPULast));
        assertEquals("safety", opened(R.id.btnSafetyLast));
        assertEquals("bat", opened(R.id.btnBatLast));

        // From a cpu result, the CPU card opens speed instead of cpu, and the headline reports the
        // figure as a temperature drop.
        go("/app/last", "cpu", 50f);
        assertEquals("50\u2103 has been cool down", text(R.id.atvContent2Last));
        assertEquals("speed", opened(R.id.btnCPULast));
    }

    @Test
    public void backShowsAnInterstitialAndMarksHomeForItsBanner() {
        go("/app/last", "noti", 0f);
        // firstResume is cleared first so the test can see the back press set it again.
        MainActivity.Companion.setFirstResume(false);
        up(R.id.mtbLast);
        assertTrue(stack.isEmpty());
        assertTrue(MainActivity.Companion.getFirstResume());
        // After back the task is empty, yet a dialog showing "Ad" is up.
        assertTrue(describe().contains("dialog:, Ad"));
    }

    @Test
    public void sysOpensByExplicitIntentAndItsBackArrowClosesIt() {
        Intent sys = new Intent(app, SysActivity.class);
        // The explicit intent must resolve through the manifest before it is started.
        assertNotNull(app.getPackageManager().resolveActivity(sys, 0));
        start(sys);
        assertTrue(front() instanceof SysActivity);
        up(R.id.mtbSys);
        assertTrue(stack.isEmpty());
    }
}
