/*
 * Keeps the floating sports view on whichever activity is in front by hooking two of the lifecycle
 * callbacks.
 */
package com.drasavel.sport.widget.floating

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Moves the floating sports entry onto each activity as it comes to the front.
 */
class FloatWindowActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Attached on resume and detached on pause; since an activity pauses before the next one
     * resumes, the view sits on at most one activity.
     */
    override fun onActivityResumed(activity: Activity) {
        SportsFloatingViewManager.getInstance().attach(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        SportsFloatingViewManager.getInstance().detach()
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
