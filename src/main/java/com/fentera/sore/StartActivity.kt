/*
 * Runs the launch screen: a repeating handler tick starts at once, and after 7.5 seconds a
 * coroutine decides between two paths based on the stored "FIRST_ENTER" preference. On later
 * launches it goes straight to the main screen. On the first launch it fades in a welcome screen,
 * where the Start button follows the policy checkbox and saves the flag before navigating. Both
 * paths end in goToMain, which routes to "/app/main", shows a "splash" interstitial and finishes
 * this activity.
 */
package com.fentera.sore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import ads.mediation.AdCore
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.fentera.sore.common.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_start

    /**
     * Used only as the handler's tick interval; the welcome delay in onCreate is its own 7500 ms
     * literal.
     */
    private val splashDelay = 8000L
    private val handler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        removeMessages(1)
                        // Re-posts itself every splashDelay / 100 ms (8000 / 100 = 80 ms) until
                        // onDestroy removes it. Removing pending copies first keeps at most one
                        // message 1 queued.
                        sendEmptyMessageDelayed(1, splashDelay / 100)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the tick loop that runs until onDestroy removes message 1.
        handler.sendEmptyMessage(1)
        setupPolicyText()
        // Read once, before the delay. A missing value defaults to true, so a fresh install takes
        // the welcome path.
        val isFirstLoad = SPUtils.getInstance().getBoolean("FIRST_ENTER", true)
        findViewById<AppCompatCheckBox>(R.id.acbPolicy).setOnCheckedChangeListener { buttonView, isChecked ->
            onPolicyChecked(buttonView, isChecked)
        }
        // lifecycleScope cancels this coroutine if the activity is destroyed during the delay, so
        // no navigation happens after destroy.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(7500)
            if (isFirstLoad) {
                // Welcome path: the splash background and logo fade to 0 over 1000 ms, while the
                // second background, close icon, Start button, checkbox and policy text fade to 1.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<View>(R.id.vBackgroundStart).animate().setDuration(1000).alpha(0f)
                    .start()
                findViewById<AppCompatImageView>(R.id.aivLogoStart).animate().setDuration(1000)
                    .alpha(0f).start()

                findViewById<View>(R.id.vBackgroundStart2).animate().setDuration(1000).alpha(1f)
                    .start()

                findViewById<AppCompatImageView>(R.id.ivWelcomeClosed).animate().setDuration(1000)
                    .alpha(1f).start()
                findViewById<AppCompatImageView>(R.id.ivWelcomeClosed).isClickable = true
                findViewById<ImageView>(R.id.ivWelcomeClosed).setOnClickListener {
                    // Closing here does not write FIRST_ENTER, so the next launch shows the
                    // welcome screen again.
                    finish()
                }
                findViewById<AppCompatButton>(R.id.btnStart).animate().setDuration(1000).alpha(1f)
                    .start()
                findViewById<AppCompatCheckBox>(R.id.acbPolicy).animate().setDuration(1000)
                    .alpha(1f).start()
                findViewById<AppCompatTextView>(R.id.atvPolicy).animate().setDuration(1000)
                    .alpha(1f).start()
                findViewById<AppCompatButton>(R.id.btnStart).setOnClickListener {
                    // The flag is saved before navigating, so every later launch takes the else
                    // branch and skips the welcome screen.
                    SPUtils.getInstance().put("FIRST_ENTER", false)
                    goToMain()
                }
            } else {
                goToMain()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(1)
    }

    private fun goToMain() {
        // Order: route to main, set MainActivity's firstResume flag, ask AdCore for the "splash"
        // interstitial using this activity, then finish so Back does not return here.
        ARouter.getInstance().build("/app/main").navigation()
        MainActivity.firstResume = true
        AdCore.showInterstitial(this, "splash")
        finish()
    }

    private fun setupPolicyText() {
        // Builds "Privacy Policy  and  Terms of Service" by appending to whatever text the layout
        // already gives atvPolicy; each span covers its whole phrase, from 0 to length.
        val s1 = SpannableString("Privacy Policy")
        val cs1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Clicks are handled by the text view's own click listener
            }
        }
        s1.setSpan(cs1, 0, s1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // One listener covers the entire text view, so tapping either phrase opens the same page.
        findViewById<AppCompatTextView>(R.id.atvPolicy).setOnClickListener {
            onPolicyLinkClick(it)
        }
        findViewById<AppCompatTextView>(R.id.atvPolicy).append(s1)
        findViewById<AppCompatTextView>(R.id.atvPolicy).append("  and  ")

        val s2 = SpannableString("Terms of Service")
        val cs2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Clicks are handled by the text view's own click listener
            }
        }
        s2.setSpan(cs2, 0, s2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.atvPolicy).append(s2)
    }

    private fun onPolicyChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // Clickable and enabled both mirror the checkbox, so unchecking it blocks the Start button
        // again.
        findViewById<AppCompatButton>(R.id.btnStart).isClickable = isChecked
        findViewById<AppCompatButton>(R.id.btnStart).isEnabled = isChecked
    }

    fun onPolicyLinkClick(view: View) {
        // Opens a fixed web page through ACTION_VIEW; any failure, such as no app able to handle
        // the intent, is swallowed and the screen stays put.
        try {
            val uri = Uri.parse("https://www.privacy-site.example/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (_: Throwable) {

        }
    }
}
