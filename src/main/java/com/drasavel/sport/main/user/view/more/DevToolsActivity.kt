/*
 * Shows one block of developer details, built once in onCreate, so it does not refresh while the
 * screen is open.
 */
package com.drasavel.sport.main.user.view.more

import android.os.Bundle
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.config.BaseEnv
import com.drasavel.sport.databinding.ActivityDevToolsBinding
import com.tortador.sdklib.CustomManager
import org.hl.libary.utils.CommonUtils

/**
 * Developer information: app version, gateways, web host and the session's login name.
 */
internal class DevToolsActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDevToolsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.titleBar.leftView.setOnClickListener { finish() }
        // Joined with newlines, one entry per line, in the order listed.
        binding.tvInfo.text = listOf(
            "Version: " + CommonUtils.getVersionName(this),
            "Gateways: " + BaseEnv.getGatewayList().joinToString(),
            "Web host: " + BaseEnv.getHostList().firstOrNull().orEmpty(),
            "Login name: " + CustomManager.loginName
        ).joinToString("\n")
    }
}
