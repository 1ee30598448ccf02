package com.drasavel.sport.utils

import android.graphics.BitmapFactory
import com.hl.utils.ImageUtil

/**
 * The image file at path as Base64, the form the face check, registration and upload send.
 */
fun imageToBase64(path: String): String = ImageUtil.encodeBitmapToBase64(BitmapFactory.decodeFile(path))
