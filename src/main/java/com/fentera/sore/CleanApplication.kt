/*
 * Sets up the process at start in a fixed order: the companion context first, then the utility
 * library, ARouter navigation and finally the ad layer.
 */
package com.fentera.sore

import android.app.Application
import android.content.Context
import ads.mediation.AdCore
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils

class CleanApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        ARouter.init(this)
        AdCore.init(this)
    }
}
