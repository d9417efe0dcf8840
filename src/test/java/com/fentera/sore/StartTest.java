/*
 * Drives StartActivity through the shared Host helpers and checks the start flow. On first launch
 * the start button fades in and is enabled only while the policy box is ticked; starting stores
 * FIRST_ENTER as false and leaves only MainActivity. The close icon finishes everything without
 * storing the key. With FIRST_ENTER already false, the splash hands over to MainActivity between
 * 7000 and 7500 ms and leaves no message 1 queued. The policy text starts an ACTION_VIEW intent
 * for the policy address.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;

import java.lang.reflect.Field;

public class StartTest extends Host {
    @Test
    public void firstLaunchShowsWelcomeAndStartNeedsThePolicyTick() {
        launch();
        run(7000);
        // The button is still fully transparent after 7000 ms and fully opaque 1800 ms later,
        // which pins the fade between those two times.
        assertEquals(0f, view(R.id.btnStart).getAlpha(), 0f);
        run(1800);
        View start = view(R.id.btnStart);
        assertEquals(1f, start.getAlpha(), 0f);
        assertFalse(start.isEnabled());
        view(R.id.acbPolicy).performClick();
        assertTrue(start.isEnabled());
        view(R.id.acbPolicy).performClick();
        assertFalse(start.isEnabled());
        // The third click ticks the box again, so the start button is enabled for the click below.
        view(R.id.acbPolicy).performClick();

        click(R.id.btnStart);
        assertFalse(SPUtils.getInstance().getBoolean("FIRST_ENTER", true));
        assertTrue(front() instanceof MainActivity);
        assertEquals(1, stack.size());
        // After the switch, describe() must report a dialog whose texts include "Ad".
        assertTrue(describe().contains("dialog:, Ad"));
    }

    @Test
    public void closeIconLeavesWithoutStoringAnything() {
        launch();
        run(9000);
        click(R.id.ivWelcomeClosed);
        assertTrue(stack.isEmpty());
        assertFalse(SPUtils.getInstance().contains("FIRST_ENTER"));
    }

    @Test
    public void laterLaunchGoesStraightHomeAfterTheSplash() throws Exception {
        // Stored before launch so the app takes the returning-user path.
        SPUtils.getInstance().put("FIRST_ENTER", false);
        Activity splash = launch();
        run(7000);
        assertTrue(front() instanceof StartActivity);
        run(500);
        assertTrue(front() instanceof MainActivity);
        assertEquals(1, stack.size());
        // Reads the private field by reflection and asserts that no message with what 1 is still
        // queued on it after the switch.
        Field handler = StartActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(splash)).hasMessages(1));
    }

    @Test
    public void policyTextOpensThePolicyPage() {
        launch();
        view(R.id.atvPolicy).performClick();
        // Robolectric records the started intent instead of opening a page, so no run() is needed
        // before reading it.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.privacy-site.example/", page.getDataString());
    }
}
