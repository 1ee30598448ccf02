/*
 * Tracks the latest created or resumed activity of the current Application through lifecycle
 * callbacks. It holds that activity weakly, so a finished activity can be collected. getInstance
 * makes a tracker for the running Application on first use, or when that Application changes.
 * Activities are seen only from that point on.
 */
package org.hl.libary.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.hl.libary.utils.ContextUtil
import java.lang.ref.WeakReference

/**
 * Keeps the Application and the last resumed Activity; tracking starts with the first getInstance().
 */
class ActivityManager private constructor(val application: Application) : Application.ActivityLifecycleCallbacks {
    private var topActivity: WeakReference<Activity>? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /** Throws when no activity is alive */
    fun getTopActivity(): Activity = topActivity?.get() ?: throw IllegalStateException("no activity")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the tracked activity clears the reference. After that, getTopActivity throws until
        // another activity is created or resumed, even if older ones are still alive.
        if (topActivity?.get() === activity) {
            topActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var instance: ActivityManager? = null

        /** One per Application: a new Application starts a new one. */
        @JvmStatic
        fun getInstance(): ActivityManager {
            val application = ContextUtil.getContext() as Application
            // The cast requires the context to be the Application itself.
            return instance?.takeIf { it.application === application } ?: ActivityManager(application).also { instance = it }
        }
    }
}
