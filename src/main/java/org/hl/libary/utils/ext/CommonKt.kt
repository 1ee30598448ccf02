/*
 * Resolves a Context to its Activity or FragmentActivity and formats dates with two shared
 * file-level SimpleDateFormat instances. Both resolvers return the receiver when it already has
 * the wanted type. Otherwise they read a DecorContext's window by reflection, or they recurse into
 * a ContextWrapper's base context until a match or null.
 */
@file:JvmName("CommonKt")

package org.hl.libary.utils.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat

private val ymd = SimpleDateFormat("yyyy-MM-dd")

private val dmy = SimpleDateFormat("dd/MM/yy")

/**
 * Context to activity
 */
fun Context?.getActivity(): Activity? {
    var output:Activity? = null
    if(this!=null){
        if (this is Activity) {
            output = this
        } else {
            // 自定义解析context -> activity
            val cntxString = this.javaClass.name
            // For a class name containing DecorContext, the activity comes from getContext on its
            // private mPhoneWindow field; any exception, including a failed cast, is printed and
            // null is returned.
            if (cntxString.contains("com.android.internal.policy.DecorContext")) {
                try {
                    val pwField = this.javaClass.getDeclaredField("mPhoneWindow")
                    pwField.isAccessible = true
                    val mPhoneWindow = pwField.get(this)
                    val getContext = mPhoneWindow.javaClass.getMethod("getContext")
                    output = getContext.invoke(mPhoneWindow) as Activity
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }else{
                // A context that is not a ContextWrapper gives a null base, which ends the
                // recursion with null.
                val baseContext = (this as? ContextWrapper)?.baseContext
                output = baseContext?.getActivity()
            }
        }
    }

    return output

}

/**
 * Context to FragmentActivity
 */
fun Context?.getFragmentActivity(): FragmentActivity? {
    var output:FragmentActivity? = null
    if(this!=null){
        if (this is FragmentActivity) {
            output = this
        } else {
            // 自定义解析context -> activity
            val cntxString = this.javaClass.name
            if (cntxString.contains("com.android.internal.policy.DecorContext")) {
                try {
                    val pwField = this.javaClass.getDeclaredField("mPhoneWindow")
                    pwField.isAccessible = true
                    val mPhoneWindow = pwField.get(this)
                    val getContext = mPhoneWindow.javaClass.getMethod("getContext")
                    // The cast needs a FragmentActivity, so a plain Activity throws here and the
                    // result is null.
                    output = getContext.invoke(mPhoneWindow) as FragmentActivity
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }else{
                val baseContext = (this as? ContextWrapper)?.baseContext
                output = baseContext?.getFragmentActivity()
            }
        }
    }

    return output

}

fun Long.toDateYMD():String?{
    // The Long is read as epoch milliseconds in the default time zone; 0 gives 1970-01-01 in UTC.
    return ymd.format(this)
}

fun Long.toDateDMY():String?{
    return dmy.format(this)
}

fun String.toDateDMY():String{
    // Whitespace-only text counts as blank and also gives an empty string.
    if(isBlank()){
        return ""
    }
    // Input like 2021-3-5 14:02:09 becomes 05/03/21; text that fails to parse is returned
    // unchanged.
    val format = SimpleDateFormat("yyyy-M-d HH:mm:ss")
    return try{
        dmy.format(format.parse(this))
    }catch (e:Exception){
        this
    }
}
