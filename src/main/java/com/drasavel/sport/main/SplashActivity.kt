/*
 * Shows a splash, runs app setup, then after 1200 ms opens either the guide or MainActivity. The
 * guide is shown once per app version name, tracked by a preference key that includes the version.
 */
package com.drasavel.sport.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.drasavel.sport.App
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivitySplashBinding
import kotlin.LazyThreadSafetyMode
import org.hl.libary.utils.CommonUtils
import org.hl.libary.utils.SPUtils

class SplashActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        App.instance.initApp()

        // The posted navigation is cancelled in onDestroy, so a splash closed earlier opens nothing.
        handler.postDelayed({
            delayedNavigate()
        }, 1200)


        initView()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun delayedNavigate() {
        navigateNext()
    }


    private fun navigateNext() {
        // Reset to false on every launch that reaches navigation.
        SPUtils.putBoolean("NOT_UPGRADE",false,this)
        // If the version name is 2.0, the key is "guide2.0". The first launch finds it empty,
        // stores "splash" and opens the guide. Later launches on that version go straight to
        // MainActivity.
        val sp = SPUtils.getString("guide"+ CommonUtils.getVersionName(this), "", this)
        val intent = if (sp.isEmpty()) {
            val i = Intent(this, PagorProtolActivity::class.java)
            SPUtils.putString("guide"+ CommonUtils.getVersionName(this), "splash", this)
            i
        } else {
            Intent(this, MainActivity::class.java)
        }
        // Both targets get "guid" = "splash".
        intent.putExtra("guid", "splash")
        startActivity(intent)
        finish()
    }

    fun initView(){
        // A fixed label; it is not taken from the version name used for the guide key.
        binding.tvVersion.text = " V1.0.5"
    }


}
