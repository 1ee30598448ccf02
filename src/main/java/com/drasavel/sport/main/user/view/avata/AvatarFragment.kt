/*
 * Lets the signed-in user pick one of fifteen bundled default avatars and save it as their head
 * shot. On view creation, the stored head shot becomes the selection and the fifteen models are
 * built. Then the grid adapter is created and the matching cell is marked, so initHeadData must
 * run before initView, and rvAdapter exists only after initView. Tapping a cell moves the single
 * selected flag and recolours the save title. Saving goes through the view model, whose avatar
 * LiveData drives the loading state, error toasts and, on success, the local avatar update and
 * closing of the host activity.
 */
package com.drasavel.sport.main.user.view.avata

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ResourceUtils
import com.hl.ui.dialog.TopToast
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.utils.getColor
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.base.FragmentWrapperActivity
import com.drasavel.sport.databinding.FragmentAvatarBinding
import com.drasavel.sport.di.Injection
import com.drasavel.sport.extension.BaseViewModelFactory
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.main.user.view.table.HeadListAdapter
import com.drasavel.sport.main.user.view.table.HeadModel
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.ext.onSafeClick
import org.jetbrains.anko.internals.AnkoInternals

class AvatarFragment : BaseFragment(R.layout.fragment_avatar) {
    companion object {
        /**
         * Hosts this fragment inside FragmentWrapperActivity, passing its canonical class name as
         * target_fragment. An Activity context starts it for a result with request code 0, any
         * other context starts it plainly, and a null context does nothing.
         */
        fun launch(context: Context?) {
            context ?: return
            if (context is Activity) {
                AnkoInternals.internalStartActivityForResult(
                    context,
                    FragmentWrapperActivity::class.java,
                    0,
                    arrayOf("target_fragment" to AvatarFragment::class.java.canonicalName)
                )
            } else {
                AnkoInternals.internalStartActivity(
                    context,
                    FragmentWrapperActivity::class.java,
                    arrayOf("target_fragment" to AvatarFragment::class.java.canonicalName)
                )
            }
        }
    }

    private val binding by viewBinding(FragmentAvatarBinding::bind)
    var headList: List<HeadModel> = ArrayList()
    private lateinit var rvAdapter: HeadListAdapter
    var selectedCode: String = ""
        private set

    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            Injection.provideCustomerViewModel()
        }).get(CutomerViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The selection starts as the stored head shot, so the save title stays grey until a
        // different avatar is picked; with no user info the code is empty.
        val headShot = CustomManager.userInfo?.headShot ?: ""
        updateSelectedCode(headShot)
        initHeadData()
        initView()
        observeViewModel()
    }

    fun observeViewModel() {
        viewModel.avatar.observe(viewLifecycleOwner) { data ->
            handleSaveResult(data)
        }
    }

    private fun handleSaveResult(data: ResponseData<*>) {
        when (data.status) {
            Status.LOADING -> setLoadingVisible(true)
            Status.SUCCESS -> {
                setLoadingVisible(false)
                // A null payload on SUCCESS only hides the loading state. The locally stored
                // avatar is set to the selected code, not to the returned URL.
                val url = data.data as String?
                url?.let {
                    TopToast(activity).showSuccess("Modify Success")
                    CustomManager.updateAvatar(selectedCode)
                    activity?.finish()
                }
            }

            Status.ERROR -> {
                setLoadingVisible(false)
                TopToast(activity).showError(data.message)
            }

            else -> {}
        }
    }

    fun initView() {
        binding.titleBar.setRightTitle(getString(R.string.str_save))
        binding.titleBar.rightView.onSafeClick {
            val headShot = CustomManager.userInfo?.headShot ?: ""
            // Saving an unchanged selection sends no request.
            if (selectedCode == headShot) {
                return@onSafeClick
            }
            viewModel.modifyUserInfo(selectedCode, CustomManager.loginName, CustomManager.customerId)
        }
        binding.titleBar.leftView.setOnClickListener {
            onBackClick(it)
        }

        val headShot = CustomManager.userInfo?.headShot ?: ""
        ImgLoadUtil.loadImage(context, binding.ivCurrent, 0, headShot)

        // Four-column grid that does not scroll on its own
        binding.rvHead.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Tapping the third cell gives i = 2 and s = "default3.png": every flag is cleared, that
        // model is flagged, and the save title turns yellow unless that code is already the stored
        // head shot.
        rvAdapter = HeadListAdapter(headList) { i, s ->
            resetSelection()
            headList[i].selected = true
            rvAdapter.notifyDataSetChanged()
            updateSelectedCode(s)
        }
        binding.rvHead.adapter = rvAdapter
        // This call uses rvAdapter, so it has to follow the adapter's creation.
        markCurrentHead()
    }

    private fun onBackClick(v: View) {
        activity?.finish()
    }

    /**
     * If the head shot matches none of the fifteen codes, for example an empty value, no cell is
     * marked.
     */
    fun markCurrentHead() {
        headList.forEach {
            if(it.code == selectedCode){
                it.selected = true
                rvAdapter.notifyDataSetChanged()
            }
        }
    }

    fun resetSelection(){
        headList.forEach {
            it.selected = false
        }
        rvAdapter.notifyDataSetChanged()
    }

    fun initHeadData() {
        // Codes run from default1.png to default15.png, and each drawable id is looked up by the
        // same name without the extension.
        headList = (1..15).map {
            HeadModel(
                "default$it.png",
                ResourceUtils.getDrawableIdByName("default$it")
            )
        }.toMutableList()
    }

    /**
     * The save title is yellow while the code differs from the stored head shot and grey when it
     * matches, which mirrors whether a save click would send a request.
     */
    fun updateSelectedCode(code: String) {
        selectedCode = code
        val src = CustomManager.userInfo?.headShot ?: ""
        if (code != src) {
            binding.titleBar.rightView.setTextColor(getColor(R.color.yellow_ff6533))
        } else {
            binding.titleBar.rightView.setTextColor(getColor(R.color.gray_b7b7b7))
        }
    }
}
