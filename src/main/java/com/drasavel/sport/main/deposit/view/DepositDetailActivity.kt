/*
 * Shows the bill's amount, receiving account, validity and id, and drives three DepositViewModel
 * requests: receipt upload, reference submission and cancellation. observeData watches each
 * request's LiveData, and onResult turns its status into the loading overlay and error toasts. The
 * receipt id from a successful upload is kept in receiptId and sent with the reference number;
 * until an upload succeeds, submit sends an empty id.
 */
package com.drasavel.sport.main.deposit.view

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.hl.ui.dialog.TopToast
import com.hl.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tortador.sdklib.net.bgresponse.DepositCheckRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityDepositDetailBinding
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.FileStorageUtil
import org.hl.libary.utils.StringUtils

/**
 * The pending bank-transfer bill (extra "oderInfo"): the player uploads the transfer receipt and
 * gives its reference number, or cancels the bill.
 */
class DepositDetailActivity : BaseActivity() {

    /**
     * NONE skips locking, so the binding must be touched first on the main thread, as it is in
     * onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDepositDetailBinding.inflate(layoutInflater) }

    /**
     * ViewModelProvider keeps one instance per activity across configuration changes, so the
     * factory's creator runs only when none exists yet.
     */
    private val viewModel: DepositViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory(DepositViewModelInjector)).get(DepositViewModel::class.java)
    }

    private lateinit var order: DepositCheckRsp

    /**
     * The image key of the receipt uploaded on this screen, sent with the reference number.
     */
    private var receiptId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The activity cannot start without this extra, because a missing one makes the cast to a
        // non-null type throw.
        order = intent.getSerializableExtra("oderInfo") as DepositCheckRsp
        initView()
        observeData()
    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener { finish() }
        binding.tvAmount.text = "₱ " + StringUtils.dealMoneyThousand(order.amount)
        binding.tvBankName.text = order.bankName
        binding.tvAccountName.text = order.bankAccountName
        binding.tvAccountNo.text = order.bankAccountNumber
        binding.tvValidTime.text = order.orderValidTime
        binding.tvOrderId.text = order.depositRequestId
        binding.btnUpload.setOnClickListener { openGallery() }
        binding.btnSubmit.setOnClickListener {
            // Blank or space-only input shows the format error and sends nothing.
            val referenceNo = binding.etReferenceNo.text.trim()
            if (referenceNo.isEmpty()) {
                binding.etReferenceNo.showError(getString(R.string.str_formal_error))
            } else {
                viewModel.uploadReferenceNo(order.depositRequestId, referenceNo, receiptId)
            }
        }
        binding.btnCancel.setOnClickListener { viewModel.cancelDeposit(order.depositRequestId) }
    }

    fun observeData() {
        viewModel.receiptResult.observe(this) { data ->
            if (onResult(data)) {
                // Kept for the next submit; a later upload replaces it.
                receiptId = data.data.orEmpty()
                TopToast(this).showSuccess("Receipt uploaded")
            }
        }
        viewModel.referenceNoResult.observe(this) { data ->
            if (onResult(data)) {
                TopToast(this).showSuccess("Reference number submitted")
                // A successful submit or cancel ends the screen, while an error leaves it open.
                finish()
            }
        }
        viewModel.cancelResult.observe(this) { data ->
            if (onResult(data)) {
                TopToast(this).showSuccess("Deposit cancelled")
                finish()
            }
        }
    }

    /**
     * Shows the loading and errors of a request; true once it has succeeded.
     */
    private fun onResult(data: ResponseData<*>): Boolean {
        // The overlay shows only while the status is LOADING and hides for any other status, so
        // each request both opens and closes it.
        setLoadingVisible(data.status == Status.LOADING)
        if (data.status == Status.ERROR) TopToast(this).showError(data.message)
        return data.status == Status.SUCCESS
    }

    fun openGallery() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .compress(true)
            .compressSavePath(FileStorageUtil.getPictureDirPath())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    // Only the compressed copy is used; with no compressPath the picked image is
                    // dropped and nothing is uploaded.
                    val path = result.firstOrNull()?.compressPath ?: return
                    // The preview shows the local file before the upload result arrives.
                    ImgLoadUtil.loadImage(this@DepositDetailActivity, binding.ivReceipt, R.drawable.image_error_bg, path)
                    viewModel.uploadReceipt(path, order.depositRequestId)
                }

                override fun onCancel() {}
            })
    }
}
