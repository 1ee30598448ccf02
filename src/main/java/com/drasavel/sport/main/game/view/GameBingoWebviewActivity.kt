/*
 * Takes the game item from its intent, asks GamesViewModel to enter it, and loads the returned URL
 * in a JavaScript-enabled WebView. Every link the page follows is checked first. A link starting
 * with BINGO_BACK closes the screen; any other link loads as usual. A failed enter request shows
 * the error and also closes the screen.
 */
package com.drasavel.sport.main.game.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.net.bgresponse.InGameRsponse
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.config.H5ProtocolConst
import com.drasavel.sport.databinding.ActivityGameBingoWebviewBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.game.viewmodel.GamesViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status

/**
 * Asks the server to enter the game, then shows the game page it answers with. The page hands
 * control back through the callback path bingo://back, which closes this screen.
 */
class GameBingoWebviewActivity : BaseActivity() {
    private val binding: ActivityGameBingoWebviewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityGameBingoWebviewBinding.inflate(layoutInflater)
    }
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideGamesViewModel() })[GamesViewModel::class.java]
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from trying to load the back link itself. Returning
            // false lets every other URL load in place.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith(H5ProtocolConst.BINGO_BACK)) {
                    finish()
                    return true
                }
                return false
            }
        }
        viewModel.getInGameLiveData().observe(this) { onInGame(it) }
        // A missing or wrong extra makes this cast throw, so the screen must be opened through
        // start().
        viewModel.inGame(intent.getSerializableExtra(KEY_GAME_ITEM) as GameDataItem)
    }

    private fun onInGame(data: ResponseData<InGameRsponse>) {
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                // An answer without a URL leaves the page blank, with the loader hidden.
                data.data?.url?.let { binding.webView.loadUrl(it) }
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(data.message)
                // Nothing can be shown without a game URL, so a failure closes the screen.
                finish()
            }
        }
    }

    companion object {
        private const val KEY_GAME_ITEM = "game_item"

        /**
         * The item travels as a Serializable extra, which onCreate reads back.
         */
        fun start(item: GameDataItem, activity: Activity) {
            activity.startActivity(Intent(activity, GameBingoWebviewActivity::class.java).putExtra(KEY_GAME_ITEM, item))
        }
    }
}
