/*
 * Holds two icon ints: one shown normally and one shown when selected.
 */
package com.drasavel.sport.main.deposit.viewmodel

data class IConInfo(val normalIcon: Int, val selectedIcon: Int)
