/*
 * Holds one selectable tip entry: an id, a name and a selection flag.
 */
package com.drasavel.sport.main.newnews.v2.model

data class NewsTip(
    val id: Int,
    val name: String,
    var isSelected: Boolean
)
