/*
 * Shows a web page described by a JSON intent extra. onCreate inflates the layout, configures the
 * activity's own WebView through initView, then parses the extra into a ForwardModel. If the model
 * has a URL, the URL is tidied and a CommonFragment built from it and the title is placed in
 * R.id.content. The chrome client reads the url and title fields when its callbacks run, so values
 * set after initView still take effect. On destroy, leaving either of two profile pages posts a
 * refresh message on an event bus.
 */
package com.drasavel.sport.common.view

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.blankj.utilcode.util.GsonUtils
import com.ivi.utils.LogUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.common.ForwardModel
import com.drasavel.sport.databinding.ActivityCommonBroBinding
import com.drasavel.sport.main.promo.view.CommonFragment
import com.drasavel.sport.utils.InterceptLinkWebClient
import com.drasavel.sport.utils.WebViewUtil

import kotlin.LazyThreadSafetyMode

import org.hl.libary.LibGlobals
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty

/**
 * 跳转H5页面
 */
class CommonWebviewActivity : BaseActivity() {
    /**
     * Inflated lazily without locking on first access, which happens in onCreate's setContentView
     * on the main thread.
     */
    private val binding: ActivityCommonBroBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityCommonBroBinding.inflate(layoutInflater) }
    private var forwardModel: ForwardModel? = null
    private var url: String? = null
    private var title: String? = null
    var fileCallback: ValueCallback<Uri>? = null

    fun initView() {
        binding.titleBar.leftView.setOnClickListener { onBackClick(it) }
        WebViewUtil.initWebSettings(binding.webView.settings)
        binding.webView.webViewClient = InterceptLinkWebClient()
        // Remote inspection of the WebView contents is turned on only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (binding.progressBar == null) return
                // The bar is visible only for progress 1 to 39, so 25 shows the bar at 25, while
                // 0, 40 or 100 hide it.
                if (newProgress == 0 || newProgress >= 40) {
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // A title passed in through the ForwardModel takes priority, and the page's own
                // title is used only when none was supplied.
                if (StringUtils.isEmpty(this@CommonWebviewActivity.title)) {
                    if (!TextUtils.isEmpty(title) && binding.titleBar != null) {
                        binding.titleBar.setTitle(title)
                    }
                } else {
                    if (binding.titleBar == null) return
                    binding.titleBar.setTitle(this@CommonWebviewActivity.title)
                }
            }

            // Returning true tells the WebView this request is handled here, so it opens no
            // chooser of its own; the page is answered with no file.
            override fun onShowFileChooser(
                webView: WebView,
                uploadMsg: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                uploadMsg.onReceiveValue(null)
                return true
            }
        }

    }

    private fun onBackClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        // A missing or empty extra leaves forwardModel null, so no fragment is added and url stays
        // null.
        val jumpData = intent.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA)
        if (!jumpData.isNullOrEmpty()) {
            forwardModel = GsonUtils.fromJson(jumpData, ForwardModel::class.java)
        }
        if (forwardModel != null) {
            url = forwardModel!!.url
            title = forwardModel!!.title
            // An empty URL stops here, which leaves the content area empty and makes onDestroy
            // post nothing.
            if (StringUtils.isEmpty(url)) return
            if (url!!.contains(".com//")) {
                url = url!!.replace(".com//", ".com/")
            }
            LogUtil.debug("webUrl:$url")
            // A null title is passed to the fragment as an empty string.
            val fragment = CommonFragment.newInstance(url!!, title.orEmpty())
            supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        }
    }


    override fun onDestroy() {
        // Both profile pages post the same "refreshUserInfo" message on the "H5URL" channel, so
        // listeners can reload user data after the user edits their avatar or nickname. The
        // message is posted before super.onDestroy runs.
        if (url.isNotNullOrEmpty()) {
            if (url!!.contains("avatar?os=0&isShowAppTitle=false")) {
                LiveEventBus.get<String>("H5URL").post("refreshUserInfo")
            } else if (url!!.contains("modifyNickName?os=0&isShowAppTitle=true")) {
                LiveEventBus.get<String>("H5URL").post("refreshUserInfo")
            }
        }
        super.onDestroy()
    }
}
