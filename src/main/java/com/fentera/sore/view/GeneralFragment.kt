/*
 * Provides a reusable dialog whose layout and window behaviour come entirely from an argument
 * bundle built by newInstance. onCreateView styles the dialog (no title, transparent background,
 * optional animation, outside-touch and Back handling), then inflates the layout from VIEW_LAYOUT.
 * If a listener is set at that point, it receives a ViewHolder for binding. onStart then sizes the
 * window and applies gravity, so dialogHeight must be set before the dialog starts.
 */
package com.fentera.sore.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SizeUtils

open class GeneralFragment : DialogFragment() {
    /**
     * Height in dp; 0 means WRAP_CONTENT.
     */
    var dialogHeight = 0
    private var listener: OnViewCreatedListener? = null

    override fun onStart() {
        super.onStart()
        val dm = Resources.getSystem().displayMetrics
        val isFullWidth = if (arguments == null) false else arguments!!.getBoolean("IS_FULL_WIDTH", false)
        // Width is the full screen, or the screen less 80 dp. Height is dialogHeight dp when
        // dialogHeight is nonzero, otherwise WRAP_CONTENT.
        dialog!!.window!!.setLayout(if (isFullWidth) dm.widthPixels else dm.widthPixels - SizeUtils.dp2px(80f), if (dialogHeight != 0) SizeUtils.dp2px(dialogHeight.toFloat()) else ViewGroup.LayoutParams.WRAP_CONTENT)
        // -1 is the "unset" sentinel that newInstance writes by default; the window's existing
        // gravity is then left alone.
        val gravity = if (arguments == null) -1 else arguments!!.getInt("GRAVITY", -1)
        if (gravity != -1) {
            val window = dialog!!.window
            val wlp = window!!.attributes
            wlp.gravity = gravity
            dialog!!.window!!.attributes = wlp
        }
    }

    /**
     * Caches findViewById results by id in the SparseArray, so repeated getView calls for one id
     * do a single lookup.
     */
    class ViewHolder(private val views: SparseArray<View> = SparseArray(), val containerView: View, val context: Context) {

        fun <T : View> getView(@IdRes id: Int): T {
            var v = views[id]
            if (null == v) {
                v = containerView.findViewById<View>(id)
                views.put(id, v)
            }
            // The cast is unchecked, so a wrong T only fails where the caller uses the result as
            // that type.
            return v as T
        }

        /**
         * Returns this so calls can be chained.
         */
        fun setImage(@IdRes imgViewId: Int, @DrawableRes drawable: Int): ViewHolder {
            val img = getView<ImageView>(imgViewId)
            val image = context.resources.getDrawable(drawable)
            img.setImageDrawable(image)
            return this
        }
    }

    fun setListener(listener: OnViewCreatedListener?) {
        this.listener = listener
    }

    interface OnViewCreatedListener {
        fun onViewCreated(holder: ViewHolder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is null when the fragment is shown embedded rather than as a dialog; all window
        // setup is then skipped.
        dialog?.let { safeDialog ->
            safeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            safeDialog.window?.let { safeWindow ->
                safeWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                arguments?.apply {
                    val styleId = getInt("ANIM_ID", -1)
                    // Only a real style id replaces the window animations; -1 leaves the defaults.
                    if (styleId != -1) safeWindow.setWindowAnimations(styleId)
                }
            }
            // A missing key or missing arguments both default to cancelable on outside touch.
            safeDialog.setCanceledOnTouchOutside(arguments?.getBoolean("IS_OUT_CAN_BACK", true) ?: true)
            safeDialog.setOnKeyListener { dialog, keyCode, event -> shouldConsumeKey(dialog, keyCode, event) }
        }

        // Arguments are required here, so instances should come from newInstance.
        val layoutId = arguments!!.getInt("VIEW_LAYOUT")
        val view = inflater.inflate(layoutId, container, false)
        if (null != listener) {
            // Each call to onCreateView passes a new ViewHolder with an empty cache.
            listener!!.onViewCreated(ViewHolder(containerView = view, context = requireContext()))
        }
        return view
    }

    private fun shouldConsumeKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back and keeps the dialog open. For example, IS_KEY_CAN_BACK
            // false gives true, so Back is blocked. Other keys are never consumed.
            return arguments?.getBoolean("IS_KEY_CAN_BACK", true)?.not() ?: false
        }
        return false
    }

    companion object {
        /**
         * Writes every key, so the reads above always find a value. The -1 defaults for anim and
         * gravity mean "keep the window default".
         */
        fun newInstance(
            layoutId: Int,
            anim: Int = -1,
            gravity: Int = -1,
            isFullWidth: Boolean = false,
            isKeyCanBack: Boolean = true,
            isOutCanBack: Boolean = true
        ): GeneralFragment {
            val fragment = GeneralFragment()
            val bundle = Bundle()
            bundle.putInt("VIEW_LAYOUT", layoutId)
            bundle.putInt("ANIM_ID", anim)
            bundle.putInt("GRAVITY", gravity)
            bundle.putBoolean("IS_FULL_WIDTH", isFullWidth)
            bundle.putBoolean("IS_KEY_CAN_BACK", isKeyCanBack)
            bundle.putBoolean("IS_OUT_CAN_BACK", isOutCanBack)
            fragment.arguments = bundle
            return fragment
        }
    }
}
