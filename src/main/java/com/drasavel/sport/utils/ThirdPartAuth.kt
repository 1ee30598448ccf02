/*
 * Builds a Google Sign-In client that requests email, id and profile, and uses it to sign the user
 * out, logging whether the sign-out task succeeded. Both the client and the completion listener
 * are tied to ActivityStackManager's current top activity, read at call time, so a call needs an
 * activity on that stack.
 */
package com.drasavel.sport.utils

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.ivi.utils.LogUtil
import com.tortador.sdklib.utils.ActivityStackManager

object ThirdPartAuth {

    private fun logSignOutResult(task: Task<Void>) {
        LogUtil.error("ThirdPartAuth-signOut result ${task.isSuccessful()}")
    }

    private val currentActivity: Activity
        get() = ActivityStackManager.getInstance().topActivity

    fun buildGoogleSignInClient(): GoogleSignInClient? {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestId().requestProfile().build()
        // The client is bound to whichever activity is on top now, not to a fixed context.
        return GoogleSignIn.getClient(ActivityStackManager.getInstance().topActivity, gso)
    }

    fun signOut() {
        // Google
        buildGoogleSignInClient()?.let {
            // With the activity-scoped overload, the listener is removed if that activity stops
            // before sign-out finishes, so the result may go unlogged.
            it.signOut()
                .addOnCompleteListener(currentActivity) { task ->
                    logSignOutResult(task)
                }
        }
    }

}
