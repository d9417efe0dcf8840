/*
 * A text view that formats a size each time one is set and reports large values to one optional
 * listener. The Int overload lets integer animations drive the same property.
 */
package com.fentera.sore.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.clean.apps.SizeFormatter

/**
 * Shows num through SizeFormatter: below 1024 as it is, from 1024 on divided by 1024. "num" is the
 * property ObjectAnimator drives; the listener hears every value of 1024 or more.
 */
class FlowSizeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var num = 0f
    private var listener: OnNumChangeListener? = null

    fun getNum() = num

    fun setNum(num: Float) {
        this.num = num
        text = SizeFormatter.instance.format(num, true)
        // For example, 1023 shows "1023.0" with no call, while 1024 shows "1.0" and calls the
        // listener with 1024.
        if (num >= 1024) {
            listener?.onNumChanged(num)
        }
    }

    fun setNum(num: Int) = setNum(num.toFloat())

    fun setListener(listener: OnNumChangeListener?) {
        this.listener = listener
    }

    interface OnNumChangeListener {
        fun onNumChanged(num: Float)
    }
}
