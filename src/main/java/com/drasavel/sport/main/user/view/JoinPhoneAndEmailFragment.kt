package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentJoinPhoneAndEmailBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JoinPhoneAndEmailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoinPhoneAndEmailFragment : Fragment() {
    // TODO: Rename and change types of parameters
   private val binding by viewBinding(FragmentJoinPhoneAndEmailBinding::bind)
    private var firstArg: String? = null
    private var secondArg: String? = null
    // Pager that hosts this page
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once here. A missing key leaves its field null.
        arguments?.let {
//            取传进来的参数
            firstArg = it.getString(ARG_PARAM1)
            secondArg = it.getString(ARG_PARAM2)
        }
    }

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * adds the returned view. The binding binds to it afterwards.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_phone_and_email, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener {
            // Next jumps to page 3 with smooth scroll. ViewPager2 clamps an out-of-range index to
            // the last page.
            pager!!.setCurrentItem(3)
        }

    }
    companion object {
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String,viewPager2: ViewPager2) =
            JoinPhoneAndEmailFragment().apply {
                // The pager lives only in this field. The arguments survive re-creation, but this
                // reference does not: a re-created instance reads the pager its page sits in.
                pager = viewPager2
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
