/*
 * Runs a three-step sign-up screen: personal details, then account and phone with an SMS code,
 * then an ID type, ID number, ID photo and optional head photo, shown one section at a time by
 * showStep. Each step's button is enabled only when the valid* checks for its fields all return an
 * empty string, and text watchers and pickers re-run those checks. The send-code button first
 * opens a slider captcha, and the passed check is encrypted with the captcha's token and key
 * before the SMS request goes out; the viewModel's LiveData observers drive each of these replies.
 * On submit the photos are uploaded and encoded, a CompleteRegisterParam is filled from every
 * field and sent, and a registered reply logs the user in and closes the host activity.
 */
package com.drasavel.sport.main.user.view.loginandregister

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.hl.bean.CardBean
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.GlideEngine
import com.ivi.utils.LogUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.exception.C66BizException
import com.tortador.sdklib.exception.ExceptionConstants
import com.tortador.sdklib.net.bgresponse.CheckLoginNameRsp
import com.tortador.sdklib.net.bgresponse.CompleteRegisterParam
import com.tortador.sdklib.net.bgresponse.UploadImgFileRsp
import com.tortador.sdklib.net.bgresponse.ValidateCustomerRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.databinding.FragmentJoinCompleteBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.hide
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.security.view.KYCTakePhotoFragment
import com.drasavel.sport.main.security.view.TakeHeadShotFragment
import com.drasavel.sport.main.user.model.RecordFiter
import com.drasavel.sport.main.user.view.SelectSingleDatePopu
import com.drasavel.sport.main.user.view.loginandregister.captchadialog.view.CaptchaFragmentV2
import com.drasavel.sport.main.user.view.table.RecordFilterAdapter
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.OkHttpUploadImgHelper
import com.drasavel.sport.utils.imageToBase64
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import org.hl.libary.utils.AESUtil
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.FileStorageUtil
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.or
import org.hl.libary.utils.ext.show
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Calendar
import java.util.Date

/**
 * Keeps the form state (photo paths, selected ID type, captcha token, key and slider point) in
 * fields, so the observers and click handlers that run at different times can share it.
 */
class JoinCompleteFragment : BaseFragment(R.layout.fragment_join_complete) {

    private val binding: FragmentJoinCompleteBinding by viewBinding(FragmentJoinCompleteBinding::bind)

    /**
     * Created on first access with this fragment as the store owner, so the same CutomerViewModel
     * is returned while the fragment lives; the factory asks Injection for a new one only when
     * none is stored yet.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            Injection.provideCustomerViewModel()
        }).get(CutomerViewModel::class.java)
    }


    /**
     * Registers one observer per request LiveData: LOADING shows the loading view, SUCCESS moves
     * the flow on, ERROR shows a toast, and any other status is ignored. The observers are tied to
     * viewLifecycleOwner, so this must run after the view exists, as onViewCreated does.
     */
    fun observeViewModel() {
        viewModel.registerSms.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // 验证码发送成功，启动倒计时
                    if (true == it.data) {
                        // The countdown started here makes isRunning true, which keeps
                        // refreshAccountEnabled from re-enabling the button until the stop
                        // listener set in initView fires.
                        binding.etPhone.sendCodeButton().startWithText(getString(R.string.str_send))
                        TopToast(context).showSuccess(R.string.send_code_successful)
                    } else {
                        TopToast(context).showError("Unexpected Error")
                    }
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
                else -> {
                }
            }
        }

        viewModel.completeRegister.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    // A null body ends the handling here with the loading view already hidden and
                    // no message shown.
                    val loginByPhoneRsp = it.data ?: return@observe
                    // A reply whose register flag is false counts as a failure even though the
                    // request itself succeeded.
                    if (!loginByPhoneRsp.register) {
                        TopToast(hostActivity()).showError("Unexpected Error")
                        return@observe
                    }
                    // Login state is stored before the success screen opens, and the host activity
                    // is finished, so going back does not return to this form.
                    CustomManager.onLoginSuccess(loginByPhoneRsp)
                    CustomManager.refreshUserInfo()
                    ThirdPartRegisterSuccessFragment.start(hostActivity(), loginByPhoneRsp)
                    hostActivity().finish()
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(context).showError(it.message)
                }
                else -> {
                }
            }
        }


        viewModel.captchaGet.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val res = it.data!!
                    // On repCode "6204", or a reply without a captcha, the message is shown and any
                    // visible captcha dialog is closed; token and key are left as they were, and
                    // nothing is shown if the message is null.
                    if (res.repCode == "6204" || res.repData == null) {
                        if (res.repMsg != null) {
                            TopToast(requireActivity()).showError(res.repMsg)
                            captchaFragment?.let { fragment ->
                                if (fragment.isVisible) {
                                    fragment.dismiss()
                                }
                            }
                        }
                        return@observe
                    }
                    // Kept in fields because the check result needs them later: captchaCheck
                    // builds encryptedCode from this token, the slider point and this secret key.
                    token = res.repData!!.token
                    secretKey = res.repData!!.secretKey
                    // A dialog still on screen, after a refresh or a failed check, is updated in
                    // place instead of a second one being stacked on it.
                    if (captchaFragment != null && captchaFragment!!.isVisible) {
                        captchaFragment!!.updateCaptcha(
                            res.repData!!.originalImageBase64,
                            res.repData!!.jigsawImageBase64,
                            res.repData!!.secretKey,
                            res.repData!!.token
                        )
                        return@observe
                    }
                    // Otherwise a new dialog is built. Its success listener stores the slider
                    // point and sends it for checking, and its refresh listener asks for a fresh
                    // puzzle, whose reply comes back into this observer.
                    captchaFragment = CaptchaFragmentV2(
                        res.repData!!.originalImageBase64,
                        res.repData!!.jigsawImageBase64,
                        res.repData!!.secretKey,
                        res.repData!!.token,
                    ).withErrorListener { message ->
                        TopToast(requireContext()).showError(message)
                    }.withSuccessListener { pointStr, token, key ->
                        this@JoinCompleteFragment.pointStr = pointStr
                        LoadingManage.showLoading(requireActivity())
                        viewModel.checkBlockPuzzle(pointStr, token, key)
                    }.withRefreshListener {
                        viewModel.getBlockPuzzleCaptcha()
                    }
                    // The keyboard is closed before the dialog appears, so it does not cover the
                    // puzzle.
                    hostActivity().run {
                        if (KeyboardUtils.isSoftInputVisible(this)) {
                            KeyboardUtils.hideSoftInput(requireActivity())
                        }
                    }
                    captchaFragment!!.show(parentFragmentManager, "")
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    TopToast(requireActivity()).showError(it.message)
                    // A failed captcha request asks for no other: an open dialog's slider is
                    // reset, and its refresh button or the send-code button asks again.
                    captchaFragment?.releaseDrag()
                }
                else -> {
                }
            }
        }
        // Handles the server's verdict on the slider position; only a passed check leads on to the
        // SMS request.
        viewModel.captchaCheck.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> setLoadingVisible(true)
                Status.SUCCESS -> {
                    setLoadingVisible(false)
                    val res = it.data!!
                    // A failed match asks for a new puzzle and resets the slider. The dialog stays
                    // visible, so the captchaGet observer updates it in place.
                    if (!res.success) {
                        TopToast(requireContext()).showError("Validation Error. Please try again.")
                        viewModel.getBlockPuzzleCaptcha()
                        captchaFragment?.releaseDrag()
                        return@observe
                    }
                    captchaFragment?.dismiss()
                    // Worked form: token abc and point p give the plain text abc---p, encrypted
                    // with the secretKey from the same captcha reply. The SMS request below then
                    // carries it together with the phone, prefixed with 9, and the login name.
                    encryptedCode = AESUtil.encode(token + "---" + pointStr, secretKey)
                    viewModel.registerSendSms(
                        "9" + binding.etPhone.getText().trim()
                            .toString(), binding.etAccount.getText().trim().toString(), encryptedCode
                    )
                }
                Status.ERROR -> {
                    setLoadingVisible(false)
                    // The dialog is closed before a new puzzle is requested, so the next
                    // captchaGet reply finds no visible dialog and opens a new one.
                    captchaFragment!!.dismiss()
                    Log.d("BaseVisibilityFragment", "发送验证码------>登录页的输入框 ERROR")
                    TopToast(context).showError(it.message)
                    viewModel.getBlockPuzzleCaptcha()
                }
                else -> {
                }
            }
        }
    }


    /**
     * Captcha state shared between observers: token and secretKey come from captchaGet, pointStr
     * from the dialog's success listener, and encryptedCode is derived from all three in
     * captchaCheck. Each starts as an empty string.
     */
    var token = ""
    var secretKey = ""
    var pointStr = ""
    var encryptedCode = ""

    /**
     * Held so later replies can update, reset or dismiss the same dialog; it stays null until the
     * first captcha arrives, which the safe calls in the observers allow for.
     */
    var captchaFragment: CaptchaFragmentV2? = null

    companion object {

        /**
         * @return A new instance of this fragment.
         */
        @JvmStatic
        fun newInstance() = JoinCompleteFragment()

    }

    /**
     * initView wires the listeners and sets the first step; observeViewModel then attaches the
     * request observers to this view's lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
    }

    /**
     * The head photo is optional and is sent as base64. The ID photo is required for submit and is
     * uploaded in exchange for an image key. imageKey is overwritten on each submit and cleared
     * when the ID photo is deleted.
     */
    private var placeholder: String = ""
    private var idPhotoPath: String = ""
    private var headPhotoPath: String = ""
    private var imageKey: String = ""

    /**
     * Twelve ID types, each turned into a RecordFiter whose first value is its list index, e.g.
     * index 0 with id 1 and UM ID. The list is built once, so selection flags set in the picker
     * stay on these objects across openings.
     */
    private val filterData: List<RecordFiter> by lazy {
        arrayListOf(
            CardBean(1, "UM ID"),
            CardBean(2, "TIN ID"),
            CardBean(3, "SSS ID"),
            CardBean(4, "Driver License"),
            CardBean(5, "Passport"),
            CardBean(6, "Voter's ID"),
            CardBean(7, "Postal ID"),
            CardBean(8, "Senior Citizen Card"),
            CardBean(9, "Professional Regulations Commission ID"),
            CardBean(10, "Barangay Certification (with photo)"),
            CardBean(11, "Alien Certificate of Registration"),
            CardBean(12, "Immigrant Certificate of Registration"),
        ).mapIndexed { index, card -> RecordFiter(index, card.id, card.name, false) }
    }
    /**
     * Replaced by a fresh adapter over the same filterData each time the picker opens.
     */
    var filterAdapter = RecordFilterAdapter(filterData)

    /**
     * An empty path shows the add placeholder, and a non-empty one shows and loads the picture.
     * Either way the submit button is re-checked, though that check does not need a head photo.
     */
    private fun setHeadPhotoPath(v: String) {
        this.headPhotoPath = v
        if (v.isEmpty()) {
            binding.ivUserHead.hide()
            binding.ivHeadEdit.hide()
            binding.bgHead.show()
            binding.ivHeadAdd.show()
        } else {
            binding.ivUserHead.show()
            binding.ivHeadEdit.show()
            binding.bgHead.hide()
            binding.ivHeadAdd.hide()
            ImgLoadUtil.loadRoundImage(context, binding.ivUserHead, 0, headPhotoPath, 30, true)
        }
        refreshUploadEnabled()
    }

    /**
     * Mirrors setHeadPhotoPath for the ID picture. Clearing it disables submit, since
     * refreshUploadEnabled needs a non-empty idPhotoPath.
     */
    private fun setIdPhotoPath(v: String) {
        this.idPhotoPath = v
        if (v.isEmpty()) {
            binding.ivPic.hide()
            binding.groupAdd.show()
            binding.groupDelete.hide()
        } else {
            binding.ivPic.show()
            ImgLoadUtil.loadRoundImage(context, binding.ivPic, 0, idPhotoPath, 8, true)
            binding.groupAdd.hide()
            binding.groupDelete.show()
        }
        refreshUploadEnabled()
    }

    private var selectedFilter: RecordFiter? = null
    /**
     * A null value leaves the ID type field's text as it was; a non-null value writes its content
     * into the field.
     */
    private fun setSelectedFilter(v: RecordFiter?) {
        this.selectedFilter = v
        v?.let { binding.etIdType.setTvValue(it.content) }
    }


    /**
     * Bottom popup with three actions: close, camera (opens TakeHeadShotFragment in
     * FragmentWrapperActivity under request code 0) and gallery (openGallery). The camera and
     * gallery actions also dismiss the popup after starting.
     */
    private fun showUploadPopup() {
        val view: View =
            LayoutInflater.from(hostActivity()).inflate(R.layout.dialog_withdraw_upload_pic, null)
        val popu = PopuWindowUtils.showAtBottomDimmed(
            hostActivity(), view, binding.llRoot
        )
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            popu.dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.rl_camera).setOnClickListener {
            hostActivity().let { activity ->
                if (activity is Activity) {
                    AnkoInternals.internalStartActivityForResult(
                        activity, FragmentWrapperActivity::class.java, 0,
                        arrayOf("target_fragment" to TakeHeadShotFragment::class.java.canonicalName)
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        activity, FragmentWrapperActivity::class.java,
                        arrayOf("target_fragment" to TakeHeadShotFragment::class.java.canonicalName)
                    )
                }
            }
            popu.dismiss()
        }
        view.findViewById<RelativeLayout>(R.id.rl_photo).setOnClickListener {
            openGallery()
            popu.dismiss()
        }
    }

    /**
     * Shows one of the three sections and sets the step indicator to step + 1, e.g. step 2 shows
     * the upload section and sets progress 3. Any other step value leaves the sections as they are
     * and only sets the progress.
     */
    private fun showStep(step: Int) {
        when (step) {
            0 -> {
                binding.llPersonal.show()
                binding.llAccount.hide()
                binding.llUpload.hide()
            }
            1 -> {
                binding.llPersonal.hide()
                binding.llAccount.show()
                binding.llUpload.hide()
            }
            2 -> {
                binding.llPersonal.hide()
                binding.llAccount.hide()
                binding.llUpload.show()
            }
        }
        binding.viewStep.progress = step + 1
    }

    /**
     * Dispatches the clicks registered through onSafeClick in initView, keyed by view id.
     */
    private fun onClick(view: View) {
        when (view.id) {
            R.id.et_birthday -> {
                showBirthdayPicker()
            }
            R.id.et_id_type -> {
                showIdTypePicker()
            }
            // Both add views open KYCTakePhotoFragment under request code 0. The returned path
            // arrives in onActivityResult with RESULT_OK and becomes the ID photo.
            R.id.iv_add, R.id.tv_add -> {
                val activity = hostActivity() ?: return
                if (activity is Activity) {
                    AnkoInternals.internalStartActivityForResult(
                        activity, FragmentWrapperActivity::class.java, 0,
                        arrayOf("target_fragment" to KYCTakePhotoFragment::class.java.canonicalName)
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        activity, FragmentWrapperActivity::class.java,
                        arrayOf("target_fragment" to KYCTakePhotoFragment::class.java.canonicalName)
                    )
                }
            }
            // Deleting also clears imageKey, so no key from an earlier upload is kept.
            R.id.iv_delete, R.id.tv_delete -> {
                setIdPhotoPath("")
                imageKey = ""
            }
            R.id.rl_add_photo -> {
                showUploadPopup()
            }
        }
    }

    /**
     * The picker starts at the date 21 years before now. The chosen date is written as
     * month/day/four-digit year, which submit later reorders into yyyy-MM-dd.
     */
    private fun showBirthdayPicker() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -21)
        val adultAge: Date = calendar.time
        hostActivity().let {
            val popu = SelectSingleDatePopu()
            popu.showPopu(
                it, binding.llRoot, selectTime = adultAge
            )
            popu.setOnDateSelectListener { date ->
                binding.etBirthday.setTvValue(
                    DateTimeUtil.formatDateTime(
                        date, "MM/dd/yyyy"
                    )
                )
                // The birthday field has no text watcher, so the first step's button is re-checked
                // here instead.
                refreshFirstStepEnabled()
            }
        }
    }


    /**
     * Each opening inflates a new popup and builds a new adapter over the shared filterData.
     */
    fun showIdTypePicker() {
        val view = LayoutInflater.from(requireActivity()).inflate(
            R.layout.dialog_record_fiter, null
        )
        val popup = PopuWindowUtils.showAtBottomDimmed(
            hostActivity(), view, binding.llRoot
        )
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        ivClose.setOnClickListener {
            popup.dismiss()
        }
        val rv: RecyclerView = view.findViewById(R.id.rcyc)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        filterAdapter = RecordFilterAdapter(filterData)
        rv.adapter = filterAdapter
        // A tap clears every flag and marks only the tapped entry, so at most one stays selected.
        // It then stores that entry and re-checks the submit button, which needs a selected type.
        filterAdapter.setOnItemClickListener { _, _, pos ->
            clearFilterSelections()
            filterData[pos].isSelected = true
            setSelectedFilter(filterData[pos])
            popup.dismiss()
            filterAdapter.notifyDataSetChanged()
            refreshUploadEnabled()
        }
    }

    fun clearFilterSelections() {
        for (i in filterData) {
            i.isSelected = false
        }
    }

    /**
     * Single image only, with no camera button, returned directly on pick, and compressed into the
     * picture directory. The compressed file's path becomes the head photo.
     */
    fun openGallery() {
        val path = FileStorageUtil.getPictureDirPath()
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())  //全部.PictureMimeType.ofAll() 图片.ofImage() 视频.ofVideo() 音频.ofAudio()。
            .imageEngine(GlideEngine.getInstance())
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 MULTIPLE or SINGLE
            .isSingleDirectReturn(true)/*单选模式下是否直接返回，PictureConfig.SINGLE模式下有效*/
            .isCamera(false)// 是否显示拍照按钮 ture or false
            .setLanguage(LanguageConfig.ENGLISH)
            .compress(true)//是否压缩 true or false
            .minimumCompressSize(1024)
            .compressSavePath(path)//压缩图片保存地址
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                /**
                 * 相册结果回调
                 */
                override fun onResult(result: MutableList<LocalMedia>) {
                    // An empty result and a cancel both leave the current head photo as it was.
                    if (result.size > 0) {
                        val localMedia = result[0]
                        val filePath = localMedia.compressPath
                        LogUtil.error("KYCSettingFragment pic from album $filePath")
                        setHeadPhotoPath(filePath)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The middle name may be empty, because validMiddleName returns an empty string for it. The
     * birthday only has to be non-empty.
     */
    private fun refreshFirstStepEnabled() {
        binding.btnPersonalNext.isEnabled = validFirstName().isEmpty() && validMiddleName().isEmpty() && validLastName().isEmpty() && binding.etBirthday.getTvValue().isNotEmpty()
    }

    private fun refreshSecondStepEnabled() {
        binding.btnAccountNext.isEnabled = validAccount().isEmpty() && validPwd().isEmpty() && validPhone().isEmpty() && validCode().isEmpty()
    }

    /**
     * Sending a code needs both the login name and the phone to be valid and no countdown running,
     * since the SMS request carries both values.
     */
    private fun refreshAccountEnabled() {
        binding.etPhone.sendCodeButton().isEnabled = validAccount().isEmpty() && validPhone().isEmpty() && !binding.etPhone.sendCodeButton().isRunning()
    }

    /**
     * A head photo is not required here, because uploadHeadAndId sends an empty string when there
     * is none.
     */
    private fun refreshUploadEnabled() {
        binding.btnSubmit.isEnabled = validId().isEmpty() && idPhotoPath.isNotEmpty() && selectedFilter != null
    }

    /**
     * Each valid* check takes its field's current text by default, or the text handed in by
     * setValidator. It returns an empty string when the text is valid and the rule message
     * otherwise, e.g. an invalid first name yields the str_name_rule text.
     */
    private fun validFirstName(name: String = binding.etFirstName.getText()): String {
        return errorIfInvalid(RegexUtils.isName2(name), getString(R.string.str_name_rule))
    }

    private fun validLastName(name: String = binding.etLastName.getText()): String {
        return errorIfInvalid(RegexUtils.isName2(name), getString(R.string.str_name_rule))
    }


    private fun validId(id: String = binding.etIdNo.getText()): String {
        return errorIfInvalid(RegexUtils.isPHId(id), getString(R.string.str_id_rule))
    }

    /**
     * An empty middle name passes without a regex check, which makes it the only optional name.
     */
    private fun validMiddleName(name: String = binding.etMiddleName.getText()): String {
        return if (name.isEmpty()) {
            ""
        } else errorIfInvalid(RegexUtils.isName2(name), getString(R.string.str_name_rule))
    }

    private fun validAccount(name: String = binding.etAccount.getText()): String {
        return errorIfInvalid(RegexUtils.isLoginNameWhenRegister2(name), getString(R.string.str_login_name_rule))
    }

    private fun validPwd(pwd: String = binding.etPassword.getText()): String {
        return errorIfInvalid(RegexUtils.isPwdWhenRegister(pwd), getString(R.string.str_pwd_rule))
    }

    // 校验手机号
    private fun validPhone(phone: String = binding.etPhone.getText()): String {
        // RegexUtils.isNumber is given 9 here and 6 for the code below. Every request that carries
        // the phone adds a 9 in front of the typed digits.
        return errorIfInvalid(RegexUtils.isNumber(phone, 9), getString(R.string.str_login_or_register_phone_rule))
    }

    // 校验验证码
    private fun validCode(code: String = binding.etCode.getText()): String {
        return errorIfInvalid(RegexUtils.isNumber(code, 6), getString(R.string.str_otp_rule))
    }

    /**
     * Runs the login-name check and the customer check and combines them with zipWith, so an error
     * from either fails the whole result. Only the login-name reply is read: a flag of 1 becomes a
     * C66BizException with code GW_01, whose message the caller shows as a toast. On success it
     * emits an empty string.
     */
    private fun checkAccountAndPhone(loginName: String, phone: String): Observable<String> {
        return CustomBussiness.checkLoginName(loginName).zipWith(
            CustomBussiness.validateCustomer(phone, ""),
            BiFunction<CheckLoginNameRsp, ValidateCustomerRsp, String> { t, _ ->
                if (t.getFlag() == 1) throw C66BizException(
                    ExceptionConstants.build("GW_01", "Login name has exists")
                )
                ""
            }).toObservable()
    }

    /**
     * Example: isValid true returns an empty string and false returns the message, which is why
     * callers test isEmpty to decide validity.
     */
    private fun errorIfInvalid(isValid: Boolean, message: String = "invalid value"): String {
        return if (isValid) "" else message
    }

    /**
     * Both callables run when subscribed: the head path, if any, is read into base64, and the ID
     * photo is uploaded. zipWith pairs the results as (base64 or empty, image key), and an upload
     * failure goes to the subscriber's error branch.
     */
    private fun uploadHeadAndId(): Observable<Pair<String, String>> {
        val head = Observable.fromCallable { if (headPhotoPath.isEmpty()) "" else imageToBase64(headPhotoPath) }
        val id = Observable.fromCallable { OkHttpUploadImgHelper.uploadImage(idPhotoPath) }
        return head.zipWith(id, BiFunction<String, UploadImgFileRsp, Pair<String, String>> { t1, t2 ->
            Pair(t1, t2.getBody().getImageKey())
        })
    }

    /**
     * Wires the step buttons, text watchers, pickers, send-code button and field validators, then
     * puts the indicator on its first step.
     */
    fun initView() {
        binding.btnPersonalNext.setOnSubmitListener {
            binding.btnPersonalNext.reset()
            // next
            binding.viewStep.progress = 2
            showStep(1)
        }
        binding.btnBackPersonal.setOnClickListener {
            showStep(0)
        }

        binding.btnBackAccount.setOnClickListener {
            showStep(1)
        }
        // Before moving on, the login name and the prefixed phone are checked on the server. Only
        // success advances to the upload step, and the subscription is tied to the viewModel's
        // compositeDisposable.
        binding.btnAccountNext.setOnSubmitListener {
            binding.btnAccountNext.reset()
            setLoadingVisible(true)
            checkAccountAndPhone(
                binding.etAccount.getText().trim().toString(),
                "9" + binding.etPhone.getText().trim().toString()
            ).applyOn().subscribe({
                setLoadingVisible(false)
                // next
                binding.viewStep.progress = 3
                showStep(2)
            }, {
                setLoadingVisible(false)
                TopToast(hostActivity()).showError(it.message)
            }).disposedBy(viewModel.compositeDisposable)
        }
        // Submit uploads the photos first. The form values are read in the success branch, so they
        // are taken after the upload finishes; from there the completeRegister observer controls
        // the loading view.
        binding.btnSubmit.setOnSubmitListener {
            binding.btnSubmit.reset()
            setLoadingVisible(true)
            hostActivity().run {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(requireActivity())
                }
            }
            uploadHeadAndId().applyOn().subscribe({
                LogUtil.error("onNext ${it.first}   ${it.second}")
                imageKey = it.second
                val param = CompleteRegisterParam()
                param.setFirstName(binding.etFirstName.getText().trim().toString())
                param.setMiddleName(binding.etMiddleName.getText().trim().toString())
                param.setLastName(binding.etLastName.getText().trim().toString())
                // Converts the picker's month/day/year text into the yyyy-MM-dd form that is sent.
                param.setBirthday(
                    DateTimeUtil.formatDateTime(
                        DateTimeUtil.parseDate(
                            binding.etBirthday.getTvValue(), "MM/dd/yyyy"
                        ), "yyyy-MM-dd"
                    )
                )
                param.setCustomerName(binding.etAccount.getText().trim().toString())
                param.setPassword(binding.etPassword.getText().trim().toString())
                param.setPhone("9" + binding.etPhone.getText().trim().toString())
                param.setSmsCode(binding.etCode.getText().trim().toString())
                // The ID scan is sent as the upload's image key, and the head shot as base64 text,
                // or as an empty string when no head photo was picked.
                param.setFirstIdScan(it.second)
                param.setHeadShot(it.first)
                param.setFirstIdNo(binding.etIdNo.getText().trim().toString())
                param.setFirstIdType(selectedFilter?.type or 1)
                viewModel.completeRegister(param)
            }, {
                setLoadingVisible(false)
                LogUtil.error("onError ${it.message}")
                TopToast(context).showError(it.message)
            }).disposedBy(compositeDisposable)
        }
        // The name fields re-check only the first step's button.
        listOf(
            binding.etFirstName, binding.etMiddleName, binding.etLastName
        ).forEach {
            it.getEtEdit().addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    refreshFirstStepEnabled()
                }
            })
        }
        // The account, password, phone and code fields re-check both the second step's button and
        // the send-code button.
        listOf(
            binding.etAccount, binding.etPassword, binding.etPhone, binding.etCode
        ).forEach {
            it.getEtEdit().addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    refreshSecondStepEnabled()
                    refreshAccountEnabled()
                }
            })
        }
        listOf(
            binding.etIdNo
        ).forEach {
            it.getEtEdit().addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    refreshUploadEnabled()
                }
            })
        }
        // Run once, so every step button starts in the state that matches the current field
        // contents.
        refreshFirstStepEnabled()
        refreshSecondStepEnabled()
        refreshUploadEnabled()

        listOf(binding.tvAdd, binding.ivAdd, binding.tvDelete, binding.ivDelete, binding.rlAddPhoto, binding.etIdType, binding.etBirthday).forEach {
            it.onSafeClick { view ->
                onClick(view)
            }
        }
        // Tapping send only starts the captcha. The SMS request goes out later, after the captcha
        // passes, in the captchaCheck observer.
        binding.etPhone.sendCodeButton().onSafeClick {
            if (validPhone().isEmpty() && !binding.etPhone.isCountingDown()) {
                hostActivity().run {
                    if (KeyboardUtils.isSoftInputVisible(this)) {
                        KeyboardUtils.hideSoftInput(requireActivity())
                    }
                }
                viewModel.getBlockPuzzleCaptcha()
            }
        }
        // When the countdown ends, the button is re-enabled from the phone check alone, unlike
        // refreshAccountEnabled, which also needs a valid login name.
        binding.etPhone.sendCodeButton().setStopListener {
            binding.etPhone.sendCodeButton().isEnabled = !binding.etPhone.sendCodeButton().isRunning() && validPhone().isEmpty()
        }

        // Each field is given the same check used for its step button, so its inline message and
        // the button state follow one rule.
        with(binding) {
            etFirstName.setValidator {
                validFirstName(it)
            }
            etMiddleName.setValidator {
                validMiddleName(it)
            }
            etLastName.setValidator {
                validLastName(it)
            }
            etAccount.setValidator {
                validAccount(it)
            }
            etPassword.setValidator {
                validPwd(it)
            }
            etPhone.setValidator {
                validPhone(it)
            }
            etCode.setValidator {
                validCode(it)
            }
            etIdNo.setValidator {
                validId(it)
            }
        }
        binding.viewStep.progress = 1
        // Tapping the step indicator passes the tapped step straight to showStep.
        binding.viewStep.clickCallBack = { _, step ->
            showStep(step)
        }
        initData()
    }

    private fun initData() {
    }

    /**
     * Both photo screens are launched with request code 0, so only the result code decides the
     * target: RESULT_OK sets the ID photo and 1 sets the head photo. A null intent or an empty
     * photo extra changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null == data) return
        when (resultCode) {
            Activity.RESULT_OK -> {
                val photo = data.getStringExtra("photo")
                LogUtil.error("KYCSettingFragment-onActivityResult-photoDir-$photo")
                if (photo.isNotNullOrEmpty()) {
                    setIdPhotoPath(photo ?: "")
                }
            }
            1 -> {
                val photo = data.getStringExtra("photo")
                LogUtil.error("KYCSettingFragment-onActivityResult-photoDir-$photo")
                if (photo.isNotNullOrEmpty()) {
                    setHeadPhotoPath(photo ?: "")
                }
            }
        }
    }
}
