package com.hl.bean

/**
 * One choice of a picker list.
 */
data class CardBean(val id: Int, val name: String)
