/*
 * Unit checks of SizeFormatter, AppList and FlowSizeView. They run on Host to get the Robolectric
 * application and a cleared state afterwards.
 */
package com.fentera.sore;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.clean.apps.AppList;
import app.clean.apps.SizeFormatter;
import com.fentera.sore.view.FlowSizeView;

public class LibraryTest extends Host {
    @Test
    public void sizeFormatterTurnsToGbAt1024AndKeepsItsPrecision() {
        SizeFormatter sizes = SizeFormatter.instance;
        assertEquals("1023.0", sizes.format(1023f, true));
        assertEquals("1.0", sizes.format(1024f, true));
        // 500 becomes 500 / 1024 = 0.488…, shown as "0.5" with one place and as "0.49" once
        // precise. Host.reset turns precise off again.
        assertEquals("0.5", sizes.format(500f, false));
        sizes.setPrecise(true);
        assertEquals("0.49", sizes.format(500f, false));
    }

    @Test
    public void appListKeepsOnlyUserInstalledApps() {
        install("com.user.notes", "Notes", 0);
        // The system-flagged package must be left out, and icons stay in step with names.
        install("com.system.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        AppList.instance.loadInstalledApps();
        assertEquals(true, AppList.names.contains("Notes"));
        assertEquals(false, AppList.names.contains("Dialer"));
        assertEquals(AppList.names.size(), AppList.icons.size());
    }

    @Test
    public void flowSizeViewTellsItsListenerOnlyFrom1024() {
        FlowSizeView view = new FlowSizeView(app);
        List<Float> heard = new ArrayList<>();
        view.setListener(heard::add);
        // 1023 only updates the text; 1024 is the first value the listener hears.
        view.setNum(1023f);
        assertEquals("1023.0", view.getText().toString());
        view.setNum(1024);
        assertEquals(List.of(1024f), heard);
        assertEquals("1.0", view.getText().toString());
    }
}
