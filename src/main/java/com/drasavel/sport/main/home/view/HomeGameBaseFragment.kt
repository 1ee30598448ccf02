/*
 * Base for home game category fragments: it carries the game kind and category name through
 * fragment arguments and fixes the order of subclass hooks. The create factories call
 * applyArguments, onCreate copies the values back into fields and then calls onArgumentsReady, and
 * onViewCreated runs initViews before observeEvents, so observers see built views. selectTab
 * records the chosen tab name and reports visibility as true only when it equals categoryName.
 */
package com.drasavel.sport.main.home.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel

abstract class HomeGameBaseFragment(resId: Int): BaseVisibilityFragment(resId) {
    var gameKind: String? = null
    var categoryName: String? = null
    var categoryValue = 0
    val gameKindKey = "KEY_GAME_KIND"
    val categoryNameKey = "KEY_CATEGOR_NAME"
    var selectedTabName = ""

    /**
     * Created on first access and scoped to this fragment, so child fragments handed this instance
     * share it.
     */
    val viewModel: BgoHomeViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideBgoHomeViewModel() })
            .get(BgoHomeViewModel::class.java)
    }

    /**
     * Writes the game kind and category name into this fragment's arguments.
     */
    fun applyArguments(gameKind: String, categoryName: String) {
        val args = Bundle()
        args.putString(gameKindKey, gameKind)
        args.putString(categoryNameKey, categoryName)
        arguments = args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            gameKind = getString(gameKindKey)
            categoryName = getString(categoryNameKey)
            categoryValue = getInt(categoryNameKey)
        }
        onArgumentsReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeEvents()
    }

    abstract fun onArgumentsReady()

    abstract fun initViews()

    abstract fun observeEvents()

    /**
     * The name is stored before notifying, so onVisibilityChanged implementations already see the
     * new selectedTabName.
     */
    fun selectTab(tabName: String) {
        this.selectedTabName = tabName
        if (tabName == categoryName) {
            onVisibilityChanged(true)
        } else {
            onVisibilityChanged(false)
        }
    }
    abstract fun onVisibilityChanged(visible: Boolean)

}
