package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentJoinJobInfoBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * Private to this file, so the same key names in the sibling fragment files don't clash.
 */
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JoinJobInfoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoinJobInfoFragment : Fragment() {
    // TODO: Rename and change types of parameters
   private val binding by viewBinding(FragmentJoinJobInfoBinding::bind)
    // Pager that hosts this page
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()
    /**
     * Filled from arguments in onCreate. Each stays null when there are no arguments or its key is
     * missing.
     */
    private var firstArg: String? = null
    private var secondArg: String? = null

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
//            取传进来的参数
            firstArg = it.getString(ARG_PARAM1)
            secondArg = it.getString(ARG_PARAM2)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_job_info, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener {
            // Next jumps the host pager to page 6 with the default smooth scroll. ViewPager2
            // clamps an index past the last page.
            pager!!.setCurrentItem(6)
        }
    }

    companion object {
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String, viewPager2: ViewPager2) =
            JoinJobInfoFragment().apply {
                // The pager is held only in this field, not in the arguments bundle. An instance
                // the framework re-creates from its arguments reads the pager its page sits in.
                pager = viewPager2
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
