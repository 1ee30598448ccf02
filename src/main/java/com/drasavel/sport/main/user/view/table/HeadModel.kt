package com.drasavel.sport.main.user.view.table

import androidx.annotation.DrawableRes

/**
 * A default avatar: code is the name saved as the head shot, resId its picture.
 */
data class HeadModel(
    val code: String,
    @DrawableRes val resId: Int,
    var selected: Boolean = false
)
