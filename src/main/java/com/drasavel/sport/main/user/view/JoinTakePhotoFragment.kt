package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentJoinTakePhotoBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The pager reference is set only by newInstance and is not stored in the arguments, so a
 * re-created instance reads the pager its page sits in.
 */
class JoinTakePhotoFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private val binding by viewBinding(FragmentJoinTakePhotoBinding::bind)
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment JoinTakePhotoFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String ,viewPager2:ViewPager2) =
            JoinTakePhotoFragment().apply {
                setPager(viewPager2)
                // Unlike the pager, these strings live in the arguments bundle and are read back
                // in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_take_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is bound to the view from onCreateView, so it is used only after the view
        // exists.
        binding.btnTakePhoto.setOnClickListener {
            goToPhotoPage()
        }
    }

    private fun setPager(pager: ViewPager2) {
        this.pager = pager
    }

    private fun goToPhotoPage() {
        // Moves the shared pager to index 9, which depends on that pager's page order.
        pager!!.currentItem = 9
    }
}
