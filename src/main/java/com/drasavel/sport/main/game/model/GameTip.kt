package com.drasavel.sport.main.game.model

/**
 * One game kind tab, built from a site info online-users entry.
 */
class GameTip(
    val gameKind: Int,
    val name: String,
    val jsonConfig: String?,
    val logoUrl: String?,
    val onlineNum: String,
    var isSelected: Boolean
)
