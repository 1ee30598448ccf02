/*
 * Shows the details of one money record, either a deposit, a withdrawal, a promotion or a game
 * win-loss, that the launching screen passes as a DepositRecordBean. onCreate reads the record,
 * wires the back and cancel buttons, registers observers on the view model's two LiveData results
 * and then asks for the record's detail. When a detail arrives, applyMoneyColors sets the sign,
 * colour and headline amount, and bindDetails shows the one section that matches recordType. For a
 * pending deposit, a cancel button opens a bottom popup whose submit calls cancelDeposit; a
 * successful cancel toasts, finishes the screen and posts a default filter to the shared
 * dateFilterLive.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider

import com.aries.ui.view.radius.RadiusTextView
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.DateFilterModel
import com.tortador.sdklib.net.response.DepositRecordBean
import com.tortador.sdklib.net.response.RecordDetailRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityRecordDepositDetailBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.ImgLoadUtil

import java.math.BigDecimal

import org.hl.libary.utils.ColorUtils
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.or

class RecordDepositDetailActivity : BaseActivity() {
    /**
     * Inflated on first access, which happens at the titleBar lookup in onCreate, so the same
     * binding instance is later handed to setContentView; it is only touched on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityRecordDepositDetailBinding.inflate(layoutInflater) }
    /**
     * Built on first use, in observeViewModel, through a factory that gets its DepositViewModel
     * from Injection.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideDepositViewModel() })
            .get(DepositViewModel::class.java)
    }

    /**
     * Stays null until a successful fetch returns data; the bind and colour methods dereference it
     * with !!, so they must only run after handleDetailResult has set it.
     */
    private var detail: RecordDetailRsp? = null

    // 0 deposit, 1 withdraw, 2 promotion, 3 game win-loss
    private var recordType: Int = 0

    // 0 completed, 1 failed, 2 pending, 3 waiting
    private var status: Int = 0
    /**
     * Set once in onCreate and read with !! everywhere afterwards; its amount, not the fetched
     * detail's, is what the headline and the promo and game rows display.
     */
    private var depositRecord: DepositRecordBean? = null
    /**
     * Hex strings are turned into colour ints by ColorUtils.getColor each time applyMoneyColors
     * runs.
     */
    private var positiveColor = "#03CA02"
    private var negativeColor = "#E40011"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.titleBar.getLeftView().setOnClickListener { v -> onBackClick(v) }
        setContentView(binding.root)

        // The intent must carry a DepositRecordBean under "record"; if the extra is missing or of
        // another type, this cast throws and the screen fails to open.
        depositRecord = intent.getSerializableExtra("record") as DepositRecordBean
        // billType drives both the colour scheme in applyMoneyColors and the section that
        // bindDetails shows.
        recordType = depositRecord!!.billType

        binding.btnCancel.setOnClickListener { v -> onCancelButtonClick(v) }

        observeViewModel()

        // The detail request uses the record's businessId plus its billType, and the answer
        // arrives through recordDetailResult.
        viewModel.fetchRecordDetail(depositRecord!!.businessId, depositRecord!!.billType)
    }

    private fun observeViewModel() {
        viewModel.cancelResult.observe(this) { result -> handleCancelResult(result) }
        viewModel.recordDetailResult.observe(this) { result -> handleDetailResult(result) }
    }

    /**
     * Colours are applied before the sections because both read the detail; a SUCCESS with null
     * data hides the spinner and returns, leaving the screen unbound.
     */
    private fun handleDetailResult(data: ResponseData<RecordDetailRsp>) {
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                detail = data.data ?: return
                applyMoneyColors()
                bindDetails()
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(data.message or "Unexpected error")
            }

            else -> {}
        }
    }

    /**
     * A SUCCESS whose data is null only hides the spinner; no toast is shown and the screen stays
     * open.
     */
    private fun handleCancelResult(data: ResponseData<Boolean>) {
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                data.data ?: return
                TopToast(this).showSuccess("cancel success")
                // finish only schedules the teardown, so the post below still runs.
                finish()
                // A default filter (zeros, empty strings, false) is posted to the shared
                // dateFilterLive. Its observers elsewhere still receive it after this screen
                // finishes.
                CustomManager.dateFilterLive.postValue(DateFilterModel(0, 0, "", "", false))
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(this).showError(data.message or "Unexpected error")
            }

            else -> {}
        }
    }

    /**
     * Any recordType outside 0 to 3 leaves every section and the cancel button hidden, with only
     * the unit label shown.
     */
    private fun bindDetails() {
        if (detail == null) return
        binding.tvUnit.visibility = View.VISIBLE
        status = detail!!.status
        hideAllSections()
        when (recordType) {
            0, 1 -> bindDepositDetails()
            2 -> bindPromotionDetails()
            3 -> bindGameDetails()
        }
    }

    private fun hideAllSections() {
        binding.llDeposit.visibility = View.GONE
        binding.llPromo.visibility = View.GONE
        binding.llGame.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE
    }

    /**
     * For example, a game record (type 3) with amount "-120.50" gets the negative colour and no
     * "+", since the minus sign is already in the amount text; "75" gets "+" and the positive
     * colour. Only types 0 and 1 fill tvAmount, type 0 from preAmount and type 1 from amount. Any
     * other type uses colour 0, which is fully transparent.
     */
    private fun applyMoneyColors() {
        val color: Int
        when (recordType) {
            0 -> {
                color = ColorUtils.getColor(positiveColor)
                binding.tvMoneyType.text = "+"
                binding.tvAmount.text = StringUtils.dealMoneyThousand(detail!!.preAmount) + "₱"
            }

            1 -> {
                color = ColorUtils.getColor(negativeColor)
                binding.tvAmount.text = StringUtils.dealMoneyThousand(detail!!.amount) + "₱"
            }

            2 -> {
                color = ColorUtils.getColor(positiveColor)
                binding.tvMoneyType.text = "+"
            }

            3 -> {
                if (depositRecord!!.amount.contains("-")) {
                    color = ColorUtils.getColor(negativeColor)
                } else {
                    binding.tvMoneyType.text = "+"
                    color = ColorUtils.getColor(positiveColor)
                }
            }

            else -> {
                color = 0
            }
        }

        binding.tvMoneyType.setTextColor(color)
        binding.tvUnit.setTextColor(color)
        binding.tvMoney.setTextColor(color)
        // The headline always formats the list record's amount, whatever the type.
        binding.tvMoney.text = StringUtils.dealMoneyThousand(depositRecord!!.amount)
    }

    private fun bindGameDetails() {
        // The icon is chosen from the fetched detail's amount, and zero counts as a win; the text
        // must be parseable by BigDecimal, or the constructor throws NumberFormatException.
        val icon = if (BigDecimal(detail!!.amount).compareTo(BigDecimal("0")) >= 0) {
            R.mipmap.icon_game_win
        } else {
            R.mipmap.icon_game_lose
        }
        ImgLoadUtil.loadImage(this@RecordDepositDetailActivity, binding.ivStatus, icon)

        binding.llGame.visibility = View.VISIBLE
        binding.titleBar.setTitle("Game Win-loss Details")
        binding.tvAmountLabel.text = "Win-loss Amount"
        binding.tvGameType.text = detail!!.businessType
        binding.tvGameAmount.text = StringUtils.dealMoneyThousand(depositRecord!!.amount) + " ₱"
        binding.tvGameTime.text = detail!!.time
    }

    private fun bindPromotionDetails() {
        ImgLoadUtil.loadImage(
            this@RecordDepositDetailActivity,
            binding.ivStatus,
            R.mipmap.icom_record_promo
        )
        binding.llPromo.visibility = View.VISIBLE
        binding.titleBar.setTitle("Promotion Details")
        binding.tvAmountLabel.text = "Received Amount"
        binding.tvPromoType.text = detail!!.businessType
        binding.tvPromoAmount.text = StringUtils.dealMoneyThousand(depositRecord!!.amount) + "₱ "
        binding.tvPromoTime.text = detail!!.time
    }

    /**
     * Deposits (type 0) and withdrawals (type 1) share one section, and only the titles and labels
     * differ.
     */
    private fun bindDepositDetails() {
        binding.btnCancel.visibility = View.GONE
        binding.llDeposit.visibility = View.VISIBLE
        if (recordType == 0) {
            binding.titleBar.setTitle("Deposit Details")
            binding.tvDepositAmountLabel.text = "Deposit Amount"
            binding.tvAmountLabel.text = "Deposit Amount"
        } else {
            binding.titleBar.setTitle("Withdraw Details")
            binding.tvDepositAmountLabel.text = "Withdraw Amount"
            binding.tvAmountLabel.text = "Withdraw Amount"
        }
        binding.tvDepositType.text = detail!!.businessType
        binding.tvDepositCharged.text = StringUtils.dealMoneyThousand(detail!!.charged) + " ₱"
        binding.tvOrderId.text = detail!!.businessId
        binding.tvDepositTime.text = detail!!.time
        status = detail!!.status

        binding.btnCancel.visibility = View.GONE
        // Status 0 is completed and 1 is failed, and both relabel the amount as "Total Amount".
        // Status 2 is pending: a deposit only shows the cancel button, and a withdrawal only sets
        // "pending" text. Status 3 is waiting. Any other status leaves the status text and icon as
        // they were.
        when (status) {
            0 -> {
                binding.tvAmountLabel.text = "Total Amount"
                binding.tvStatus.text = "Completed"
                val iconRes = if (recordType == 0) {
                    R.mipmap.icon_record_deposit_success
                } else {
                    R.mipmap.icon_record_withdraw_success
                }
                ImgLoadUtil.loadImage(this@RecordDepositDetailActivity, binding.ivStatus, iconRes)
            }

            1 -> {
                binding.tvAmountLabel.text = "Total Amount"
                binding.tvStatus.text = "Fail"
                val iconRes = if (recordType == 0) {
                    R.mipmap.icon_record_deposit_error
                } else {
                    R.mipmap.icon_record_withdraw_fail
                }
                ImgLoadUtil.loadImage(this@RecordDepositDetailActivity, binding.ivStatus, iconRes)
            }

            2 -> {
                if (recordType == 0) {
                    binding.btnCancel.visibility = View.VISIBLE
                } else {
                    binding.tvStatus.text = "pending"
                }
            }

            3 -> {
                binding.tvStatus.text = "waiting"
                val iconRes = if (recordType == 0) {
                    R.mipmap.icon_record_deposit_wait
                } else {
                    R.mipmap.icon_record_withdraw_wait
                }
                ImgLoadUtil.loadImage(this@RecordDepositDetailActivity, binding.ivStatus, iconRes)
            }

            else -> {}
        }
    }

    /**
     * The clicked view is not used; every click opens a freshly inflated confirm popup.
     */
    private fun onCancelButtonClick(v: View) {
        showCancelDialog()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * The popup is shown dimmed at the bottom, with titleBar as its anchor view.
     */
    private fun showCancelDialog() {
        val contentView =
            LayoutInflater.from(this@RecordDepositDetailActivity).inflate(
                R.layout.dialog_cancel_confirm,
                null
            )
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(
            this@RecordDepositDetailActivity,
            contentView,
            binding.titleBar
        )

        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)
        val rvCancel = contentView.findViewById<RadiusTextView>(R.id.rv_cancel)
        val rvSubmit = contentView.findViewById<RadiusTextView>(R.id.rv_submit)

        // Close and cancel only dismiss the popup, and no request is sent.
        ivClose.setOnClickListener { v ->
            popupWindow.dismiss()
        }

        rvCancel.setOnClickListener { v ->
            popupWindow.dismiss()
        }

        // Submit sends the cancel request and leaves the popup open; the result comes back through
        // handleCancelResult, which finishes the screen on success.
        rvSubmit.setOnClickListener { v ->
            viewModel.cancelDeposit(depositRecord!!.businessId)
        }
    }
}
