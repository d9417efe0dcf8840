package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void firstLaunchShowsWelcomeAndStartNeedsThePolicyTick() {
        host.launch();
        host.run(7000);
        assertEquals(0f, host.view(R.id.btnStart).getAlpha(), 0f);
        host.run(1800);
        View start = host.view(R.id.btnStart);
        assertEquals(1f, start.getAlpha(), 0f);
        assertFalse(start.isEnabled());
        host.view(R.id.acbPolicy).performClick();
        assertTrue(start.isEnabled());
        host.view(R.id.acbPolicy).performClick();
        assertFalse(start.isEnabled());
        host.view(R.id.acbPolicy).performClick();

        host.click(R.id.btnStart);
        assertFalse(SPUtils.getInstance().getBoolean("FIRST_ENTER", true));
        assertTrue(host.front() instanceof MainActivity);
        assertEquals(1, host.stack.size());
        assertTrue(host.describe().contains("dialog:, Ad"));
    }

    @Test
    public void closeIconLeavesWithoutStoringAnything() {
        host.launch();
        host.run(9000);
        host.click(R.id.ivWelcomeClosed);
        assertTrue(host.stack.isEmpty());
        assertFalse(SPUtils.getInstance().contains("FIRST_ENTER"));
    }

    @Test
    public void laterLaunchGoesStraightHomeAfterTheSplash() {
        SPUtils.getInstance().put("FIRST_ENTER", false);
        host.launch();
        host.run(7000);
        assertTrue(host.front() instanceof StartActivity);
        host.run(500);
        assertTrue(host.front() instanceof MainActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void policyTextOpensThePolicyPage() {
        host.launch();
        host.view(R.id.atvPolicy).performClick();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.privacy-site.example/", page.getDataString());
    }
}
