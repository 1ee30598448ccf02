/*
 * create ignores modelClass and casts the creator's result, so a creator of the wrong type fails
 * only where the result is used.
 */
package com.drasavel.sport.extension

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models with a creator, so they can take their repositories.
 */
class BaseViewModelFactory(private val creator: () -> ViewModel) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
}
