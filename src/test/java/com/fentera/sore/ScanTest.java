/*
 * Follows each scan type from SEActivity to its result. It checks the reported figures, the timing
 * of each phase, a pause and resume mid-scan, the already-clean case, and the cancel dialog on
 * back.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;

public class ScanTest extends Host {
    @Test
    public void junkCleanReportsTheCleanedSizeThenOpensTheResult() {
        go("/app/seAct", "cleanup", 350f);
        run(2500);
        // A 350 MB junk clean is reported as 250 MB cleaned, and after 2.5 s the scan screen is
        // still in front.
        assertEquals("250.0MB garbage have been cleaned", text(R.id.atvContent));
        assertTrue(front() instanceof SEActivity);
        // 2.1 s more hands over to LastActivity carrying the same 250.
        run(2100);
        LastActivity last = (LastActivity) front();
        assertEquals("cleanup", last.status);
        assertEquals(250f, last.cleanSize, 0f);
    }

    @Test
    public void cpuCoolerCoolsDownThenReportsTheTemperatureDrop() {
        go("/app/seAct", "cpu", 0f);
        run(2300);
        assertEquals("Cooling down...", text(R.id.atvBottomSE));
        assertEquals(View.VISIBLE, view(R.id.fsvTemp).getVisibility());
        run(4500);
        LastActivity last = (LastActivity) front();
        assertEquals("cpu", last.status);
        // The temperature drop falls between 40 and 65, and the result text shows its integer
        // part.
        assertTrue(last.cleanSize >= 40 && last.cleanSize <= 65);
        assertEquals((int) last.cleanSize + "\u2103 has been cool down", text(R.id.atvContent2Last));
    }

    @Test
    public void cpuCoolerLeftAndResumedMidScanStillCoolsDownOnce() {
        go("/app/seAct", "cpu", 0f);
        run(500);
        // Stopping at 500 ms and resuming a second later must still lead to a single result,
        // leaving one activity on the stack.
        stack.getFirst().pause().stop();
        run(1000);
        stack.getFirst().restart().resume();
        run(2300);
        assertEquals("Cooling down...", text(R.id.atvBottomSE));
        run(4500);
        assertEquals("cpu", ((LastActivity) front()).status);
        assertEquals(1, stack.size());
    }

    @Test
    public void notificationCleanPlaysTwoAnimationsThenOpensTheResult() {
        go("/app/seAct", "noti", 0f);
        run(2300);
        // After 2.3 s the first animation is done, and 2.3 s more opens the result.
        assertTrue(((SEActivity) front()).getNotiDone());
        run(2300);
        assertEquals("noti", ((LastActivity) front()).status);
    }

    @Test
    public void alreadyCleanPlaysAndCloses() {
        go("/app/seAct", "TYPE_ALREADY_CLEAN", 0f);
        assertEquals("It's already clean!", text(R.id.atvContent));
        // The already-clean text shows at once, and the screen finishes within 2.5 s, leaving no
        // activity.
        run(2500);
        assertTrue(stack.isEmpty());
    }

    @Test
    public void backDuringAScanPausesAndAsksCancelResumesStopLeaves() {
        SEActivity scan = (SEActivity) go("/app/seAct", "safety", 0f);
        run(500);
        MainActivity.Companion.setFirstResume(false);
        // Back pauses the animation and asks first; Cancel closes the dialog and resumes the
        // animation.
        scan.onBackPressed();
        run(100);
        assertFalse(scan.getAvSE().isAnimating());
        Dialog ask = dialog();
        ask.findViewById(R.id.btnCancel).performClick();
        run(100);
        assertFalse(ask.isShowing());
        assertTrue(scan.getAvSE().isAnimating());

        scan.onBackPressed();
        run(100);
        // Stop finishes the scan, sets firstResume again and shows an ad dialog.
        dialog().findViewById(R.id.btnStop).performClick();
        run(100);
        assertTrue(stack.isEmpty());
        assertTrue(MainActivity.Companion.getFirstResume());
        assertTrue(describe().contains("dialog:, Ad"));
    }
}
