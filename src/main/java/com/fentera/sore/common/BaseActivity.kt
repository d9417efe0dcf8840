/*
 * Subclasses put their view setup in initViews rather than onCreate. By the time it runs,
 * super.onCreate has finished and the layout is inflated, so lookups by id already find the
 * layout's views.
 */
package com.fentera.sore.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: sets the content view from getLayoutId(), then lets the screen bind its
 * views in initViews().
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }
}
