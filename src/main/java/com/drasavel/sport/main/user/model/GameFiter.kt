package com.drasavel.sport.main.user.model

/**
 * One game platform in a filter list; index is its position in the list.
 */
data class GameFiter(
    val index: Int,
    val platformId: String,
    val platformName: String,
    var isSelected: Boolean
)
