/*
 * Reads this app's version name and manifest meta-data.
 */
package org.hl.libary.utils

import android.content.Context
import android.content.pm.PackageManager

object CommonUtils {
    fun getVersionName(context: Context): String {
        // Empty when the manifest sets no version name.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * The application's manifest meta-data value for key, "" when absent.
     */
    fun getAppMetaData(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Values that are not strings come back as text, such as "true" or "5".
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
