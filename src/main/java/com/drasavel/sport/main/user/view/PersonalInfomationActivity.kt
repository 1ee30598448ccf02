/*
 * Shows the signed-in user's profile from CustomManager.userInfo and lets the user fill in only
 * the fields that are still empty, then sends them to the server. initView fills each item. A
 * stored value is shown without a click handler. An empty one gets a picker or upload handler, and
 * picked values are set with setContent(true, ...). ID pictures go through PictureSelector to
 * OkHttpUploadImgHelper, whose uploadResult LiveData writes the returned keys into firstIdScan or
 * secondIdScan. Done leads to confirmSubmit, a Yes/No dialog, submitUserInfo and
 * viewModel.improveUserProfileV2. A successful improveProfile result calls
 * CustomManager.refreshUserInfo, and userInfoLive then runs initView again on the new data.
 */
package com.drasavel.sport.main.user.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.hl.bean.CardBean
import com.hl.manager.LoadingManage
import com.hl.ui.dialog.CustomPickDialog
import com.hl.ui.dialog.DataPickDialog
import com.hl.ui.dialog.MessageDialog
import com.hl.ui.dialog.TopToast
import com.hl.utils.GlideEngine
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.UpdateUserInfoModel
import com.tortador.sdklib.net.bgresponse.UploadImgFileRsp
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.databinding.ActivityPersonalInfomationBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.main.user.model.CountryUtils
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.OkHttpUploadImgHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.hl.libary.base.BaseDialog
import org.hl.libary.log.util.Dip2PixleUtil
import org.hl.libary.utils.BitmapImgUtils
import org.hl.libary.utils.DateTimeUtil
import org.hl.libary.utils.FileStorageUtil
import org.hl.libary.utils.StringUtils
import org.hl.libary.utils.ext.or

class PersonalInfomationActivity : BaseActivity() {

    /**
     * Built lazily through BaseViewModelFactory. It is first touched in observeViewModels, so it
     * exists by the end of onCreate.
     */
    private val viewModel: CutomerViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { Injection.provideCustomerViewModel() })
            .get(CutomerViewModel::class.java)
    }
    /**
     * Key into cityMap for the city picker. It is seeded from the stored province in initView or
     * set by the province picker.
     */
    var selectedProvince: String? = null
    /**
     * Maps each province name to its cities, as returned by CountryUtils.convert. It stays empty
     * until the first province or city click loads it.
     */
    var cityMap: Map<String, List<String>> = mutableMapOf()
    /**
     * Built once from cityMap's keys, in key order. The province picker's index s points straight
     * into this list.
     */
    var provinces: MutableList<CardBean> = mutableListOf()
    /**
     * Filled by initIdTypes with ids 1 to 12 in order, so a list index is always id - 1. initView
     * relies on that to turn a stored type id into its name.
     */
    var idTypes: MutableList<CardBean> = mutableListOf()
    /**
     * The id of the type picked in this session, as a string, or null if none was picked.
     * submitUserInfo sends it only when the matching type item reports a change.
     */
    private var firstIdType: String? = null
    private var secondIdType: String? = null
    /**
     * Image keys returned by a successful upload for slot 1 or 2. They are cleared by Delete or by
     * a failed upload.
     */
    private var firstIdScan: String? = null
    private var secondIdScan: String? = null
    /**
     * Inflated on first access, which is setContentView in onCreate. Every later use reads this
     * same instance.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPersonalInfomationBinding.inflate(layoutInflater)
    }

    /**
     * Only the camera permission is requested, with request code 1, from onPermissionClick.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)
    private val requestCode = 1

    /**
     * Shown by confirmSubmit when the first or last name is empty.
     */
    var submitErrorMessage = "Submission Failed!Please submit complete information."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before initView, because initView indexes idTypes to show a stored ID type.
        initIdTypes()
        initView()
        // Runs last, so that a user-info update re-running initView finds idTypes and the views
        // already set up.
        observeViewModels()
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        binding.titleBar.setRightTitle("Done")

        binding.titleBar.leftView.setOnClickListener { onBackClick(it) }
        binding.titleBar.rightView.setOnClickListener { onDoneClick(it) }
        binding.llPermission.setOnClickListener { onPermissionClick(it) }

        // userInfo must be non-null here: the !! on the next use throws otherwise, and each later
        // call of initView has the same precondition.
        val userInfo = CustomManager.userInfo
        binding.itemBirthday.setDesc(
            getString(R.string.person_detail_birthday_limit)
        )
        binding.itemLastName.setTitle(userInfo!!.lastName)
        binding.itemFirstName.setTitle(userInfo.firstName)
        binding.itemEmail.setTitle(userInfo.email)
        binding.itemPostalCode.setTitle(userInfo.postalCode)
        binding.itemAddress.setTitle(userInfo.address)
        binding.itemMiddleName.setTitle(userInfo.middleName)
        // A stored first scan locks the first ID. It shows the stored type, number and image, and
        // hides both Upload and Delete. The stored type must be a numeric id from 1 to 12: "4"
        // gives idTypes[3], "Driver License". A non-numeric value makes toInt throw, and an
        // out-of-range one fails the list lookup.
        if (!StringUtils.isEmpty(CustomManager.userInfo!!.firstIdScan)) {
            binding.itemFirstIdType.setContent(false, idTypes[userInfo.firstIdType.toInt()-1].name)
            binding.itemFirstIdNo.setTitle(userInfo.firstNoType)
            binding.rlUpdateId1.visibility = View.VISIBLE
            binding.tvUpload1.visibility = View.GONE
            binding.tvDelete1.visibility = View.GONE

            ImgLoadUtil.loadImage(
                this,
                binding.ivId1,
                R.mipmap.bgo_deposit_bdo,
                CustomManager.userInfo!!.firstIdScan,
            )
        }
        if (!StringUtils.isEmpty(CustomManager.userInfo!!.secondIdScan)) {
            // Same lookup for the second ID: a stored type of "12" gives idTypes[11].
            binding.itemSecondIdType.setContent(false, idTypes[userInfo.secondIdType.toInt()-1].name)
            binding.itemSecondIdNo.setTitle(userInfo.secondNoType)
            binding.tvUpload2.visibility = View.GONE
            binding.rlUpdateId2.visibility = View.VISIBLE
            binding.tvDelete2.visibility = View.GONE
            ImgLoadUtil.loadImage(
                this,
                binding.ivId2,
                R.mipmap.bgo_deposit_bdo,
                CustomManager.userInfo!!.secondIdScan,
            )
        }

        // An empty gender shows the select button and makes it clickable. A stored "M" shows Male,
        // and any other stored value shows Female.
        if (StringUtils.isEmpty(userInfo.gender)) {
            binding.itemGender.tvSelct!!.visibility = View.VISIBLE
            binding.itemGender.tvSelct.setOnClickListener { onGenderClick(it) }
        } else {
            if (userInfo.gender == "M") {
                binding.itemGender.setContent(false, "Male")
            } else {
                binding.itemGender.setContent(false, "Female")
            }
        }
        // The birthday picker is attached only when no birthday is stored. Otherwise the stored
        // text is shown as is.
        if (StringUtils.isEmpty(userInfo.birthday)) {
            binding.itemBirthday.tvSelct.setOnClickListener { onBirthdayClick(it) }
        } else {
            binding.itemBirthday.setContent(false, userInfo.birthday)
        }
        // A stored province also becomes selectedProvince, so the city picker can still list that
        // province's cities when only the city is empty.
        if (StringUtils.isEmpty(userInfo.province)) {
            binding.itemProvince.setOnClickListener { onProvinceClick(it) }
        } else {
            binding.itemProvince.setTitle(userInfo.province)
            selectedProvince = userInfo.province
        }
        if (StringUtils.isEmpty(userInfo.city)) {
            binding.itemCity.setOnClickListener { onCityClick(it) }
        } else {
            binding.itemCity.setTitle(userInfo.city)
        }
        // The occupation and source-of-income pickers follow the same rule: clickable only while
        // the field is empty.
        if (StringUtils.isEmpty(userInfo.occupation)) {
            binding.itemOccupation.tvSelct.setOnClickListener { onProfessionClick(it) }
        } else {
            binding.itemOccupation.setTitle(CustomManager.userInfo!!.occupation)
        }
        if (StringUtils.isEmpty(userInfo.sourceOfIncome)) {
            binding.itemSourceOfIncome.tvSelct.setOnClickListener { onSourceOfIncomeClick(it) }
        } else {
            binding.itemSourceOfIncome.setTitle(userInfo.sourceOfIncome)
        }

        binding.llIdentifyTitle.setOnClickListener { toggleIdentifyInfo(it) }

        // The ID type pickers and the upload buttons get handlers only while the matching stored
        // value is empty. The type handlers check the stored type, and the upload handlers check
        // the stored scan.
        if (StringUtils.isEmpty(CustomManager.userInfo!!.firstIdType)) {
            binding.itemFirstIdType.tvSelct.setOnClickListener { onFirstIdTypeClick(it) }
        }

        if (StringUtils.isEmpty(CustomManager.userInfo!!.secondIdType)) {
            binding.itemSecondIdType.tvSelct.setOnClickListener { onSecondIdTypeClick(it) }
        }

        if (StringUtils.isEmpty(CustomManager.userInfo!!.firstIdScan)) {
            binding.tvUpload1.setOnClickListener { onFirstIdUploadClick(it) }
        }
        if (StringUtils.isEmpty(CustomManager.userInfo!!.secondIdScan)) {
            binding.tvUpload2.setOnClickListener { onSecondIdUploadClick(it) }
        }
    }

    private fun onProvinceClick(view: View) {
        // The province list is built only on the first click. Later clicks reuse it, so the file
        // is read at most once for provinces.
        if (provinces.isEmpty()) {
            cityMap = CountryUtils.convert(this@PersonalInfomationActivity)
            cityMap.keys.forEach {
                provinces.add(CardBean(0, it))
            }
        }
        // Picking a province replaces selectedProvince. It does not clear a city that was already
        // picked for the earlier province.
        CustomPickDialog(this, provinces, 4) { s, i, i1, view ->
            selectedProvince = provinces[s].name
            binding.itemProvince.setContent(true, selectedProvince)
        }.showPicker()
    }

    private fun onCityClick(view: View) {
        // selectedProvince is the stored province, else the one picked here. Until there is one,
        // a city click does nothing.
        if (!StringUtils.isEmpty(selectedProvince)) {
            // Loads the map here when the province came from stored data and the province picker
            // never ran.
            if (cityMap.isEmpty()) cityMap = CountryUtils.convert(this@PersonalInfomationActivity)
            val cityList = arrayListOf<CardBean>()
            val cities = cityMap[selectedProvince!!]
            // A province missing from the map gives an empty list, and the dialog still opens with
            // no choices.
            if ((cities?.size ?: 0) > 0) {
                cities!!.forEach {
                    cityList.add(CardBean(0, it))
                }
            }

            CustomPickDialog(this, cityList, 4) { s, i, i1, view ->
                binding.itemCity.setContent(
                    true,
                    cityList[s].name
                )
            }.showPicker()
        }
    }

    /**
     * Rebuilt on each click. Only the picked name reaches the form and the request, never the id.
     */
    private fun onProfessionClick(view: View) {
        val professions = arrayListOf<CardBean>()
        professions.add(CardBean(id = 0, "Accounting/Finance"))
        professions.add(CardBean(id = 1, "Admin/Human Resources"))
        professions.add(CardBean(id = 2, "Arts/Media/Communications"))
        professions.add(CardBean(id = 3, "Building/Construction"))
        professions.add(CardBean(id = 4, "Computer/Information Technology"))
        professions.add(CardBean(id = 5, "Engineering"))
        professions.add(CardBean(id = 6, "Education/Training"))
        professions.add(CardBean(id = 7, "Healthcare"))
        professions.add(CardBean(id = 8, "Hotel/Restaurant"))
        professions.add(CardBean(id = 9, "Sales/Marketing"))
        professions.add(CardBean(id = 10, "Services"))
        professions.add(CardBean(id = 11, "Sciences"))
        professions.add(CardBean(id = 12, "Others"))
        CustomPickDialog(this, professions, 4) { s, i, i1, view ->
            binding.itemOccupation.setContent(
                true,
                professions[s].name
            )
        }.showPicker()
    }

    private fun onSourceOfIncomeClick(view: View) {
        val sourceOfIncomes = arrayListOf<CardBean>()
        sourceOfIncomes.add(CardBean(id = 0, "Business"))
        sourceOfIncomes.add(CardBean(id = 1, "Capital Gain"))
        sourceOfIncomes.add(CardBean(id = 2, "Interest/Dividend"))
        sourceOfIncomes.add(CardBean(id = 3, "Non-Capital Asset"))
        sourceOfIncomes.add(CardBean(id = 4, "Retirement"))
        sourceOfIncomes.add(CardBean(id = 5, "Rent/Royalty/Licensing"))
        sourceOfIncomes.add(CardBean(id = 6, "Salary/Wages"))
        sourceOfIncomes.add(CardBean(id = 7, "Others"))
        CustomPickDialog(this, sourceOfIncomes, 4) { s, i, i1, view ->
            binding.itemSourceOfIncome.setContent(
                true,
                sourceOfIncomes[s].name
            )
        }.showPicker()
    }

    /**
     * Ids start at 1, not 0, and the order matches the type ids the server stores. See the index
     * rule on idTypes.
     */
    fun initIdTypes() {
        idTypes = arrayListOf()
        idTypes.add(CardBean(id = 1, "UM ID"))
        idTypes.add(CardBean(id = 2, "TIN ID"))
        idTypes.add(CardBean(id = 3, "SSS ID"))
        idTypes.add(CardBean(id = 4, "Driver License"))
        idTypes.add(CardBean(id = 5, "Passport"))
        idTypes.add(CardBean(id = 6, "Voter's ID"))
        idTypes.add(CardBean(id = 7, "Postal ID"))
        idTypes.add(CardBean(id = 8, "Senior Citizen Card"))
        idTypes.add(CardBean(id = 9, "Professional Regulations Commission ID"))
        idTypes.add(CardBean(id = 10, "Barangay Certification (with photo)"))
        idTypes.add(CardBean(id = 11, "Alien Certificate of Registration"))
        idTypes.add(CardBean(id = 12, "Immigrant Certificate of Registration"))
    }

    /**
     * Shows or hides the identity section each time its title is clicked.
     */
    private fun toggleIdentifyInfo(view: View) {
        if (binding.llIdentifyInfo.visibility == View.VISIBLE) {
            binding.llIdentifyInfo.visibility = View.GONE
        } else {
            binding.llIdentifyInfo.visibility = View.VISIBLE
        }
    }

    private fun onFirstIdTypeClick(view: View) {
        CustomPickDialog(this, idTypes, 4) { s, i, i1, view ->
            firstIdType = idTypes[s].id.toString()
            binding.itemFirstIdType.setContent(
                true,
                idTypes[s].name
            )
        }.showPicker()
    }

    private fun onSecondIdTypeClick(view: View) {
        CustomPickDialog(this, idTypes, 4) { s, i, i1, view ->
            secondIdType = idTypes[s].id.toString()
            binding.itemSecondIdType.setContent(
                true,
                idTypes[s].name
            )
        }.showPicker()
    }

    /**
     * Passes slot 1's views and position 1. The position travels with the upload and comes back in
     * its result.
     */
    private fun onFirstIdUploadClick(view: View) {
        val imgInfoRl = binding.rlUpdateId1
        val tvUpload = binding.tvUpload1
        val imgView = binding.ivId1
        val tvDelete = binding.tvDelete1
        showIdPic(imgInfoRl, tvUpload, imgView, tvDelete, 1)
    }

    private fun onSecondIdUploadClick(view: View) {
        val imgInfoRl = binding.rlUpdateId2
        val tvUpload = binding.tvUpload2
        val imgView = binding.ivId2
        val tvDelete = binding.tvDelete2
        showIdPic(imgInfoRl, tvUpload, imgView, tvDelete, 2)
    }

    /**
     * Opens the gallery for one image, with no camera button and English labels. The image is
     * compressed into the app's picture directory. The chosen picture is previewed at once and
     * uploaded, and the outcome arrives later in onImageUploaded through uploadResult.
     */
    fun showIdPic(
        imgInfoRl: RelativeLayout,
        tvUpload: TextView,
        img: ImageView,
        delete: TextView,
        position: Int,
    ) {
        val selectPath: String = FileStorageUtil.getPictureDirPath()
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false) // 是否显示拍照按钮
            .setLanguage(LanguageConfig.ENGLISH)
            .compress(true)
            .minimumCompressSize(1024)
            .compressSavePath(selectPath)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(list: MutableList<LocalMedia?>) {
                    var imgPath: String? = null
                    // A cancelled or empty pick leaves the slot unchanged.
                    if (list.size > 0) {
                        // Uses the compressed file, which relies on compress(true) above.
                        imgPath = list[0]!!.compressPath
                        imgInfoRl.visibility = View.VISIBLE
                        tvUpload.visibility = View.GONE
                        // The preview is decoded to about 130 by 100 dp. The server key is not
                        // known yet at this point.
                        img.setImageBitmap(
                            BitmapImgUtils.getBitmapFromFile(
                                imgPath, Dip2PixleUtil.dp2px(
                                    this@PersonalInfomationActivity, 130f
                                ), Dip2PixleUtil.dp2px(this@PersonalInfomationActivity, 100f)
                            )
                        )
                        // This loading indicator is dismissed in onImageUploaded when the upload
                        // result comes back.
                        LoadingManage.showLoading(this@PersonalInfomationActivity)
                        OkHttpUploadImgHelper.uploadImage(imgPath, position)
                        // Delete restores the upload button and drops the scan key received,
                        // so the deleted picture is not sent on submit.
                        delete.setOnClickListener {
                            resetIdPicView(imgInfoRl, tvUpload)
                            if (position == 1) firstIdScan = null else secondIdScan = null
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Only swaps visibility back to the Upload button. The previous picture stays in the ImageView
     * until a new pick replaces it.
     */
    private fun resetIdPicView(
        imgInfoRl: RelativeLayout,
        tvUpload: TextView,
    ) {
        imgInfoRl.visibility = View.GONE
        tvUpload.visibility = View.VISIBLE
    }

    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun onDoneClick(view: View) {
        // Done never submits directly: it only opens the confirmation in confirmSubmit.
        confirmSubmit()
    }

    private fun onPermissionClick(view: View) {
        // The check covers only the camera permission. The gallery picker in showIdPic does not go
        // through this path.
        val hasPermission = ContextCompat.checkSelfPermission(this, permissions[0])
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this@PersonalInfomationActivity,
                permissions,
                requestCode
            )
            // When the camera permission is missing, the request is sent. When it is already
            // granted, the click does nothing.
        }
    }

    private fun onGenderClick(view: View) {
        val genders = ArrayList<CardBean>()
        genders.add(CardBean(0, "Male"))
        genders.add(CardBean(1, "Female"))
        // Submit turns "Male" into "M" and anything else into "F".
        CustomPickDialog(this, genders, 2) { s, i, i1, view ->
            binding.itemGender.setContent(
                true,
                genders[s].name
            )
        }.showPicker()
    }

    private fun onBirthdayClick(view: View) {
        // The picked date is formatted as yyyy-MM-dd text before it is shown and later sent as
        // birthDay.
        DataPickDialog(this, 5) { date, data ->
            binding.itemBirthday.setContent(
                true,
                DateTimeUtil.formatDateTime(date, "yyyy-MM-dd")
            )
        }.showPicker()
    }

    /**
     * All three observers are bound to this activity's lifecycle and stop when it is destroyed.
     */
    fun observeViewModels() {
        OkHttpUploadImgHelper.uploadResult.observe(this) { onImageUploaded(it) }
        viewModel.improveProfile.observe(this) { onUpdateUserInfoResult(it) }
        CustomManager.userInfoLive.observe(this) { onUserInfoLoaded(it) }
    }

    private fun onImageUploaded(resultModel: UploadImgFileRsp?) {
        // The loading shown before the upload is dismissed on every result, including a failed
        // one.
        LoadingManage.dismissLoading()
        // Only an answer with a body and head.cost == 0 counts as success. On any other result the
        // picture is dropped: its scan key is cleared and the upload button comes back.
        if (resultModel?.body != null && resultModel.head.cost == 0) {
            TopToast(this@PersonalInfomationActivity).showSuccess("Upload Success")
            // Position 1 fills the first slot, and any other position fills the second.
            if (resultModel.position == 1) {
                firstIdScan = resultModel.body.imageKey
            } else {
                secondIdScan = resultModel.body.imageKey
            }
        } else {
            TopToast(this@PersonalInfomationActivity).showError("Upload failed, please try again")
            // A null result has a null position, which is not 1, so a null answer clears and
            // resets the second slot.
            if (resultModel?.position == 1) {
                firstIdScan = null
                resetIdPicView(binding.rlUpdateId1, binding.tvUpload1)
            } else {
                secondIdScan = null
                resetIdPicView(binding.rlUpdateId2, binding.tvUpload2)
            }
        }
    }

    private fun onUpdateUserInfoResult(resultData: ResponseData<Boolean>) {
        // LOADING shows the progress view. SUCCESS with null data only hides it. ERROR shows the
        // server message.
        when (resultData.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                val isUpdateUserProfile = resultData.data
                if (isUpdateUserProfile == null) return
                TopToast(this@PersonalInfomationActivity).showSuccess("Modify success")
                // This second loading indicator stays up until userInfoLive delivers and
                // onUserInfoLoaded dismisses it.
                LoadingManage.showLoading(this@PersonalInfomationActivity)
                // The refreshed data comes back through userInfoLive, so the saved fields show up
                // as read-only.
                CustomManager.refreshUserInfo()
            }
            Status.ERROR -> {
                setLoadingVisible(false)
                // Falls back to "Unexpected error" when the response carries no message.
                TopToast(this@PersonalInfomationActivity).showError(resultData.message or "Unexpected error")
            }
        }
    }

    /**
     * The argument is not used. initView reads CustomManager.userInfo again, so the fields just
     * saved lose their handlers.
     */
    private fun onUserInfoLoaded(userInfo: GetUserInfoByLoginNameRsp?) {
        LoadingManage.dismissLoading()
        initView()
    }

    /**
     * Builds a partial update: a field is set only when its item reports a change, and every other
     * field stays at the model's default.
     */
    fun submitUserInfo() {
        val updateUserInfoModel = UpdateUserInfoModel()
        if (binding.itemFirstName.isChanged()) {
            updateUserInfoModel.firstName = binding.itemFirstName.itemContent
        }
        if (binding.itemMiddleName.isChanged()) {
            updateUserInfoModel.middleName = binding.itemMiddleName.itemContent
        }
        if (binding.itemLastName.isChanged()) {
            updateUserInfoModel.lastName = binding.itemLastName.itemContent
        }
        if (binding.itemEmail.isChanged()) {
            updateUserInfoModel.email = binding.itemEmail.itemContent
        }

        if (binding.itemGender.isChanged()) {
            // Any text other than exactly "Male" is sent as "F".
            if (binding.itemGender.itemContent == "Male") {
                updateUserInfoModel.gender = "M"
            } else {
                updateUserInfoModel.gender = "F"
            }
        }

        if (binding.itemBirthday.isChanged()) {
            updateUserInfoModel.birthDay = binding.itemBirthday.itemContent
        }
        if (binding.itemProvince.isChanged()) {
            updateUserInfoModel.province = binding.itemProvince.itemContent
        }
        if (binding.itemCity.isChanged()) {
            updateUserInfoModel.city = binding.itemCity.itemContent
        }
        if (binding.itemPostalCode.isChanged()) {
            updateUserInfoModel.postalCode = binding.itemPostalCode.itemContent
        }
        if (binding.itemAddress.isChanged()) {
            updateUserInfoModel.address = binding.itemAddress.itemContent
        }

        if (binding.itemOccupation.isChanged()) {
            updateUserInfoModel.occupation = binding.itemOccupation.itemContent
        }
        if (binding.itemSourceOfIncome.isChanged()) {
            updateUserInfoModel.sourceOfIncome = binding.itemSourceOfIncome.itemContent
        }

        // The ID number and scan are sent only when the type item changed. firstIdScan is null
        // here if the upload is still pending, failed or was deleted.
        if (binding.itemFirstIdType.isChanged()) {
            updateUserInfoModel.firstIdType = firstIdType
            updateUserInfoModel.firstIdNo = binding.itemFirstIdNo.itemContent
            updateUserInfoModel.firstIdScan = firstIdScan
        }

        if (binding.itemSecondIdType.isChanged()) {
            updateUserInfoModel.secondIdType = secondIdType
            updateUserInfoModel.secondIdNo = binding.itemSecondIdNo.itemContent
            updateUserInfoModel.secondIdScan = secondIdScan
        }
        // The result arrives asynchronously through viewModel.improveProfile and is handled by
        // onUpdateUserInfoResult.
        viewModel.improveUserProfileV2(updateUserInfoModel)
    }

    @SuppressLint("ResourceAsColor")
    fun confirmSubmit(): Boolean {
        // Only the first and last names are checked. When both are filled, the method returns true
        // as soon as the dialog is shown, before the user answers. onDoneClick ignores the return
        // value.
        if (!StringUtils.isEmpty(binding.itemFirstName.itemContent) && !StringUtils.isEmpty(binding.itemLastName.itemContent)) {
            MessageDialog.Builder(this@PersonalInfomationActivity)
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        // Runs only when the user taps Yes. No sends nothing.
                        submitUserInfo()
                    }
                }).setCancel("No").setConfirm("Yes")
                .setTitle("Reminder").setMessage(
                    "The information can no longer be modified after submission, are you sure to submit？"
                ).show()
            return true
        }
        TopToast(this@PersonalInfomationActivity).showError(submitErrorMessage)
        return false
    }
}
