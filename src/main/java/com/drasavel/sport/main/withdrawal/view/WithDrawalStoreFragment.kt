/*
 * Shows the user's branch name, address and phone from CustomManager.userInfo once the view
 * exists. Tapping the location opens a map searched by the address text, and tapping the phone
 * dials the branch. If userInfo is null, nothing is bound and no listeners are set.
 */
package com.drasavel.sport.main.withdrawal.view

import android.os.Bundle
import android.view.View
import com.hl.utils.UIUtils
import com.tortador.sdklib.CustomManager
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentWithDrawalStoreBinding
import com.drasavel.sport.extension.viewBinding

class WithDrawalStoreFragment : WithDrawalBaseFragment(R.layout.fragment_with_drawal_store) {
    private val binding by viewBinding(FragmentWithDrawalStoreBinding::bind)
    private fun onLocationClicked(view: View){
        // The branch comes with its address only, so the map searches for that address.
        requireActivity().let { UIUtils.openMap(it, "0.00", "0.00", binding.tvBranchAddress.text.toString()) }
    }
    private fun onPhoneClicked(view: View){
        // An empty or null branchPhone makes the tap do nothing rather than dial.
        if(!CustomManager.userInfo!!.branchPhone.isNullOrEmpty()){
            requireActivity().let { UIUtils.callPhone(it, CustomManager.userInfo!!.branchPhone!!) }
        }
    }
    fun bindStoreInfo(){
        CustomManager.userInfo?.let {
            binding.tvBranchName.text = it.branchName
            binding.tvBranchAddress.text = it.branchAddress
            binding.tvBranchPhone.text = it.branchPhone
            // Listeners are set only inside the userInfo block, so the rows stay inert when
            // userInfo is missing.
            binding.locationView.setOnClickListener(this@WithDrawalStoreFragment::onLocationClicked)
            binding.tvBranchPhone.setOnClickListener(this@WithDrawalStoreFragment::onPhoneClicked)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindStoreInfo()
    }
}
