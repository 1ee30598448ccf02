/*
 * Shows the steps needed before a withdrawal as rows: phone number, wallet password, and KYC when
 * the KYC_WITHDRAW check calls for it. Each row has a status text, colour, icon and arrow, and a
 * pending row opens its setup screen when tapped. All status is read from CustomManager. onCreate
 * renders from the user info already held, and each onResume re-fetches user info behind a loading
 * indicator before calling refreshStatus again. The screen finishes itself once every required
 * step is met.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.view.View
import com.hl.manager.LoadingManage
import com.hl.utils.CommonEmptyCallBack
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityWithdrawalRulesBinding
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.LibGlobals
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick

class WithDrawalRulesActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityWithdrawalRulesBinding.inflate(layoutInflater) }
    /**
     * When KYC_WITHDRAW needs KYC, approval means firstIdStatus equals "1". Otherwise it counts as
     * approved so that KYC never blocks the finish check. userInfo must already be loaded, because
     * of the !! assertion.
     */
    val isKycApproved: Boolean
        get() = if (CustomManager.needsKyc("KYC_WITHDRAW")) {
            CustomManager.userInfo!!.firstIdStatus.equals("1")
        } else {
            true
        }

    /**
     * Verified users get the done look with the row locked. Otherwise firstIdStatus picks the
     * text: "0" shows In Review, "2" or "3" shows Not approved, and empty or null shows Not Set.
     * Any other non-empty value leaves the text as it was. Every unverified case makes the row
     * clickable and opens KYC settings.
     */
    fun updateKycStatus() {
        if (CustomManager.isFirstIdVerified()) {
            binding.tvKycStatus.text = "Done"
            binding.tvKycStatus.setTextColor(resources.getColor(R.color.green_03ca02))
            binding.ivKycArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_success))
            binding.llKyc.isClickable = false
            binding.tvLineKyc.setBackgroundColor(resources.getColor(R.color.blue_3D80FC))
            binding.ivKyc.setImageDrawable(getDrawable(R.drawable.ic_kyc_select))
        } else {
            val userInfo = CustomManager.userInfo!!
            if (userInfo.firstIdStatus.isNotNullOrEmpty()) {
                // Unlisted non-empty codes match no branch, so the row keeps its previous text and
                // colour while still getting the pending arrow below.
                when (userInfo.firstIdStatus) {
                    "0" ->{
                        binding.tvKycStatus.text = "In Review"
                        binding.tvKycStatus.setTextColor(resources.getColor(R.color.yellow_faad14))
                    }
                    "2","3" ->{
                        binding.tvKycStatus.text = "Not approved"
                        binding.tvKycStatus.setTextColor(resources.getColor(R.color.red_e40011))
                    }
                }
            } else {
                binding.ivKyc.setImageDrawable(getDrawable(R.mipmap.icon_phone_default))
                binding.tvKycStatus.text = "Not Set"
                binding.tvKycStatus.setTextColor(resources.getColor(R.color.gray_666666))
            }
            binding.ivKycArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_arror))
            binding.llKyc.isClickable = true
            // The listener is attached again on every refresh that finds KYC unverified, replacing
            // the one from the previous pass.
            binding.llKyc.onSafeClick {
                EntryUtil.openKycSetting()
            }
        }
    }

    /**
     * An empty mobileNo gives the Not Set look with a tap into the phone setup screen. Any
     * non-empty value counts as done and locks the row.
     */
    fun updatePhoneStatus() {
        val phone: String = CustomManager.mobileNo
        if (phone.isEmpty()) {
            binding.ivPhone.setImageDrawable(getDrawable(R.mipmap.icon_phone_default))
            binding.tvPhoneStatus.text = "Not Set"
            binding.tvPhoneStatus.setTextColor(resources.getColor(R.color.gray_666666))
            binding.ivPhoneArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_arror))
            binding.llPhone.isClickable = true
            binding.llPhone.onSafeClick {
                EntryUtil.openSetPhone("Set Phone Number");
            }
        } else {
            binding.ivPhone.setImageDrawable(getDrawable(R.drawable.ic_phone_select))
            binding.tvPhoneStatus.text = "Done"
            binding.tvPhoneStatus.setTextColor(resources.getColor(R.color.green_03ca02))
            binding.ivPhoneArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_success))
            binding.llPhone.isClickable = false
        }
    }

    fun refreshStatus() {
        // Everything required for withdrawal is already set up
        if (CustomManager.mobileNo.isNotEmpty() && CustomManager.userInfo!!.withdrewPwd && isKycApproved) {
            // finish() only schedules the close and does not return, so the row updates below
            // still run on the closing screen.
            finish()
        }
        updatePhoneStatus()
        updateWalletStatus()
        // When KYC is not needed, the row, step and divider are hidden and updateKycStatus is
        // never called, so its userInfo lookups are skipped.
        if (CustomManager.needsKyc("KYC_WITHDRAW")) {
            binding.llKyc.visibility = View.VISIBLE
            binding.kycStepView.visibility = View.VISIBLE
            binding.kycDividerView.visibility = View.VISIBLE
            updateKycStatus()
        } else {
            binding.llKyc.visibility = View.GONE
            binding.kycStepView.visibility = View.GONE
            binding.kycDividerView.visibility = View.GONE
        }
    }

    fun updateWalletStatus() {
        // withdrewPwd true shows the done look and the blue connector line. Otherwise the gray
        // line and a clickable row are shown.
        if (CustomManager.userInfo!!.withdrewPwd) {
            binding.ivWallet.setImageDrawable(getDrawable(R.drawable.ic_wallet_status_success))
            binding.tvWalletStatus.text = "Done"
            binding.tvWalletStatus.setTextColor(resources.getColor(R.color.green_03ca02))
            binding.ivWalletArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_success))
            binding.tvLineWallet.setBackgroundColor(resources.getColor(R.color.blue_3D80FC))
            binding.llWallet.isClickable = false
        } else {
            binding.ivWallet.setImageDrawable(getDrawable(R.mipmap.icon_wallet_default))
            binding.tvWalletStatus.text = "Not Set"
            binding.tvWalletStatus.setTextColor(resources.getColor(R.color.gray_666666))
            binding.ivWalletArrow.setImageDrawable(getDrawable(R.mipmap.icon_wallet_status_arror))
            binding.tvLineWallet.setBackgroundColor(resources.getColor(R.color.gray_cccccc))
            binding.llWallet.isClickable = true
            binding.llWallet.onSafeClick {
                // The wallet password depends on a phone number. Without one, a notice dialog
                // offers the phone setup first. With one, the tap goes straight to the withdraw
                // password screen.
                if (CustomManager.mobileNo.isEmpty()) {
                    UIUtils.showNoticeDialog(
                        this@WithDrawalRulesActivity,
                        "Verify your Phone NO.",
                        "Hi there!, you need to set up first your phone number.",
                        "Let's Do it",
                        binding.llWallet,
                        object : CommonEmptyCallBack {
                            override fun onCallBack() {
                                EntryUtil.openSetPhone("Set Phone Number")
                            }
                        })
                } else {
                    EntryUtil.openSetWithdrawPwdTitled(getString(R.string.str_set_wallet_password))
                }
            }
        }
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener {
            finish()
        }
        // The title comes from the launching intent. A null or empty extra keeps the layout's
        // default title.
        val title: String? = intent.getStringExtra(LibGlobals.KEY_INTENT_JUMP_DATA)
        if (title.isNotNullOrEmpty()) {
            binding.titleBar.setTitle(title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        refreshStatus()
    }

    /**
     * This runs on every return to the screen, for example after the phone, password or KYC
     * screens. It re-fetches user info so the rows reflect the change. Loading is dismissed in the
     * callback before the redraw.
     */
    override fun onResume() {
        super.onResume()
        LoadingManage.showLoading(this)
        CustomManager.refreshUserInfo {
            LoadingManage.dismissLoading()
            refreshStatus()
        }
    }
}
