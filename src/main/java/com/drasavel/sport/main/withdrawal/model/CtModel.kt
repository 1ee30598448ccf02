package com.drasavel.sport.main.withdrawal.model

/**
 * One deposit or withdrawal method in a type list; the icon follows selected.
 */
data class CtModel(
    val type: Int,
    val name: String,
    val selIcon: Int,
    val normalIcon: Int,
    var selected: Boolean
)
