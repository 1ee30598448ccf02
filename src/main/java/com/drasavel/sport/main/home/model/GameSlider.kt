/*
 * Immutable slider item pairing a drawable resource with a title and description.
 */
package com.drasavel.sport.main.home.model

import androidx.annotation.DrawableRes

data class GameSlider(
    @DrawableRes val imageURL: Int = 0,
    val title: String = "",
    val description: String = ""
)
