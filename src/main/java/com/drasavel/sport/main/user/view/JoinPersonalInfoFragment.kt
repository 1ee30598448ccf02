package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.base.BaseFragment
import com.drasavel.sport.databinding.FragmentJoinPersonalInfoBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JoinPersonalInfoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoinPersonalInfoFragment : BaseFragment(R.layout.fragment_join_personal_info) {
    /**
     * The layout is passed to the BaseFragment constructor, so there is no onCreateView here. The
     * binding is usable only once the view exists.
     */
    private val binding by viewBinding(FragmentJoinPersonalInfoBinding::bind)

    // Pager that hosts this page
    var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()
    private var firstArg: String? = null
    private var secondArg: String? = null
    /**
     * This is public but uses binding, so call it only after the view is created, as onViewCreated
     * does.
     */
    fun bindClickListener(){
        binding.btnNext.setOnClickListener {
            // Next moves the pager to page 1.
            pager!!.setCurrentItem(1)
        }
    }
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
//            取传进来的参数
            firstArg = it.getString(ARG_PARAM1)
            secondArg = it.getString(ARG_PARAM2)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
    }

    companion object {
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String,viewPager2: ViewPager2) =
            JoinPersonalInfoFragment().apply {
                // Only newInstance or a caller assigning this public field sets the pager. It is
                // not in the arguments, so a re-created instance reads the pager its page sits in.
                pager=viewPager2
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
