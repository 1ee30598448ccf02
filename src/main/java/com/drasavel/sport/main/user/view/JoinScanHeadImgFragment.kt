package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentJoinScanHeadImgBinding
import com.drasavel.sport.extension.parentPager
import com.drasavel.sport.extension.viewBinding

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JoinScanHeadImgFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoinScanHeadImgFragment : Fragment() {
    // TODO: Rename and change types of parameters
   private val binding by viewBinding(FragmentJoinScanHeadImgBinding::bind)
  /**
   * Set in onCreate from the arguments. Each is null when the bundle or its key is absent.
   */
  private  var firstArg: String? = null
  private  var secondArg: String? = null
    // Pager that hosts this page
    private var pager: ViewPager2? = null
        get() = field ?: view?.parentPager()
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
//            取传进来的参数
            firstArg = it.getString(ARG_PARAM1)
            secondArg = it.getString(ARG_PARAM2)
        }
    }

    /**
     * attachToRoot is false because the container attaches the view itself. The binding is only
     * usable after this returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_join_scan_head_img, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener {
            // Next jumps to page 8. ViewPager2 clamps it if the adapter has fewer pages.
            pager!!.setCurrentItem(8)
        }
    }

    companion object {
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String,viewPager2: ViewPager2) =
            JoinScanHeadImgFragment().apply {
                // Build this fragment through newInstance. The pager is not stored in the
                // arguments, so a re-created instance reads the pager its page sits in.
                pager = viewPager2
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
