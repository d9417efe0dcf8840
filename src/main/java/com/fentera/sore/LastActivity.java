/*
 * Shows the result screen reached after a task, chosen by the cleanType extra that ARouter injects
 * into status, with CLEAN_SIZE in cleanSize. initViews wires the toolbar and four card buttons,
 * each of which opens the /app/seAct route with its own cleanType, shows an interstitial and
 * closes this screen. onCreate records in SPUtils that this screen was reached. Depending on
 * status, it then either updates the stored clean size or restyles one of the four cards into a
 * Speed Up card. Finally it attaches a banner whatever the status.
 */
package com.fentera.sore;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.appbar.MaterialToolbar;
import com.fentera.sore.common.BaseActivity;

import ads.mediation.AdCore;

import app.clean.apps.SizeFormatter;

import java.util.Random;

@Route(path = "/app/last")
public final class LastActivity extends BaseActivity {

    /**
     * The cleanType the caller sent, filled by inject(). An empty or unknown value matches no case,
     * so only the banner is added to the inflated layout.
     */
    @Autowired(name = "cleanType")
    public String status = "";

    /**
     * Filled by inject() from the CLEAN_SIZE extra. Its meaning follows status: for cleanup and
     * speed it is an amount subtracted from CURRENT_CLEAN_SIZE and printed with an MB or GB
     * suffix, and for cpu a non-zero value is shown as the cooled temperature.
     */
    @Autowired(name = "CLEAN_SIZE")
    public float cleanSize;

    public final Random random = new Random();

    /**
     * nextInt(35) returns 0 to 34, so the default is 10 to 44 degrees; it is picked once per
     * instance and shown by the cpu, bat_done and noti cases.
     */
    public int temperature = random.nextInt(35) + 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_last;
    }

    /**
     * Each card button sends a different cleanType and interstitial placement tag. The onCreate
     * cases below may replace one of these listeners, since a view keeps only the listener set
     * last.
     */
    @Override
    public void initViews() {
        ((MaterialToolbar) findViewById(R.id.mtbLast)).setNavigationOnClickListener(view -> {
            // Back from the toolbar shows the interstitial and sets MainActivity's first-resume
            // flag before this screen finishes.
            AdCore.showInterstitial(this, "fiback");
            MainActivity.Companion.setFirstResume(true);
            finish();
        });
        ((AppCompatButton) findViewById(R.id.btnNotiLast)).setOnClickListener(view -> {
            // Navigation is requested before the interstitial and finish(), so the next screen is
            // already on its way when this one closes.
            ARouter.getInstance().build("/app/seAct")
                    .withString("cleanType", "noti")
                    .navigation();
            AdCore.showInterstitial(this, "fitp1");
            finish();
        });
        ((AppCompatButton) findViewById(R.id.btnCPULast)).setOnClickListener(view -> {
            ARouter.getInstance().build("/app/seAct")
                    .withString("cleanType", "cpu")
                    .navigation();
            AdCore.showInterstitial(this, "fitp2");
            finish();
        });
        ((AppCompatButton) findViewById(R.id.btnSafetyLast)).setOnClickListener(view -> {
            ARouter.getInstance().build("/app/seAct")
                    .withString("cleanType", "safety")
                    .navigation();
            AdCore.showInterstitial(this, "fitp3");
            finish();
        });
        ((AppCompatButton) findViewById(R.id.btnBatLast)).setOnClickListener(view -> {
            ARouter.getInstance().build("/app/seAct")
                    .withString("cleanType", "bat")
                    .navigation();
            AdCore.showInterstitial(this, "fitp4");
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject must run before the switch, since status and cleanSize keep their defaults (""
        // and 0) until it fills them.
        ARouter.getInstance().inject(this);

        // Set on every entry, whatever the status, before any case runs.
        SPUtils.getInstance().put("ALREADY_GO_TO_LAST", true);

        switch (status) {
            case "cleanup":
                // postpone the next refresh by five minutes
                SPUtils.getInstance().put("NEXT_REFRESH_TIME", System.currentTimeMillis() + 300000);
                // Lowers the stored total by cleanSize but never below zero: stored 800 minus
                // cleanSize 1000 gives -200, so 0 is written, while stored 800 minus 300 writes
                // 500.
                SPUtils.getInstance().put(
                        "CURRENT_CLEAN_SIZE",
                        SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE") - cleanSize > 0F
                        ?
                        SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE") - cleanSize
                        :
                        0F
                );
                // 300 is the cutoff that picks both the suffix and the flag passed to
                // SizeFormatter: cleanSize 250 prints with true and "MB", 450 with false and "GB".
                if (cleanSize <= 300F) {
                    ((AppCompatTextView)findViewById(R.id.atvContent2Last)).setText(
                            SizeFormatter.instance.format(cleanSize, true) + "MB has been released."
                    );
                } else {
                    ((AppCompatTextView)findViewById(R.id.atvContent2Last)).setText(
                            SizeFormatter.instance.format(cleanSize, false) + "GB has been released."
                    );
                }
                break;
            // Same steps as cleanup: the refresh delay, the clamped subtraction and the MB or GB
            // message.
            case "speed":
                // postpone the next refresh by five minutes
                SPUtils.getInstance().put("NEXT_REFRESH_TIME", System.currentTimeMillis() + 300000);
                SPUtils.getInstance().put(
                        "CURRENT_CLEAN_SIZE",
                        SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE") - cleanSize > 0F
                        ?
                        SPUtils.getInstance().getFloat("CURRENT_CLEAN_SIZE") - cleanSize
                        :
                        0F
                );
                if (cleanSize <= 300F) {
                    ((AppCompatTextView)findViewById(R.id.atvContent2Last)).setText(
                            SizeFormatter.instance.format(cleanSize, true) + "MB has been released."
                    );
                } else {
                    ((AppCompatTextView)findViewById(R.id.atvContent2Last)).setText(
                            SizeFormatter.instance.format(cleanSize, false) + "GB has been released."
                    );
                }
                break;
            case "cpu":
                ((MaterialToolbar) findViewById(R.id.mtbLast)).setTitle("CPU Cooler");
                // Zero keeps the random temperature; otherwise the extra is truncated by the cast,
                // so 38.7 shows as 38.
                if (cleanSize != 0F) {
                    temperature = (int) cleanSize;
                }
                ((AppCompatImageView) findViewById(R.id.aivPicLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_2));
                ((AppCompatTextView) findViewById(R.id.atvContent1Last)).setText("The CPU temperature is normal");
                ((AppCompatTextView) findViewById(R.id.atvContent2Last)).setText(temperature + "\u2103 has been cool down");

                ((AppCompatImageView) findViewById(R.id.aivCPULast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_1));
                ((AppCompatTextView) findViewById(R.id.atvCPU1Last)).setText("Device Slow?");
                ((AppCompatTextView) findViewById(R.id.atvCPU2Last)).setText("Close bg apps and speed up your device.");
                ((AppCompatButton) findViewById(R.id.btnCPULast)).setText("Speed Up");
                ((AppCompatButton) findViewById(R.id.btnCPULast)).setOnClickListener(view -> {
                    ARouter.getInstance().build("/app/seAct")
                            .withString("cleanType", "speed")
                            .navigation();
                    AdCore.showInterstitial(this, "fitp0");
                    finish();
                });
                break;
            // Battery result: the top text reuses the CPU temperature message with the random
            // temperature, since cleanSize is not read here, and the battery card becomes a Speed
            // Up card.
            case "bat_done":
                ((MaterialToolbar) findViewById(R.id.mtbLast)).setTitle("Battery");
                ((AppCompatImageView) findViewById(R.id.aivPicLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_2));
                ((AppCompatTextView) findViewById(R.id.atvContent1Last)).setText("The CPU temperature is normal");
                ((AppCompatTextView) findViewById(R.id.atvContent2Last)).setText(temperature + "\u2103 has been cool down");

                ((AppCompatImageView) findViewById(R.id.aivBatLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_1));
                ((AppCompatTextView) findViewById(R.id.atvBat1Last)).setText("Device Slow?");
                ((AppCompatTextView) findViewById(R.id.atvBat2Last)).setText("Close bg apps and speed up your device.");
                ((AppCompatButton) findViewById(R.id.btnBatLast)).setText("Speed Up");
                ((AppCompatButton) findViewById(R.id.btnBatLast)).setOnClickListener(view -> {
                    ARouter.getInstance().build("/app/seAct")
                            .withString("cleanType", "speed")
                            .navigation();
                    AdCore.showInterstitial(this, "fitp0");
                    finish();
                });
                break;
            // Safety result: no temperature is shown, the second line is cleared to an empty
            // string, and the safety card becomes a Speed Up card.
            case "safety_done":
                ((MaterialToolbar) findViewById(R.id.mtbLast)).setTitle("Safety Test");
                ((AppCompatImageView) findViewById(R.id.aivPicLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_3));
                ((AppCompatTextView) findViewById(R.id.atvContent1Last)).setText("Test your Device Safety. ");
                ((AppCompatTextView) findViewById(R.id.atvContent2Last)).setText("");

                ((AppCompatImageView) findViewById(R.id.aivSafetyLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_1));
                ((AppCompatTextView) findViewById(R.id.atvSafety1Last)).setText("Device Slow?");
                ((AppCompatTextView) findViewById(R.id.atvSafety2Last)).setText("Close bg apps and speed up your device.");
                ((AppCompatButton) findViewById(R.id.btnSafetyLast)).setText("Speed Up");
                ((AppCompatButton) findViewById(R.id.btnSafetyLast)).setOnClickListener(view -> {
                    ARouter.getInstance().build("/app/seAct")
                            .withString("cleanType", "speed")
                            .navigation();
                    AdCore.showInterstitial(this, "fitp0");
                    finish();
                });
                break;
            // Notification result: same texts as bat_done, but the notification card is the one
            // turned into a Speed Up card.
            case "noti":
                ((MaterialToolbar) findViewById(R.id.mtbLast)).setTitle("Notification");
                ((AppCompatImageView) findViewById(R.id.aivPicLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_2));
                ((AppCompatTextView) findViewById(R.id.atvContent1Last)).setText("The CPU temperature is normal");
                ((AppCompatTextView) findViewById(R.id.atvContent2Last)).setText(temperature + "\u2103 has been cool down");

                ((AppCompatImageView) findViewById(R.id.aivNotiLast)).setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_1));
                ((AppCompatTextView) findViewById(R.id.atvNoti1Last)).setText("Device Slow?");
                ((AppCompatTextView) findViewById(R.id.atvNoti2Last)).setText("Close bg apps and speed up your device.");
                ((AppCompatButton) findViewById(R.id.btnNotiLast)).setText("Speed Up");
                ((AppCompatButton) findViewById(R.id.btnNotiLast)).setOnClickListener(view -> {
                    ARouter.getInstance().build("/app/seAct")
                            .withString("cleanType", "speed")
                            .navigation();
                    AdCore.showInterstitial(this, "fitp0");
                    finish();
                });
                break;
        }
        // Added after the switch, so statuses that match no case still get the banner.
        AdCore.showBanner(0, this, (FrameLayout) findViewById(R.id.lastbnbg));
    }
}
