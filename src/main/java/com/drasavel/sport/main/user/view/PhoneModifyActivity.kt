/*
 * Hosts a two-page ViewPager2 flow for changing the account phone number, with a validation page
 * at index 0 and a new-number page at index 1. onCreate inflates the binding, builds the pager and
 * then wires the title bar's back view, which finishes the activity. showNewSetPage moves the
 * pager to index 1, so the validation page can hand over to the new-number page.
 */
package com.drasavel.sport.main.user.view

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.drasavel.sport.base.BaseActivity
import com.drasavel.sport.base.BaseVisibilityFragment
import com.drasavel.sport.databinding.ActivityPhoneModifyBinding
import com.drasavel.sport.main.Pager2Adapter

class PhoneModifyActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPhoneModifyBinding.inflate(layoutInflater) }
    var validateFragment: PhoneModifyValidateFragment? = null
    var newSetFragment: PhoneModifyNewSetFragment? = null

    fun initViewPager() {
        validateFragment = PhoneModifyValidateFragment()
        newSetFragment = PhoneModifyNewSetFragment()
        // The list order fixes the page indices, so index 1 is the new-number page that
        // showNewSetPage selects.
        val fragmentList : List<BaseVisibilityFragment> = listOf(validateFragment!!, newSetFragment!!)
        val adapter = Pager2Adapter(this, fragmentList)
        binding.viewPager.adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive while the user moves
        // between them.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    private fun onBackClick(v: View) {
        finish()
    }

    fun showNewSetPage(phoneOrEmail :Int){
        binding.viewPager.setCurrentItem(1)

    }

    fun initView() {
        binding.titleBar.leftView.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViewPager()
        initView()
    }
}
