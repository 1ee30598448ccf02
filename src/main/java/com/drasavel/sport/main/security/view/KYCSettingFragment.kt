/*
 * Runs an identity verification form in which the user chooses an ID type, photographs the ID,
 * types an ID number and names, and in one layout mode also adds a birthday and a headshot. Every
 * change to the form calls refreshSubmitState, which enables the title-bar submit action only when
 * all required parts are valid. Submitting first uploads the ID image and, if a headshot exists,
 * runs a face check. It then sends the profile through the view model, whose improveProfile
 * LiveData result is handled in onResponseChanged. When the current user already has an ID number
 * on record, the same screen is filled from that data and made read-only.
 */
package com.drasavel.sport.main.security.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hl.bean.CardBean
import com.hl.ui.dialog.TopToast
import com.hl.ui.popu.PopuWindowUtils
import com.hl.utils.GlideEngine
import com.ivi.utils.LogUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import com.tortador.sdklib.net.bgresponse.UploadImgFileRsp
import com.tortador.sdklib.net.businese.CustomBussiness
import com.tortador.sdklib.utils.getColor
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.databinding.FragmentKycSettingBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.hide
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.model.RecordFiter
import com.drasavel.sport.main.user.view.KycSetingSuccessActivity
import com.drasavel.sport.main.user.view.SelectSingleDatePopu
import com.drasavel.sport.main.user.view.table.RecordFilterAdapter
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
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
import java.util.Calendar
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.FileStorageUtil
import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.RegexUtils
import org.hl.libary.utils.ext.applyOn
import org.hl.libary.utils.ext.disposedBy
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick
import org.hl.libary.utils.ext.or
import org.hl.libary.utils.ext.show
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Hosted inside FragmentWrapperActivity, which creates it from the canonical class name passed as
 * the "target_fragment" extra.
 */
class KYCSettingFragment : BaseFragment(R.layout.fragment_kyc_setting) {

    private val binding: FragmentKycSettingBinding by viewBinding(FragmentKycSettingBinding::bind)
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })
            .get(CutomerViewModel::class.java)
    }
    /**
     * Local path of the ID photo. An empty value means there is no ID photo, and
     * refreshSubmitState then keeps submit disabled.
     */
    private var idPicPath = ""
    /**
     * Local path of the headshot. When empty, no face check is made and the upload pipeline emits
     * an empty face result.
     */
    private var avatarPath = ""
    private var faceId = ""
    /**
     * Set only through updateSelectedFilter. It stays null until the user picks an ID type in the
     * dialog, and submit needs it to be non-null.
     */
    private var selectedFilter: RecordFiter? = null


    private val filterList by lazy {
        listOf(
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
            CardBean(12, "Immigrant Certificate of Registration")

        ).mapIndexed { ind, item -> RecordFiter(ind, item.id, item.name, false) }
    }

    /**
     * Built on the same RecordFiter objects as filterList, so setting isSelected on a list item
     * shows up in whichever adapter instance is current.
     */
    var adapter = RecordFilterAdapter(filterList)

    /**
     * Copied from siteInfoV2Live in initViewState. When true, the birthday and headshot become
     * required for submit.
     */
    private var isRegistrationComplete = false

    /**
     * True once the stored user has a non-empty firstNoType. All picker dialogs then return early
     * and the form is made read-only.
     */
    private var isSubmitted = false


    companion object {
        /**
         * With an Activity context the wrapper is started for a result with request code 0. Any
         * other non-null context falls back to a plain start, and a null context does nothing.
         */
        fun start(context: Context?) {
            context ?: return
            val params = arrayOf("target_fragment" to KYCSettingFragment::class.java.canonicalName)
            if (context is Activity) {
                AnkoInternals.internalStartActivityForResult(
                    context, FragmentWrapperActivity::class.java, 0, params
                )
            } else {
                AnkoInternals.internalStartActivity(context, FragmentWrapperActivity::class.java, params)
            }
        }
    }


    /**
     * Both photo screens return the saved file path in the "photo" extra. The result code alone
     * decides whether the path becomes the headshot (code 1) or the ID photo (RESULT_OK). A null
     * Intent or an empty path is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            when (resultCode) {
                1 -> { // head shot
                    val photoDir = it.getStringExtra("photo")
                    LogUtil.error("KYCSettingFragment-onActivityResult-photoDir-$photoDir")
                    if (photoDir.isNotNullOrEmpty()) {
                        updateAvatar(photoDir ?: "")

                    }
                }

                Activity.RESULT_OK -> { // id photo
                    val photoDir = it.getStringExtra("photo")
                    LogUtil.error("KYCSettingFragment-onActivityResult-photoDir-$photoDir")
                    if (photoDir.isNotNullOrEmpty()) {
                        updateIdPicture(photoDir ?: "")

                    }
                }
            }


        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewState()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.improveProfile.observe(viewLifecycleOwner) {
            onResponseChanged(it)
        }
    }

    /**
     * Only SUCCESS and ERROR hide the loading indicator. SUCCESS counts only when data is exactly
     * true. Any other payload shows a generic error and keeps the user on the form.
     */
    private fun onResponseChanged(it: ResponseData<*>) {
        when (it.status) {
            Status.SUCCESS -> {
                setLoadingVisible(false)
                if (it.data == true) {

                    // User info is refreshed before this screen closes, so the next screen reads
                    // the new KYC state. The success activity is then launched with this
                    // fragment's context.
                    CustomManager.refreshUserInfo()
                    requireActivity().finish()
                    IntentLauncher.with(requireContext()).launch(KycSetingSuccessActivity::class.java)
                } else {
                    TopToast(activity).show("Unexpected Error")
                }
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(activity).show(it.message)
            }
            else -> {

            }

        }
    }

    private fun onClick(view: View) {

        when (view.id) {
            // The ID capture screen is started for a result, and its path comes back through
            // onActivityResult as RESULT_OK.
            R.id.iv_add, R.id.tv_add -> {
                activity?.let {
                    AnkoInternals.internalStartActivityForResult(
                        it, FragmentWrapperActivity::class.java, 0,
                        arrayOf("target_fragment" to KYCTakePhotoFragment::class.java.canonicalName)
                    )
                }
            }

            R.id.iv_delete, R.id.tv_delete -> {
                // Clearing the path also switches the add and delete groups back and re-checks
                // submit. faceId is reset alongside it.
                updateIdPicture("")
                faceId = ""
            }

        }

    }

    private fun showPhotoSourceDialog() {
        if (isSubmitted) return
        val pickDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_withdraw_upload_pic, null)
        // The bottom popup is anchored to the title bar. Each option dismisses the popup after
        // starting its action.
        val popupWindow = PopuWindowUtils.showAtBottomDimmed(activity, pickDialogView, binding.titleBar)

        val ivClose = pickDialogView.findViewById<AppCompatImageView>(R.id.iv_close)
        ivClose.setOnClickListener { view ->
            popupWindow.dismiss()
        }


        val takeLay = pickDialogView.findViewById<RelativeLayout>(R.id.rl_camera)
        takeLay.setOnClickListener {
            activity?.let {
                // The headshot capture screen returns its path with result code 1, which
                // onActivityResult sends to updateAvatar.
                AnkoInternals.internalStartActivityForResult(
                    it, FragmentWrapperActivity::class.java, 0,
                    arrayOf("target_fragment" to TakeHeadShotFragment::class.java.canonicalName)
                )
            }
            popupWindow.dismiss()

        }

        val photoLay = pickDialogView.findViewById<RelativeLayout>(R.id.rl_photo)
        photoLay.setOnClickListener {
            openGallery()
            popupWindow.dismiss()
        }

    }

    fun openGallery() {
        val cropParh = FileStorageUtil.getPictureDirPath() //压缩后图片的存放路径
        // Opens a single-image picker with the camera disabled and compression on. The compressed
        // copy goes into the picture directory.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .selectionMode(PictureConfig.SINGLE) // 单选
            .isSingleDirectReturn(true)
            .isCamera(false)
            .setLanguage(LanguageConfig.ENGLISH) // 英文
            .compress(true)
            .minimumCompressSize(1024)
            .compressSavePath(cropParh)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    if (result.size > 0) {
                        // Only the first item is used. Its compressPath, not the original file,
                        // becomes the headshot. An empty result list changes nothing.
                        val media = result[0]!!
                        val compressPath = media.compressPath
                        LogUtil.error("KYCSettingFragment pic from album $compressPath")
                        updateAvatar(compressPath)

                    }
                }

                // Cancelling leaves the current headshot as it was.
                override fun onCancel() {


                }
            })
    }

    fun showCertificateDialog() {
        if (isSubmitted) return
        val filterDialogView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_record_fiter, null)
        val popupWindow =
            PopuWindowUtils.showAtBottomDimmed(activity as AppCompatActivity, filterDialogView, binding.clContent)

        val tvTitle = filterDialogView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "Type of certificate"
        val ivClose = filterDialogView.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener { view ->
            dismissCertificatePopup(popupWindow, view)
        }

        // A new RecordFilterAdapter replaces the field each time the dialog opens.
        // onFilterItemClick later calls notifyDataSetChanged on this current instance.
        val rv = filterDialogView.findViewById<RecyclerView>(R.id.rcyc)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = RecordFilterAdapter(filterList)
        rv.adapter = adapter
        adapter.setOnItemClickListener { baseAdapter, v, position ->
            onFilterItemClick(popupWindow, baseAdapter, v, position)
        }
    }

    private fun onFilterItemClick(
        popupWindow: PopupWindow,
        baseAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        // All flags are cleared before one is set, so at most one ID type is marked selected. The
        // position indexes filterList directly because the adapter was built from that same list.
        clearFilterSelection()

        filterList[position].isSelected = true

        updateSelectedFilter(filterList[position])

        popupWindow.dismiss()
        adapter.notifyDataSetChanged()
        refreshSubmitState()


    }

    private fun showBirthdayPicker() {
        if (isSubmitted) return
        // Today minus 21 years is passed as the latest date the picker offers. For example, on 15
        // March of year Y the newest allowed birthday is 15 March of year Y-21.
        val max = Calendar.getInstance()
        max.add(Calendar.YEAR, -21)
        val maxDate = max.time
        activity?.let {
            val timeUpdatePopu = SelectSingleDatePopu()
            timeUpdatePopu.showPopu(it, binding.rlRoot, maxDate = maxDate)
            timeUpdatePopu.setOnDateSelectListener {
                // Stored in MM/dd/yyyy form. onUploadSucceeded parses this exact pattern back, so
                // both patterns must change together.
                binding.etBirthday.setTvValue(DateTimeUtil.formatDateTime(it, "MM/dd/yyyy"))
                refreshSubmitState()

            }
        }
    }

    private fun dismissCertificatePopup(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
    }


    fun clearFilterSelection() {
        filterList.forEach {
            it.isSelected = false
        }
    }

    private fun initViewState() {
        // Reads site settings and the current user only when each is already loaded. A null
        // siteInfoV2Live keeps isRegistrationComplete false, and a null userInfo keeps isSubmitted
        // false.
        CustomManager.let {
            if (it.siteInfoV2Live.value != null) {
                isRegistrationComplete = it.siteInfoV2Live.value!!.completeRegis


                if (!isRegistrationComplete){

                    // For this mode the children are re-added in a fixed order. The headshot and
                    // birthday rows are then hidden by the visibility lines below.
                    binding.clContent.removeAllViews()
                    binding.clContent.addView(binding.rlAddPhoto)
                    binding.clContent.addView(binding.etIdType)
                    binding.clContent.addView(binding.flPic)
                    binding.clContent.addView(binding.tvPicNote)
                    binding.clContent.addView(binding.etIdNo)
                    binding.clContent.addView(binding.etFirstName)
                    binding.clContent.addView(binding.etMiddleName)
                    binding.clContent.addView(binding.etLastName)
                    binding.clContent.addView(binding.etBirthday)
                    binding.clContent.addView(binding.tvFieldNote)
                }

                binding.rlAddPhoto.isVisible = isRegistrationComplete
                binding.etBirthday.isVisible = isRegistrationComplete
            }

            val currentUser = it.userInfo
            if (currentUser != null) {
                isSubmitted = (currentUser.firstNoType).isNotNullOrEmpty()
            }
        }

        initTitleBar(binding.titleBar)

        binding.titleBar.rightView.onSafeClick {
            //先上传照片，再回来提交认证
            setLoadingVisible(true)
            // Uploads run first, and the profile request is sent only from onUploadSucceeded. Any
            // upload error ends in onUploadFailed, and the subscription is tied to
            // compositeDisposable.
            buildUploadObservable().applyOn().subscribe({
                onUploadSucceeded(it)
            }, {
                onUploadFailed(it)
            }).disposedBy(compositeDisposable)
        }

        listOf(binding.ivAdd,binding.tvAdd,binding.ivDelete,binding.tvDelete).forEach { view ->
            view.onSafeClick(action = ::onClick)

        }

        listOf(binding.etIdNo,binding.etFirstName,binding.etMiddleName,binding.etLastName).forEach {
            // Only afterTextChanged acts, re-checking submit after every edit to the four text
            // fields.
            it.etEdit.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    refreshSubmitState()

                }

            })
        }

        // These are the same functions refreshSubmitState uses, so the field error messages and
        // the submit check apply one rule.
        binding.etIdNo.setValidator(::validIdNo)
        binding.etFirstName.setValidator(::validFirstName)
        binding.etMiddleName.setValidator(::validMiddleName)
        binding.etLastName.setValidator(::validLastName)


        binding.etIdType.onSafeClick(action = { _ ->

            showCertificateDialog()
        })

        binding.etBirthday.onSafeClick(action = { _ ->
            showBirthdayPicker()
        })

        binding.rlAddPhoto.onSafeClick(action = { _ ->
            showPhotoSourceDialog()
        }
        )

        //已经认证提交了资料，那么页面状态改为不可编辑
        if (isSubmitted) {
            // The submit action is hidden here. selectedFilter also stays null in this mode, so
            // submit could not be enabled anyway.
            binding.titleBar.rightView.hide()
            val currentUser = CustomManager.userInfo
            if (currentUser != null) {
                binding.etFirstName.etEdit.setText(currentUser.firstName)

                if (currentUser.middleName.isNotNullOrEmpty()) {
                    binding.etMiddleName.etEdit.setText(currentUser.middleName)
                }

                binding.etLastName.etEdit.setText(currentUser.lastName)
                // The ID number field shows firstNoType, the same field that set isSubmitted.
                binding.etIdNo.etEdit.setText(currentUser.firstNoType)

                // Finds the display name for the stored type code. An unknown code leaves the ID
                // type empty.
                val filter = filterList.find { it -> it.type.toString() == currentUser.firstIdType }
                binding.etIdType.setTvValue(filter?.content ?: "")
                binding.etIdType.setReadOnly()

                if (currentUser.birthday.isNotNullOrEmpty()) {
                    // Stored birthdays use yyyy-MM-dd and are shown as MM/dd/yyyy. For example,
                    // "1990-03-15" shows as "03/15/1990".
                    val date = DateTimeUtil.parseDate(currentUser.birthday, "yyyy-MM-dd")
                    binding.etBirthday.setTvValue( DateTimeUtil.formatDateTime(date, "MM/dd/yyyy"))
                }

                binding.etBirthday.setReadOnly()


                binding.groupAdd.hide()
                binding.groupAdd.hide()


                ImgLoadUtil.loadRoundImage(
                    this@KYCSettingFragment.context,
                    binding.ivPic,
                    R.drawable.image_error_bg, currentUser.firstIdScan, 8, true
                )

                binding.tvPicNote.hide()

                binding.tvFieldNote.hide()
                ImgLoadUtil.loadRoundImage(
                    this@KYCSettingFragment.context,
                    binding.ivUserHead,
                    0, currentUser.avatar, 30, true
                )
                binding.ivHeadAdd.hide()
                binding.bgHead.hide()
                binding.ivHeadEdit.hide()


                listOf(binding.etIdNo, binding.etFirstName, binding.etMiddleName, binding.etLastName).forEach {
                    it.setEditable(false, true)
                }
            }

        }

        // Sets the starting enabled state and colour of the submit action before any user input.
        refreshSubmitState()


    }

    private fun refreshSubmitState() {
        // Birthday and headshot are required only when isRegistrationComplete is true. Otherwise
        // this part always passes.
        val birthdayIsOk = if (isRegistrationComplete) {
            binding.etBirthday.getTvValue().isNotNullOrEmpty() && avatarPath.isNotNullOrEmpty()
        } else {
            true
        }
        binding.titleBar.rightView.apply {
            // Worked case: with an ID photo set, isRegistrationComplete false, a valid ID number,
            // valid first and last names, an empty middle name and an ID type chosen, every test
            // passes and the action turns clickable and coloured.
            isClickable = idPicPath.isNotNullOrEmpty()
                    && birthdayIsOk &&
                    validIdNo(binding.etIdNo.text).isNullOrEmpty() &&
                    validFirstName(binding.etFirstName.text).isNullOrEmpty() &&
                    validMiddleName(binding.etMiddleName.text).isNullOrEmpty() &&
                    validLastName(binding.etLastName.text).isNullOrEmpty() &&
                    selectedFilter != null

            setTextColor(if (isClickable) {
                getColor(R.color.yellow_ff6533)
            } else {
                getColor(R.color.gray_b7b7b7)

            })
        }


    }

    /**
     * Each validator returns an empty string when the input passes and an error message otherwise.
     * Callers test for emptiness rather than for a boolean. Input is trimmed before the regex
     * check.
     */
    private fun validFirstName(s: String): String {
        return if (!RegexUtils.isName2(s.trim().toString())) {
            getString(R.string.str_name_rule)
        } else {
            ""
        }
    }

    private fun validMiddleName(s: String): String {
        // The middle name is optional, so empty input passes. Any other input must pass the
        // last-name rule.
        return if (s.isEmpty()) {
            ""
        } else validLastName(s)
    }

    private fun validLastName(s: String): String {
        return if (!RegexUtils.isName2(s.trim().toString())) {
            getString(R.string.str_name_rule)
        } else {
            ""
        }
    }

    private fun validIdNo(s: String): String {
        return if (!RegexUtils.isPHId(s.trim().toString())) {
            getString(R.string.str_id_rule)
        } else {
            ""
        }
    }

    private fun buildUploadObservable(): Observable<Pair<String, String>> {
        // The headshot side builds an encoded image string, or an empty string when there is none,
        // and then runs the face check, or emits an empty string. That result is zipped with the
        // ID photo upload into a pair of face result and image key.
        return Observable.fromCallable {
            compressAvatar()
        }.flatMap { path ->
            requestFaceCheck(path)
        }.zipWith(Observable.fromCallable {
            uploadIdPhoto()
        },
            { faceResult, imageInfo ->
                zipUploadResult(faceResult, imageInfo)
            })
    }

    /**
     * The headshot at avatarPath goes through imageToBase64 before the face check.
     */
    private fun compressAvatar(): String {
        return if (avatarPath.isEmpty()) "" else imageToBase64(avatarPath)
    }

    private fun requestFaceCheck(path: String): Observable<String> {
        // An empty string skips the network call, so a form without a headshot still emits one
        // value for the zip to pair.
        return if (path.isEmpty()) Observable.just("") else CustomBussiness.faceCheck(path).toObservable()
    }

    private fun uploadIdPhoto(): UploadImgFileRsp {
        return OkHttpUploadImgHelper.uploadImage(idPicPath)
    }

    private fun zipUploadResult(faceResult: String, imageInfo: UploadImgFileRsp): Pair<String, String> {
        // Only the image key is kept from the upload response, and it becomes the pair's second
        // element.
        return Pair(faceResult, imageInfo.body.imageKey)
    }

    private fun onUploadSucceeded(uploadRsp: Pair<String, String>) {
        LogUtil.error("onNext ${uploadRsp.first}   ${uploadRsp.second}")
        // The fragment's faceId field takes the ID image key. Inside the apply block below, faceId
        // is the model's property and takes the face-check result instead.
        this.faceId = uploadRsp.second
        this.viewModel.improveUserProfileV2(UpdateUserInfoModel().apply {
            this.firstName = binding.etFirstName.text.trim().toString()
            this.lastName = binding.etLastName.text.trim().toString()
            this.middleName = binding.etMiddleName.text.trim().toString()
            this.firstIdScan = uploadRsp.second
            this.firstIdNo = binding.etIdNo.text.trim().toString()
            // When no ID type is selected, type 1 is sent.
            this.firstIdType = (selectedFilter?.type).or(1).toString()
            // Converts the displayed MM/dd/yyyy text back to yyyy-MM-dd. For example, "03/15/1990"
            // becomes "1990-03-15".
            this.birthDay =  DateTimeUtil.formatDateTime(DateTimeUtil.parseDate(binding.etBirthday.getTvValue(),
                "MM/dd/yyyy")  ,"yyyy-MM-dd")
            this.faceId = uploadRsp.first
        })
    }

    private fun onUploadFailed(throwable: Throwable) {
        // Hides the loading indicator started by the submit click and shows the error message. No
        // profile request is sent.
        setLoadingVisible(false)
        LogUtil.error("onError ${throwable.message}")
        TopToast(context).show(throwable.message)
    }

    private fun updateSelectedFilter(filter: RecordFiter?) {
        selectedFilter = filter
        // A null filter clears selectedFilter but leaves the displayed ID type text unchanged.
        filter?.apply {
            binding.etIdType.setTvValue(this.content)
        }
    }

    private fun updateAvatar(path: String) {
        avatarPath = path
        // An empty path shows the add-headshot placeholder, and a non-empty path shows the rounded
        // image with its edit icon. Either way submit is re-checked, since the headshot can be
        // required.
        if (avatarPath.isEmpty()) {
            binding.ivUserHead.hide()
            binding.ivHeadEdit.hide()
            binding.bgHead.show()
            binding.ivHeadAdd.show()
        } else {
            binding.ivUserHead.show()
            binding.ivHeadEdit.show()
            binding.bgHead.hide()
            binding.ivHeadAdd.hide()
            ImgLoadUtil.loadRoundImage(
                this@KYCSettingFragment.context,
                binding.ivUserHead,
                0, avatarPath, 30, true
            )
        }
        refreshSubmitState()

    }

    private fun updateIdPicture(path: String) {
        idPicPath = path
        // An empty path hides the preview and shows the add group. A non-empty path shows the
        // preview and the delete group, so only one of add or delete is visible at a time.
        if (idPicPath.isEmpty()) {
            binding.ivPic.hide()
            binding.groupAdd.show()
            binding.groupDelete.hide()
        } else {
            binding.ivPic.show()
            ImgLoadUtil.loadRoundImage(
                this@KYCSettingFragment.context,
                binding.ivPic,
                0,
                idPicPath,
                8, true
            )
            binding.groupAdd.hide()
            binding.groupDelete.show()

        }
        refreshSubmitState()

    }

}
