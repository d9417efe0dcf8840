/*
 * Runs the app under Robolectric as a small activity manager. start builds an activity from an
 * explicit intent, pauses and stops the one in front, and pushes the new one onto stack. settle
 * starts every intent the app queued and removes finished activities, restarting whichever one
 * becomes the front. run advances the main looper in 50 ms frames and settles after each, so
 * screen changes caused by timers happen as time passes; reset clears static state after each
 * test.
 */
package com.fentera.sore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.airbnb.lottie.LottieTask;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ads.mediation.AdController;
import ads.mediation.AdCore;
import ads.mediation.AdManager;
import ads.mediation.AdManager2;
import ads.mediation.BannerManager;
import app.clean.apps.AppList;
import app.clean.apps.SizeFormatter;

/**
 * Plays Android's part around the app under Robolectric: starts each activity the app asks for
 * from its intent, makes its window visible, resumes the one below when the front one finishes.
 * The tests and the start runner run on it.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The front of the task is the first element and the oldest activity is the last.
     */
    public final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    /** Intents no activity of the app answers (a web page, the store). */
    public final List<Intent> outside = new ArrayList<>();

    static {
        // Lottie tasks run on the calling thread, so compositions are ready without a background
        // executor.
        LottieTask.EXECUTOR = Runnable::run;
    }

    public Host() {
        // A phone that a user touches is in touch mode: no focus highlights.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Frames come with the clock, as a display's vsync does, not at once.
        ShadowChoreographer.setPaused(true);
    }

    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return front();
    }

    public Activity front() {
        // Null when no activity is left, as after the last one finishes.
        return stack.isEmpty() ? null : stack.getFirst().get();
    }

    public void start(Intent intent) {
        // An intent without a component is implicit; it is recorded for assertions instead of
        // being started.
        if (intent.getComponent() == null) {
            outside.add(intent);
            return;
        }
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // A front that is already finishing is not paused here; settle stops and destroys it
            // instead.
            if (!stack.isEmpty() && !front().isFinishing()) stack.getFirst().pause().stop();
            // setup() takes the activity through create, start and resume and attaches its window.
            // The next line then tells the window root it is visible, which a real window manager
            // would do.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            ((ViewRootImpl) next.get().getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
            stack.addFirst(next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Settling after the push starts any activity the new one launched while it was being
        // created.
        settle();
    }

    /** Runs the main looper for ms of the app's time, a frame at a time. */
    public void run(long ms) {
        // Time advances in 50 ms steps and rounds up: run(120) idles three frames, 150 ms in all,
        // and run(0) idles nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    private void settle() {
        // Queued intents are started first, each through start, which settles again, so a chain of
        // launches resolves in one call.
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
        boolean frontGone = false;
        // A copy is walked because finished controllers are removed from stack inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            // Only the front is paused and stopped before destroy; the others were stopped when
            // something opened over them.
            if (c == stack.getFirst()) {
                c.pause().stop();
                frontGone = true;
            }
            c.destroy();
            stack.remove(c);
        }
        // The activity now in front comes back through restart and resume, as after a real back
        // press.
        if (frontGone && !stack.isEmpty()) stack.getFirst().restart().resume();
    }

    public <T extends View> T view(int id) {
        return front().findViewById(id);
    }

    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    public void click(int id) {
        view(id).performClick();
        // A click is followed by 100 ms, so handlers it posted run before the test reads the
        // screen.
        run(100);
    }

    /** Taps a toolbar's navigation (back) button. */
    public void up(int toolbarId) {
        ViewGroup bar = view(toolbarId);
        // Every ImageButton child is clicked; on a toolbar, that is the navigation button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        run(100);
    }

    /** Navigates the way the app does, to path with the given cleanType (and CLEAN_SIZE). */
    public Activity go(String path, String cleanType, float size) {
        ARouter.getInstance().build(path).withString("cleanType", cleanType).withFloat("CLEAN_SIZE", size).navigation();
        run(100);
        return front();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // flags decide whether the package looks like a system app, for example
        // ApplicationInfo.FLAG_SYSTEM.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The activity in front and the texts a user sees on it and on a dialog over it. */
    public String describe() {
        List<String> texts = new ArrayList<>();
        if (front() != null) texts(front().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        // Output reads like "Name [text1, text2, | dialog:, ...]" because the list prints its
        // items separated by commas. Tests search it for "dialog:, Ad".
        return (front() == null ? "(no activity)" : front().getClass().getSimpleName()) + " " + texts;
    }

    private static void texts(View view, List<String> out) {
        // A hidden or fully transparent view hides its whole subtree, so none of its texts are
        // collected.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What a new process starts without: the app's and ARouter's static state. */
    @After
    public void reset() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        // Nulling the singletons makes the next test's getInstance build fresh managers. The
        // preferences below are cleared with commit, so the clear is written before the next test
        // starts.
        AdManager.instance = null;
        AdManager2.instance = null;
        AdController.instance = null;
        BannerManager.instance = null;
        AppList.icons.clear();
        AppList.names.clear();
        MainActivity.Companion.setFirstResume(true);
        AdCore.organicInstall = false;
        SPUtils.getInstance().clear(true);
        SizeFormatter.instance.setPrecise(false);
    }
}
