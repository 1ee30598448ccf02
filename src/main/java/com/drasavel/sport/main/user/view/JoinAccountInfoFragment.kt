package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentJoinAccountInfosBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JoinAccountInfoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoinAccountInfoFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set by newInstance and kept outside the arguments Bundle; a fragment recreated from its
     * arguments reads the pager its page sits in.
     */
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was not built through newInstance; both params then stay null.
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
        return inflater.inflate(R.layout.fragment_join_account_infos, container, false)
    }

    private val binding by viewBinding(FragmentJoinAccountInfosBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener {
            // Jumps the host pager to page index 2; throws when the fragment is on no pager.
            pager!!.currentItem = 2
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment JoinAccountInfoFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String, viewPager2: ViewPager2) =
            JoinAccountInfoFragment().apply {
                // A ViewPager2 cannot go into a Bundle, so it is assigned directly on the
                // instance.
                pager = viewPager2
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
