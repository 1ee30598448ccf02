/*
 * Shows the security-centre screen and wires each row to its flow. Most rows open
 * EntryUtil.openVerifyPhone with a SecurityFlowEnum under the key "type". The flow is chosen at
 * tap time from what CustomManager holds: the set variant when the account lacks the value, the
 * modify variant when it has it. onResume refreshes the shown phone and e-mail, so values changed
 * in those flows appear on return.
 */
package com.drasavel.sport.main.security.view

import android.content.Intent
import android.os.Bundle
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.common.SecurityFlowEnum
import com.drasavel.sport.databinding.ActivitySecurityCenterBinding
import com.drasavel.sport.main.user.view.PersonalInfomationActivity
import com.drasavel.sport.utils.EntryUtil
import com.tortador.sdklib.CustomManager
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick

/**
 * The account's security settings: personal information, phone, e-mail, login and wallet passwords
 * and the KYC form.
 * Each row starts the flow that fits what the account already has.
 */
class SecurityCenterActivity : BaseActivity() {

    /**
     * NONE suffices because the binding is only touched from lifecycle callbacks on the main
     * thread, and lazy defers inflation until layoutInflater is usable.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivitySecurityCenterBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.titleBar.leftView.setOnClickListener { finish() }
        binding.itemPersonalInfo.onSafeClick {
            startActivity(Intent(this, PersonalInfomationActivity::class.java))
        }
        binding.itemPhone.onSafeClick {
            // Read on each tap, so a phone bound earlier in the session now leads to PHONE_MODIFY;
            // an empty or null mobileNo gives PHONE_SET.
            val flow = if (CustomManager.mobileNo.isNotNullOrEmpty()) SecurityFlowEnum.PHONE_MODIFY else SecurityFlowEnum.PHONE_SET
            EntryUtil.openVerifyPhone("type" to flow)
        }
        binding.itemLoginPwd.onSafeClick {
            // The login password row opens PWD_MODIFY whatever the account holds.
            EntryUtil.openVerifyPhone("type" to SecurityFlowEnum.PWD_MODIFY)
        }
        binding.itemWalletPwd.onSafeClick {
            // withdrewPwd must be exactly true; false, null or a missing userInfo all give
            // PWD_WALLET_SET.
            val flow = if (CustomManager.userInfo?.withdrewPwd == true) SecurityFlowEnum.PWD_WALLET_MODIFY else SecurityFlowEnum.PWD_WALLET_SET
            EntryUtil.openVerifyPhone("type" to flow)
        }
        binding.itemEmail.onSafeClick {
            // A null or empty e-mail gives EMAIL_SET.
            val flow = if (CustomManager.userInfo?.email.isNotNullOrEmpty()) SecurityFlowEnum.EMAIL_MODIFY else SecurityFlowEnum.EMAIL_SET
            EntryUtil.openVerifyPhone("type" to flow)
        }
        binding.itemKyc.onSafeClick { KYCSettingFragment.start(this) }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so changes made in the verify and set flows show without
        // restarting the screen.
        binding.tvPhone.text = CustomManager.mobileNo
        binding.tvEmail.text = CustomManager.userInfo?.email
    }
}
