/*
 * A small helper that starts activities from any Context, optionally with one string extra.
 */
package org.hl.libary.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.hl.libary.LibGlobals

/**
 * IntentLauncher.with(context).launch(XxxActivity::class.java)
 */
class IntentLauncher private constructor(private val context: Context) {

    fun launch(target: Class<*>) {
        start(Intent(context, target))
    }

    /** The string goes to the target under LibGlobals.KEY_INTENT_JUMP_DATA */
    fun launchWithOneStrParam(param: String, target: Class<*>) {
        start(Intent(context, target).putExtra(LibGlobals.KEY_INTENT_JUMP_DATA, param))
    }

    private fun start(intent: Intent) {
        // outside an Activity a new task is required
        if (context !is Activity) {
            // For example, with(applicationContext).launch(...) gets this flag, while
            // with(activity) starts the target in the activity's own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        fun with(context: Context) = IntentLauncher(context)
    }
}
