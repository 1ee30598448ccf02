/*
 * A ViewPager adapter that shows one guide page per GuidBean, built from item_guid_view with two
 * images and a description text. Each page view is itself the key returned by instantiateItem,
 * which is why isViewFromObject compares by identity and destroyItem removes the key as a view.
 * Only the last page shows a button. It writes "guide" = "done" to SPUtils, opens MainActivity and
 * finishes the host if it is a PagorProtolActivity.
 */
package com.drasavel.sport.main.others.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.aries.ui.view.radius.RadiusTextView
import com.hl.utils.TypefaceUtil
import com.drasavel.sport.R
import com.drasavel.sport.main.MainActivity
import com.drasavel.sport.main.PagorProtolActivity
import com.drasavel.sport.main.others.model.GuidBean
import com.drasavel.sport.utils.ImgLoadUtil
import org.hl.libary.utils.SPUtils
import java.util.ArrayList

class GuidAdapter(context: Context, datas: List<GuidBean>) :
    PagerAdapter() {
    var beans: List<GuidBean> = ArrayList()
    var context: Context? = null

    init {
        beans = datas
        this.context = context
    }

    override fun getCount(): Int {
        return beans.size
    }

    /**
     * instantiateItem returns the inflated view, so a key matches only its own page view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = beans[position]
        val view = View.inflate(container.context, R.layout.item_guid_view, null)
        val ivCenterGuid = view.findViewById<ImageView>(R.id.iv_center_guid)
        val ivCenterDesc = view.findViewById<ImageView>(R.id.iv_center_desc)
        val tvDes = view.findViewById<TextView>(R.id.tv_des)

        ImgLoadUtil.loadImage(
            context,
            ivCenterGuid,
            bean.centerImgResId
        )
        ImgLoadUtil.loadImage(
            context,
            ivCenterDesc,
            bean.centerTitleResId
        )
        TypefaceUtil.setContentTypeface(context, tvDes)
        tvDes.setText(bean.des)
        // context is assigned from the non-null constructor argument, so the !! throws only if the
        // field is later set to null.
        val px = context!!.resources.getDimension(R.dimen.m_298).toInt()
        val params = LinearLayout.LayoutParams(px, px)
        if (position < 3) {
            params.topMargin = 10
        }


        container.addView(view)

        // With three beans, only position 2 shows the button. Other pages set GONE explicitly, so
        // they never show it, whatever the layout's default is.
        if (position == beans.size - 1) {
            val bottom: RadiusTextView = view.findViewById(R.id.bottom)
            bottom.visibility = View.VISIBLE
            bottom.setOnClickListener { v: View? -> startMainActivity() }
        } else {
            val bottom: RadiusTextView = view.findViewById(R.id.bottom)
            bottom.visibility = View.GONE
        }
        return view
    }

    /**
     * The completion flag is stored before the activity starts. When the context is not a
     * PagorProtolActivity, the cast throws, the exception is printed, and the host stays open.
     */
    fun startMainActivity() {
        val intent = Intent(context, MainActivity::class.java)
        // MainActivity receives the extra "guid" = "pagor".
        intent.putExtra("guid", "pagor")
        SPUtils.putString("guide", "done", context!!)
        context!!.startActivity(intent)
        try {
            (context as PagorProtolActivity).finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
