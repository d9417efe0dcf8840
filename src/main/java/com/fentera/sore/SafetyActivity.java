/*
 * Presents six junk categories with random sizes and counts a FlowSizeView up to their total,
 * enabling the clean button when that count ends. onCreate builds icon, label and size lists, sums
 * the sizes into cleanSize and hands them with animationDone to SafetyAdapter. The adapter's check
 * callback then adjusts cleanSize, selectedCount and the button text. onResume starts a delayed
 * animation of the view's num toward cleanSize; when it ends, animationDone becomes true and the
 * button is enabled. The button then opens /app/seAct with cleanType safety_done.
 */
package com.fentera.sore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.mediation.AdCore;

import app.clean.adapter.SafetyAdapter;
import app.clean.apps.SizeFormatter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.MaterialToolbar;
import com.fentera.sore.common.BaseActivity;
import com.fentera.sore.view.FlowSizeView;

import java.util.ArrayList;
import java.util.Random;

import kotlin.collections.CollectionsKt;

@Route(path = "/app/safety")
public final class SafetyActivity extends BaseActivity {

    public final Random random = new Random();

    /**
     * Passed to SafetyAdapter and set to true only when the count animation ends, so the adapter
     * sees when the count has finished.
     */
    public MutableLiveData<Boolean> animationDone = new MutableLiveData<>(false);

    /**
     * Starts at 6, one per row; each check callback moves it by one in step with cleanSize.
     */
    public int selectedCount = 6;

    public float cleanSize;

    /**
     * Whether the unit label currently reads GB; the number listener sets it and onCheckChanged
     * clears it.
     */
    public boolean unitGb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_safety;
    }

    @Override
    public void initViews() {
        ((MaterialToolbar) findViewById(R.id.mtbSafety)).setNavigationOnClickListener(view -> {
            // Back from the toolbar sets MainActivity's first-resume flag and shows the stop
            // interstitial after onBackPressed has been asked to leave.
            onBackPressed();
            MainActivity.Companion.setFirstResume(true);
            AdCore.showInterstitial(this, "stop");
        });
        ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setOnClickListener(view -> {
            // Sends safety_done, the cleanType LastActivity turns into its Safety Test result,
            // then closes this screen.
            ARouter.getInstance().build("/app/seAct")
                    .withString("cleanType", "safety_done")
                    .navigation();
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARouter.getInstance().inject(this);

        ArrayList<Drawable> drawables = CollectionsKt.arrayListOf(
                getDrawable(R.drawable.fc_3safety_icon_1),
                getDrawable(R.drawable.fc_main_mode1_icon_4),
                getDrawable(R.drawable.fc_3safety_icon_3),
                getDrawable(R.drawable.fc_3safety_icon_2),
                getDrawable(R.drawable.fc_3safety_icon_4),
                getDrawable(R.drawable.fc_3safety_icon_5)
        );
        ArrayList<String> labels = CollectionsKt.arrayListOf(
                "Cache Junk",
                "Unload residual garbage",
                "Advertising waste",
                "Useless app package",
                "Clean up memory",
                "Useless files"
                );
        // Each size is a base plus a random whole part and a fraction below 1; for example, the
        // first lies in 500 to under 3572. The bases add to 2000, so the starting total is at
        // least 2000 and below 16336, always past the 1024 GB switch.
        ArrayList<Float> sizeList = CollectionsKt.arrayListOf(
                500 + random.nextInt(3 * 1024) + random.nextFloat(),
                100 + random.nextInt(2 * 1024) + random.nextFloat(),
                300 + random.nextInt(1024) + random.nextFloat(),
                200 + random.nextInt(2 * 1024) + random.nextFloat(),
                500 + random.nextInt(2 * 1024) + random.nextFloat(),
                400 + random.nextInt(4 * 1024) + random.nextFloat()
        );
        // Starting from 0, cleanSize becomes the sum of all six sizes; onCheckChanged then adjusts
        // it.
        for (Float size : sizeList) {
            cleanSize += size;
        }
        ((RecyclerView) findViewById(R.id.rvSafety)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SafetyAdapter adapter = new SafetyAdapter(
                this,
                drawables,
                labels,
                sizeList,
                animationDone
        );
        adapter.setOnCheckChangeListener(new SafetyAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean state, float checkedSize) {
                // true removes the row's size and false adds it back: a total of 5000 with a 1200
                // row gives 3800 and a count of 5, and toggling again restores 5000 and 6.
                if (state) {
                    cleanSize -= checkedSize;
                    selectedCount -= 1;
                } else {
                    cleanSize += checkedSize;
                    selectedCount += 1;
                }

                ((FlowSizeView) findViewById(R.id.fsvSizeSafety)).setNum(
                        Math.abs(cleanSize)
                );

                // The unit is chosen from the signed total, while the number shown uses its
                // absolute value. Below 1024 the label turns back to MB, and the next time the
                // count reaches 1024 it turns GB again.
                if (cleanSize < 1024) {
                    ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setText("Clean " + SizeFormatter.instance.format(Math.abs(cleanSize), false) + " MB");
                    unitGb = false;
                    ((AppCompatTextView) findViewById(R.id.atvUnitSafety)).setText("MB");
                } else
                    ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setText("Clean " + SizeFormatter.instance.format(Math.abs(cleanSize), false) + " GB");
            }
        });
        ((RecyclerView) findViewById(R.id.rvSafety)).setAdapter(adapter);

        AdCore.showBanner(0, this, (FrameLayout) findViewById(R.id.safebnbg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With one value, ObjectAnimator animates num from the view's current value to cleanSize
        // through setNum. It runs on every resume, so the count restarts each time the screen
        // returns, and its end value is cleanSize at that moment.
        final ObjectAnimator animator =
                ObjectAnimator.ofFloat((FlowSizeView) findViewById(R.id.fsvSizeSafety), "num", cleanSize);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(1000);
        animator.setDuration(6000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the count finished and enables the button; the text here uses cleanSize
                // without Math.abs, unlike onCheckChanged.
                animationDone.setValue(true);
                ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setEnabled(true);
                ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setClickable(true);

                if (cleanSize < 1024)
                    ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setText("Clean " + SizeFormatter.instance.format(cleanSize, false) + " MB");
                else
                    ((AppCompatButton) findViewById(R.id.btnCleanSafety)).setText("Clean " + SizeFormatter.instance.format(cleanSize, false) + " GB");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        ((FlowSizeView) findViewById(R.id.fsvSizeSafety)).setListener(new FlowSizeView.OnNumChangeListener() {
            @Override
            public void onNumChanged(float num) {
                // switch the unit label once, when the count first reaches 1024
                if (num < 1024 || unitGb) {
                    return;
                } else {
                    // Only onCheckChanged clears unitGb, when the total drops below 1024.
                    unitGb = true;
                    ((AppCompatTextView) findViewById(R.id.atvUnitSafety)).setText("GB");
                }
            }
        });
        // Start comes last, so the number listener is in place before the first value change.
        animator.start();
    }

}
