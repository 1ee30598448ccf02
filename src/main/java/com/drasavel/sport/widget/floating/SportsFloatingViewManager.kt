/*
 * Keeps one floating button, added through attach() to an activity's content FrameLayout. Its
 * visibility is the AND of two flags that setHomeVisible and setFloatVisible change independently.
 * Both flags start false, so a new float is hidden until both are turned on. Each setter and
 * attach() call updateVisibility, so the flags may be set before any view exists and still apply
 * once one is attached. The single shared instance holds at most one view, and detach() removes it
 * from whatever parent it has.
 */
package com.drasavel.sport.widget.floating

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.R
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.log.util.Dip2PixleUtil

/**
 * The floating sports entry. It sits on the resumed activity's content and shows only while the
 * home page is visible and the float is switched on; a tap opens the sports game.
 */
class SportsFloatingViewManager private constructor() {

    private var homeVisible = false
    private var floatVisible = false
    private var floatView: View? = null

    fun setHomeVisible(visible: Boolean) {
        homeVisible = visible
        updateVisibility()
    }

    fun setFloatVisible(visible: Boolean) {
        floatVisible = visible
        updateVisibility()
    }

    fun attach(activity: Activity) {
        // Returns without doing anything if the activity has no content FrameLayout.
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // The callbacks may be registered more than once: one float per activity.
        if (floatView?.parent === content) return
        // Attaching to a different activity first removes the float from the previous one, so the
        // old activity never keeps a stale copy.
        detach()
        val view = TextView(activity).apply {
            setText(R.string.sports_float)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.bg_sports_float)
            setOnClickListener { EntryUtil.openGame(GameDataItem(platformCode = "131")) }
        }
        // The button is a 56 dp square. At density 3 that is 168 px, placed 48 px from the end
        // edge and 288 px above the bottom.
        val size = Dip2PixleUtil.dp2px(activity, 56f)
        content.addView(view, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
            marginEnd = Dip2PixleUtil.dp2px(activity, 16f)
            bottomMargin = Dip2PixleUtil.dp2px(activity, 96f)
        })
        floatView = view
        updateVisibility()
    }

    fun detach() {
        floatView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatView = null
    }

    private fun updateVisibility() {
        floatView?.visibility = if (homeVisible && floatVisible) View.VISIBLE else View.GONE
    }

    companion object {
        private val instance = SportsFloatingViewManager()

        fun getInstance() = instance
    }
}
