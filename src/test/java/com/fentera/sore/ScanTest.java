package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        Host.reset();
    }

    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    @Test
    public void junkCleanReportsTheCleanedSizeThenOpensTheResult() {
        host.go("/app/seAct", "cleanup", 350f);
        host.run(2500);
        assertEquals("250.0MB garbage have been cleaned", text(R.id.atvContent));
        assertTrue(host.front() instanceof SEActivity);
        host.run(2100);
        LastActivity last = (LastActivity) host.front();
        assertEquals("cleanup", last.status);
        assertEquals(250f, last.cleanSize, 0f);
    }

    @Test
    public void cpuCoolerCoolsDownThenReportsTheTemperatureDrop() {
        host.go("/app/seAct", "cpu", 0f);
        host.run(2300);
        assertEquals("Cooling down...", text(R.id.atvBottomSE));
        assertEquals(View.VISIBLE, host.view(R.id.fsvTemp).getVisibility());
        host.run(4500);
        LastActivity last = (LastActivity) host.front();
        assertEquals("cpu", last.status);
        assertTrue(last.cleanSize >= 40 && last.cleanSize <= 65);
        assertEquals((int) last.cleanSize + "\u2103 has been cool down", text(R.id.atvContent2Last));
    }

    @Test
    public void notificationCleanPlaysTwoAnimationsThenOpensTheResult() {
        host.go("/app/seAct", "noti", 0f);
        host.run(2300);
        assertTrue(((SEActivity) host.front()).getNotiDone());
        host.run(2300);
        assertEquals("noti", ((LastActivity) host.front()).status);
    }

    @Test
    public void alreadyCleanPlaysAndCloses() {
        host.go("/app/seAct", "TYPE_ALREADY_CLEAN", 0f);
        assertEquals("It's already clean!", text(R.id.atvContent));
        host.run(2500);
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void backDuringAScanPausesAndAsksCancelResumesStopLeaves() {
        SEActivity scan = (SEActivity) host.go("/app/seAct", "cleanup", 350f);
        host.run(500);
        MainActivity.Companion.setFirstResume(false);
        scan.onBackPressed();
        host.run(100);
        assertFalse(scan.getAvSE().isAnimating());
        Dialog ask = host.dialog();
        ask.findViewById(R.id.btnCancel).performClick();
        host.run(100);
        assertFalse(ask.isShowing());
        assertTrue(scan.getAvSE().isAnimating());

        scan.onBackPressed();
        host.run(100);
        host.dialog().findViewById(R.id.btnStop).performClick();
        host.run(100);
        assertTrue(host.stack.isEmpty());
        assertTrue(MainActivity.Companion.getFirstResume());
        assertTrue(host.describe().contains("dialog:, Ad"));
    }
}
