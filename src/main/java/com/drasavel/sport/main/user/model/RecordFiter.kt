package com.drasavel.sport.main.user.model

/**
 * One option of a record or ID-type filter: type is the value sent (a status or an ID type) and
 * content the text shown.
 */
data class RecordFiter(
    val index: Int,
    val type: Int,
    val content: String,
    var isSelected: Boolean
)
