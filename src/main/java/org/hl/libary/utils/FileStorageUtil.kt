/*
 * Provides a pictures folder for saving images.
 */
package org.hl.libary.utils

import android.os.Environment
import java.io.File

object FileStorageUtil {
    /**
     * The app's own picture folder on external storage (no permission needed), or under its
     * internal files when there is no external storage; created if missing.
     */
    fun getPictureDirPath(): String {
        val context = ContextUtil.getContext()
        // getExternalFilesDir returns null when shared storage is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        // The result is ignored; a folder that already exists is fine.
        dir.mkdirs()
        return dir.absolutePath
    }
}
