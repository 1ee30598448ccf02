/*
 * Resolves the filesystem path of the device's primary shared storage and picks a method by SDK
 * level. On R and above it reads the primary StorageVolume's directory; on N through Q it calls
 * that volume's getPath by reflection; below N it uses Environment.getExternalStorageDirectory.
 * The StorageManager lookups go through App.context.
 */
package com.drasavel.sport.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi
import com.drasavel.sport.App

object StorageUtils {
    /**
     * 获取primaryPath
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun readPrimaryPathReflective(): String {
        val storageManager = App.context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val primaryStorageVolume = storageManager.primaryStorageVolume
        var primaryPath = ""
        try {
            // read the volume path via reflection
            val volumeClass = Class.forName("android.os.storage.StorageVolume")
            val getPathMethod = volumeClass.getMethod("getPath")
            val result = getPathMethod.invoke(primaryStorageVolume)
            // If getPath is missing or inaccessible, or its result is not a String, the exception
            // is caught and the initial empty string is returned, so this branch gives "" rather
            // than null on failure.
            primaryPath = result as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return primaryPath

    }

    @TargetApi(Build.VERSION_CODES.R)
    private fun getPrimaryDirectoryPath(): String? {
        val storageManager = App.context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val primaryStorageVolume = storageManager.primaryStorageVolume

        val file = primaryStorageVolume.directory;

        // directory is nullable, so on R and above getStoragePath can return null.
        return file?.path

    }

    /**
     * 获取主存储路径
     */
    fun getStoragePath(): String? {
        val sdkVersionInt = Build.VERSION.SDK_INT

        if (sdkVersionInt >= Build.VERSION_CODES.R)
            return getPrimaryDirectoryPath()

        return if (sdkVersionInt >= Build.VERSION_CODES.N) {
            readPrimaryPathReflective()
        } else Environment.getExternalStorageDirectory().absolutePath //旧方法
    }

}
