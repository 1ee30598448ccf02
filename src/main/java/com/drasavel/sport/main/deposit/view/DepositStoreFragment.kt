/*
 * Shows the current user's branch name, address and phone from CustomManager.userInfo, and makes
 * the location row open a map and the phone number start a call. The fields are filled once when
 * the view is created. At click time the map handler reads the address from the displayed text,
 * while the phone handler reads the number from CustomManager again.
 */
package com.drasavel.sport.main.deposit.view

import android.os.Bundle
import android.view.View

import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.response.GetUserInfoByLoginNameRsp
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.databinding.FragmentDepositStoreBinding
import com.drasavel.sport.extension.viewBinding

/**
 * Bundle key shared by newInstance and onCreate.
 */
private const val ARG_PARAM1 = "param1"

/**
 * 存款 ---> 存款店面
 *
 */
class DepositStoreFragment: BaseFragment(R.layout.fragment_deposit_store) {

    private var param1: String? = null

    var userInfo: GetUserInfoByLoginNameRsp? = null

    private val binding by viewBinding(FragmentDepositStoreBinding::bind)

    fun loadUserInfo() {
        // When userInfo is null, the three fields keep whatever the layout shows.
        userInfo = CustomManager.userInfo
        if (userInfo != null) {
            binding.tvBranchName.setText(userInfo!!.branchName)
            binding.tvBranchAddress.setText(userInfo!!.branchAddress)
            binding.tvBranchPhone.setText(userInfo!!.branchPhone)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUserInfo()
        binding.llLocation.setOnClickListener { onLocationClick() }
        binding.tvBranchPhone.setOnClickListener { onBranchPhoneClick() }
    }

    private fun onLocationClick() {
        // The coordinates are fixed "0.00" strings; only the displayed address text varies between
        // calls.
        UIUtils.openMap(requireActivity(), "0.00", "0.00", binding.tvBranchAddress.text.toString())
    }

    private fun onBranchPhoneClick() {
        // The call is skipped without user info or for a null or empty number.
        if (!CustomManager.userInfo?.branchPhone.isNullOrEmpty()) {
            UIUtils.callPhone(requireActivity(), CustomManager.userInfo!!.branchPhone!!)
        }
    }

    companion object {
        /**
         * Stores param1 in the arguments Bundle so onCreate can restore it into the param1 field.
         */
        @JvmStatic
        fun newInstance(param1: String) = DepositStoreFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
            }
        }
    }

}
