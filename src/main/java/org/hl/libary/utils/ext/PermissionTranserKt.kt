/*
 * Turns Android permission names into the distinct, localized group labels to show the user, in
 * order of first appearance. Each recognized permission selects one string resource for its group,
 * such as calendar, camera, contacts, storage, location, microphone, phone, sensors or SMS. A
 * label is added only if it is not yet in the output. The Context is used only to read those
 * strings.
 */
@file:JvmName("PermissionTranserKt")

package org.hl.libary.utils.ext

import android.Manifest
import android.content.Context
import org.chiyou.hi.libary.R

/**
 * 权限分组
 */
fun transformText(context: Context, permissions: List<String>): List<String> {
    val output = mutableListOf<String>()
    // Example: [CAMERA, READ_CONTACTS, CAMERA, WRITE_CONTACTS] gives the camera label then the
    // contacts label; an empty list gives an empty list.
    permissions.forEach { p ->
        when (p) {
            // The when has no else branch, so a permission outside these groups, such as INTERNET,
            // adds nothing.
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> {
                context.getString(R.string.per_name_calendar).run {
                    // The contains check keeps a single label per group even when several of its
                    // permissions appear, at the cost of a linear scan of the output.
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.CAMERA -> {
                context.getString(R.string.per_name_camera).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS -> {
                context.getString(R.string.per_name_contacts).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                context.getString(R.string.per_name_storage).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                context.getString(R.string.per_name_location).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.RECORD_AUDIO -> {
                context.getString(R.string.per_name_microphone).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            // Any of these six call-related permissions maps to the single phone label.
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS -> {
                context.getString(R.string.per_name_phone).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            Manifest.permission.BODY_SENSORS -> {
                context.getString(R.string.per_name_sensors).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
            // SMS, MMS and WAP push permissions all share the one SMS label.
            Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.RECEIVE_WAP_PUSH -> {
                context.getString(R.string.per_name_sms).run {
                    if (!output.contains(this)) {
                        output.add(this)
                    }
                }
            }
        }
    }

    return output
}
