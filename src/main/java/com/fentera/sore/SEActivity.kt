/*
 * Runs one cleaning or scanning screen, chosen by the `cleanType` extra, around a Lottie
 * animation. `onCreate` injects the extras first, because `onResume` reads them to load that
 * mode's animation and texts and then plays it. When the animation ends, the listener does one of
 * three things: it chains a second animation (cpu, noti), it routes to another screen, or it shows
 * the result and routes to "/app/last" two seconds later. The flags `coolingDone`, `notiDone` and
 * `sizeReported` are shared by `onResume` and the listener, so chaining and the size calculation
 * each happen only once.
 */
package com.fentera.sore

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import ads.mediation.AdCore
import com.alibaba.android.arouter.launcher.ARouter
import com.fentera.sore.view.GeneralFragment
import app.clean.apps.SizeFormatter
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.appbar.MaterialToolbar
import com.fentera.sore.common.BaseActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentera.sore.view.FlowSizeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random

@Route(path = "/app/seAct")
class SEActivity : BaseActivity() {
    /**
     * Each view is looked up on its first access and then cached, so no view may be touched before
     * the layout is in place.
     */
    val avSE: LottieAnimationView by lazy { findViewById(R.id.avSE) }
    val mtbSE: MaterialToolbar by lazy { findViewById(R.id.mtbSE) }
    val atvBottomSE: AppCompatTextView by lazy { findViewById(R.id.atvBottomSE) }
    val atvContent: AppCompatTextView by lazy { findViewById(R.id.atvContent) }
    val aivPic: AppCompatImageView by lazy { findViewById(R.id.aivPic) }
    val fsvTemp: FlowSizeView by lazy { findViewById(R.id.fsvTemp) }
    val clSE: View by lazy { findViewById(R.id.clSE) }

    /**
     * Filled from the "CLEAN_SIZE" extra by the ARouter injection in onCreate. For cleanup and
     * speed, onResume replaces it with the size it reports, and that value is what gets forwarded
     * to "/app/last".
     */
    @Autowired(name = "CLEAN_SIZE")
    @JvmField
    var garbageSize = 0f
    /**
     * Set when the cpu cooling animation is chained. From then on, an animation end finishes the
     * cpu flow instead of chaining again, and an animation start also runs the temperature
     * counter.
     */
    var coolingDone = false
    /**
     * Same role for the notification flow: the first end chains the finish animation, and the next
     * end navigates.
     */
    var notiDone = false
    /**
     * Guards the garbageSize rewrite in onResume so that it runs at most once per activity
     * instance.
     */
    var sizeReported = false
    private val random = Random()
    private val startColor: Int = ColorUtils.getColor(R.color.colorStart)
    private val endColor: Int = ColorUtils.getColor(R.color.colorEnd)

    // Counts the temperature down from 60..75 to 10..20 and keeps the difference
    private val tempAnimation by lazy {
        // For example, start 70 and end 15 give tempValue 55, which the cpu route later sends as
        // CLEAN_SIZE. The block runs on the first start() only, and later starts reuse the same
        // animator and numbers.
        val start = random.nextInt(16) + 60
        val end = random.nextInt(11) + 10
        tempValue = start - end
        // ObjectAnimator drives the "num" property by reflection, so FlowSizeView needs a matching
        // setter.
        ObjectAnimator.ofInt(fsvTemp, "num", start, end).apply {
            duration = 5000
            interpolator = DecelerateInterpolator()
        }
    }

    private val bgColorAnimation by lazy {
        // Built once and restarted on every Lottie start, so the background fades from startColor
        // to endColor each time an animation begins.
        ObjectAnimator.ofArgb(clSE, "backgroundColor", startColor, endColor).apply {
            setEvaluator(ArgbEvaluator())
            duration = 6000
        }
    }

    /**
     * This initializer runs at construction, before the lazy tempAnimation block can run, so the
     * difference that block assigns is not reset to 0.
     */
    private var tempValue = 0

    @Autowired(name = "cleanType")
    @JvmField
    var cleanType: String = ""

    override fun getLayoutId(): Int = R.layout.activity_se

    override fun initViews() {
        // The toolbar arrow goes through onBackPressed, so it follows the same interrupt-dialog
        // rule as the back key.
        mtbSE.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun showInterruptDialog() {
        // When the animation has already ended or been cancelled, no dialog is shown and nothing
        // happens.
        if (avSE.isAnimating) {
            avSE.pauseAnimation()
            val dialog =
                GeneralFragment.newInstance(
                    R.layout.fragment_interrupt,
                    isKeyCanBack = false,
                    isOutCanBack = false
                ).apply {
                    show(supportFragmentManager, "")
                }
            // The listener is attached after show(), which relies on the dialog's view being
            // created after this call returns.
            dialog.setListener(InterruptDialogListener(dialog, this))
        }
    }

    /**
     * Wires the dialog buttons. Cancel resumes the paused animation from where it stopped. Stop
     * sets MainActivity.firstResume, shows an interstitial under the "stop" key and finishes
     * without navigating anywhere.
     */
    private class InterruptDialogListener(
        private val dialog: GeneralFragment,
        private val activity: SEActivity
    ) : GeneralFragment.OnViewCreatedListener {
        override fun onViewCreated(viewHolder: GeneralFragment.ViewHolder) {
            viewHolder.getView<View>(R.id.btnCancel).setOnClickListener {
                dialog.dismiss()
                activity.avSE.resumeAnimation()
            }
            viewHolder.getView<View>(R.id.btnStop).setOnClickListener {
                dialog.dismiss()
                MainActivity.firstResume = true
                AdCore.showInterstitial(activity, "stop")
                activity.finish()
            }
        }
    }

    /**
     * Back never finishes the activity directly. The dialog only appears when avSE.isAnimating is
     * true; otherwise back is ignored.
     */
    override fun onBackPressed() {
        showInterruptDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onResume, which reads the injected cleanType and garbageSize.
        ARouter.getInstance().inject(this)
    }

    override fun onPause() {
        super.onPause()
        // The next onResume reloads the mode's first animation. For cpu after cooling has started,
        // coolingDone stays true, so the resumed scan's end skips cooling and goes straight to the
        // result.
        avSE.cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        // A cleanType that matches no branch, including the empty default, changes nothing here,
        // but the listener is still attached and playback still starts.
        when (cleanType) {
            "cleanup" -> {
                avSE.setImageAssetsFolder("0cleanup/images")
                avSE.setAnimation("0cleanup/cleanup.json")
                mtbSE.title = "Phone Clean"
                atvBottomSE.text = ""
                // Report 100 less; below that, a random amount under the original size. Worked
                // out on the first resume only, so a later resume reports the same size.
                garbageSize = when {
                    sizeReported -> garbageSize
                    // For example, 250 becomes 150, 80 becomes a random integer from 0 to 79 plus
                    // a fraction below 1, and 1.5 becomes 0.
                    garbageSize - 100 > 0 -> garbageSize - 100
                    garbageSize < 2 -> 0.0f
                    else -> random.nextInt(garbageSize.toInt()) + random.nextFloat()
                }
                sizeReported = true
                // Sizes up to 300 get the MB label and larger ones the GB label. Each label passes
                // a different flag to SizeFormatter.
                if (garbageSize <= 300) {
                    atvContent.text =
                        "${SizeFormatter.instance.format(garbageSize, true)}MB garbage have been cleaned"
                } else {
                    atvContent.text =
                        "${SizeFormatter.instance.format(garbageSize, false)}GB garbage have been cleaned"
                }
            }
            "speed" -> {
                // Speed uses the same size rule as cleanup but leaves the toolbar title unchanged.
                avSE.setImageAssetsFolder("1rockert/images")
                avSE.setAnimation("1rockert/1rocket.json")
                atvBottomSE.text = ""
                garbageSize = when {
                    sizeReported -> garbageSize
                    garbageSize - 100 > 0 -> garbageSize - 100
                    garbageSize < 2 -> 0.0f
                    else -> random.nextInt(garbageSize.toInt()) + random.nextFloat()
                }
                sizeReported = true
                if (garbageSize <= 300) {
                    atvContent.text =
                        "${SizeFormatter.instance.format(garbageSize, true)}MB garbage have been cleaned"
                } else {
                    atvContent.text =
                        "${SizeFormatter.instance.format(garbageSize, false)}GB garbage have been cleaned"
                }
            }
            "cpu" -> {
                // This is only the scanning phase; the end listener loads the cooling phase.
                avSE.setImageAssetsFolder("2cpu/cupScan/images")
                avSE.setAnimation("2cpu/cupScan/cpu_scan.json")
                mtbSE.title = "CPU Cooler"
                atvContent.text = "Phone CPU has cooled down!"
                atvBottomSE.text = "Scanning..."
                aivPic.setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_2))
            }
            "safety" -> {
                avSE.setImageAssetsFolder("3safety/safetyScan/images")
                avSE.setAnimation("3safety/safetyScan/safety_scan.json")
                mtbSE.title = "Safety Scan"
                atvBottomSE.text = "Scanning..."
            }
            "safety_done" -> {
                avSE.setImageAssetsFolder("3safety/safetyTest/images")
                avSE.setAnimation("3safety/safetyTest/safety_test.json")
                mtbSE.title = "Safety Test"
                atvContent.text = "Risk has been cleared"
                atvBottomSE.text = ""
                aivPic.setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_3))
            }
            "bat" -> {
                avSE.setImageAssetsFolder("4battery/battery_scan/images")
                avSE.setAnimation("4battery/battery_scan/battery_scan.json")
                mtbSE.title = "Battery Scan"
                atvBottomSE.text = "Scanning..."
            }
            "bat_done" -> {
                // The text set here appears only after the animation ends, when the listener
                // reveals the result views.
                avSE.setImageAssetsFolder("4battery/battery_youhua/images")
                avSE.setAnimation("4battery/battery_youhua/battery_youhua.json")
                mtbSE.title = "Battery Optimization"
                atvContent.text = "The CPU temperature is normal"
                atvBottomSE.text = "Optimization..."
                aivPic.setImageDrawable(getDrawable(R.drawable.fc_main_mode1_icon_2))
            }
            "noti" -> {
                avSE.setImageAssetsFolder("5notification/notification/images")
                avSE.setAnimation("5notification/notification/noti.json")
                mtbSE.title = "Notification"
                // The notification flow never reaches the result views, so the image and texts
                // stay hidden or empty.
                aivPic.visibility = View.GONE
                atvBottomSE.text = ""
                atvContent.text = ""
            }
            "TYPE_ALREADY_CLEAN" -> {
                avSE.setImageAssetsFolder("fixDown/images")
                avSE.setAnimation("fixDown/havedClean.json")
                mtbSE.title = ""
                atvBottomSE.text = ""
                aivPic.visibility = View.GONE
                // The message is visible during the animation, and the end listener simply
                // finishes.
                atvContent.text = "It's already clean!"
                atvContent.visibility = View.VISIBLE
            }
        }
        // The listener of an earlier resume goes, so each animation end is handled once.
        avSE.removeAllAnimatorListeners()
        avSE.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
            }

            // Chaining is checked first; an early return leaves the activity running for the
            // second animation's end.
            override fun onAnimationEnd(animation: Animator) {
                atvBottomSE.text = ""
                fsvTemp.visibility = View.GONE
                // First cpu end: swap in the cooling animation and show the temperature counter,
                // which onAnimationStart then starts because coolingDone is now true.
                if (cleanType == "cpu" && !coolingDone) {
                    avSE.setImageAssetsFolder("2cpu/cpuDown/images")
                    avSE.setAnimation("2cpu/cpuDown/cpucooling.json")
                    atvBottomSE.text = "Cooling down..."
                    fsvTemp.visibility = View.VISIBLE
                    coolingDone = true
                    avSE.playAnimation()
                    return
                } else if (cleanType == "noti" && !notiDone) {
                    avSE.setImageAssetsFolder("5notification/notificationDone/images")
                    avSE.setAnimation("5notification/notificationDone/noti_finish.json")
                    notiDone = true
                    avSE.playAnimation()
                    return
                }
                // Safety and bat hand off to their own screens without showing a result here.
                if (cleanType == "safety") {
                    ARouter.getInstance().build("/app/safety").navigation()
                    finish()
                } else if (cleanType == "bat") {
                    ARouter.getInstance().build("/app/bat").navigation()
                    finish()
                } else if (cleanType == "noti") {
                    ARouter.getInstance().build("/app/last").withString("cleanType", cleanType).navigation()
                    finish()
                } else if (cleanType == "TYPE_ALREADY_CLEAN") {
                    finish()
                } else {
                    // Remaining modes (cleanup, speed, cpu, safety_done, bat_done) reveal the
                    // result views, with no image for cleanup.
                    avSE.visibility = View.GONE
                    if (cleanType != "cleanup") {
                        aivPic.visibility = View.VISIBLE
                    }
                    atvContent.visibility = View.VISIBLE

                    // lifecycleScope cancels this coroutine if the activity is destroyed during
                    // the delay, in which case no navigation happens.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(2000)
                        // Cleanup and speed forward the reported size, cpu forwards the
                        // temperature drop, and the done modes send only their type.
                        val postcard = if (cleanType == "cleanup" || cleanType == "speed") {
                            ARouter.getInstance().build("/app/last").withString("cleanType", cleanType)
                                .withFloat("CLEAN_SIZE", garbageSize)
                        } else if (cleanType == "cpu") {
                            ARouter.getInstance().build("/app/last").withString("cleanType", cleanType)
                                .withFloat("CLEAN_SIZE", tempValue.toFloat())
                        } else {
                            ARouter.getInstance().build("/app/last").withString("cleanType", cleanType)
                        }
                        postcard.navigation()
                        finish()
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                // Fires for every start, including chained second animations, so the background
                // fade replays each time.
                bgColorAnimation.start()
                if (cleanType == "cpu" && coolingDone) {
                    tempAnimation.start()
                }
            }
        })
        // Playback begins here; the listener above decides everything that follows.
        avSE.playAnimation()
    }
}
