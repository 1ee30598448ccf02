@file:JvmName("JoinSuccessFragmentKt")

package com.drasavel.sport.main.user.view

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Private to this file, so these keys don't clash with the same names elsewhere.
 */
private const val ARG_PARAM2 = "param2"
