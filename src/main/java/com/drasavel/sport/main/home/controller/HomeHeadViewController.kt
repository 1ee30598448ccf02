/*
 * Builds the home screen header and keeps it in step with login state, showing either a logged-in
 * panel (avatar, ID, nickname, deposit button) or a logged-out panel with two entry buttons.
 * initView must run first, because it inflates the lateinit binding that every other method
 * touches. bindViewModel then observes CustomManager's user-info and logged-in LiveData and
 * redraws the header whenever either emits. The avatar comes from a Facebook URL stored in SPUtils
 * under the Facebook key plus the customer id when one exists, otherwise from the user's headShot.
 */
package com.drasavel.sport.main.home.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.hl.ui.dialog.TopToast
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.drasavel.sport.base.BaseViewModel
import com.drasavel.sport.databinding.ViewHomeHeadBinding
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.IntentLauncher
import org.hl.libary.utils.SPUtils
import org.hl.libary.utils.ext.isNotNullOrEmpty
import org.hl.libary.utils.ext.onSafeClick

class HomeHeadViewController(lifecycleOwner: LifecycleOwner?) : BaseController() {

    private lateinit var mBinding: ViewHomeHeadBinding

    /**
     * The owner is kept on the base class so that bindViewModel can scope its observers to it.
     */
    init {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun initView(context: Context): View {
        this.context = context
        this.mBinding = ViewHomeHeadBinding.inflate(LayoutInflater.from(context))
        // Draws the current login state right away, so the header is correct before any LiveData
        // emits.
        initUserView()
        return mBinding.root
    }

    override fun onStart() {

    }

    override fun bindViewModel(viewModel: BaseViewModel?) {
        val homeViewModel = viewModel as BgoHomeViewModel

        // Null emissions are ignored. A non-null user info reloads the avatar and then redraws the
        // whole header, and initUserView loads the avatar a second time.
        CustomManager.userInfoLive.observe(lifecycleOwner,  { userInfoByLoginNameRsp-> userInfoByLoginNameRsp?.let {
            loadHeadImage(it)
            initUserView()
        }})

        // The emitted value is not read, because initUserView reads CustomManager.loggedIn itself;
        // any emission simply triggers a redraw.
        CustomManager.loggedInLive.observe(lifecycleOwner,  { initUserView() })
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {

    }

    /**
     * Can be called repeatedly. Each call shows exactly one of the two layouts and attaches the
     * click handlers for the visible panel again.
     */
    fun initUserView() {
        val isLogin = CustomManager.loggedIn
        if (isLogin) {
            mBinding.layoutLoggedOut.visibility = View.GONE
            mBinding.layoutLoggedIn.visibility = View.VISIBLE

            // Tapping the avatar launches MainActivity with the string parameter "4".
            mBinding.ivUserHead.onSafeClick {
                IntentLauncher.with(context).launchWithOneStrParam("4", MainActivity::class.java)
            }

            mBinding.ivDeposit.onSafeClick {
                val userInfo = CustomManager.userInfo
                // Users flagged isGlife get a toast instead of the deposit flow, and a null user
                // info falls through to EntryUtil.openDeposit.
                if (userInfo != null && userInfo.isGlife){
                    TopToast(context).show("Please Deposit or Withdraw via Gcash Mini App of BingoPlus")
                }else {
                    EntryUtil.openDeposit()
                }
            }

            mBinding.tvUserId.text = "ID:${CustomManager.customerId}"

            val userInfo = CustomManager.userInfo
            // While user info is null, only the ID line is refreshed and the avatar and nickname
            // keep their previous content.
            userInfo?.let {
                // A stored Facebook avatar takes precedence here too, as in loadHeadImage.
                val facebookHeadUrl = SPUtils.getString(Constant.getFacebookIdKey() + userInfo.customerId, "", context)
                ImgLoadUtil.loadImage(context, mBinding.ivUserHead, 0, facebookHeadUrl.ifEmpty { userInfo.headShot })
                // Falls back to loginName when nickName is null or empty.
                if (userInfo.nickName.isNotNullOrEmpty()) {
                    mBinding.tvNickName.text = userInfo.nickName
                } else {
                    mBinding.tvNickName.text = userInfo.loginName
                }
            }
        } else {
            mBinding.layoutLoggedOut.visibility = View.VISIBLE
            mBinding.layoutLoggedIn.visibility = View.GONE

            mBinding.btnPrimaryEntry.setOnClickListener {
                onPrimaryEntryClick(it)
            }

            mBinding.btnSecondaryEntry.setOnClickListener {
               onSecondaryEntryClick(it)
            }

        }
        // Runs in both branches, so the secondary entry button gets the content typeface whichever
        // panel is visible.
        TypefaceUtil.setContentTypeface(context,mBinding.btnSecondaryEntry)
    }

    /**
     * 加载头像
     * @param info GetUserInfoByLoginNameRsp
     */
    fun loadHeadImage(info: GetUserInfoByLoginNameRsp){
        // Any Exception thrown while reading preferences or loading the image is caught and only
        // printed, so it does not propagate into the user-info observer.
        try {
            val facebookHeadUrl = SPUtils.getString(Constant.getFacebookIdKey() + info.customerId, "", context)
            if (facebookHeadUrl.isNotNullOrEmpty()) {
                ImgLoadUtil.loadImage(context, mBinding.ivUserHead, 0, facebookHeadUrl)
            } else {
                if (mBinding.ivUserHead != null) {
                    val userInfo = CustomManager.userInfo
                    userInfo?.let {
                        // Without a stored Facebook URL, the image is loaded only when the cached
                        // CustomManager.userInfo has a non-empty headShot; the URL passed is the
                        // headShot of the info argument.
                        if (userInfo.headShot.isNotNullOrEmpty() ) {
                            ImgLoadUtil.loadImage(context, mBinding.ivUserHead, 0, info.headShot)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

   private fun onPrimaryEntryClick(view : View){
       EntryUtil.showLoginDefault()
   }

    private fun onSecondaryEntryClick(view : View){
        EntryUtil.showLoginQuiet()
    }
}
