/*
 * Builds the sports tab of the home screen. The fragment watches viewModel.hotSports and shows the
 * loading indicator during LOADING. On SUCCESS it rebuilds llContainer in this order: a hot-match
 * carousel, one card per valid sport, then an all-sports button. After that it posts a page-height
 * update event. The nested card classes share BaseViewForSport, which inflates a layout
 * unattached, lets the subclass bind it, and only then adds it to the container.
 */
package com.drasavel.sport.main.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hl.manager.LoadingManage
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.CustomManager
import com.tortador.sdklib.net.bgresponse.HotMatchRsp
import com.tortador.sdklib.net.bgresponse.SportResRsp
import com.tortador.sdklib.net.bgresponse.SportsThemeRsp
import com.tortador.sdklib.net.bgresponse.SpotsTContentRsp
import com.tortador.sdklib.net.response.GameDataItem
import com.jeremyliao.liveeventbus.LiveEventBus
import com.drasavel.sport.R
import com.drasavel.sport.databinding.FragmentHomeSportGameBinding
import com.drasavel.sport.extension.viewBinding
import com.drasavel.sport.repository.ResponseData
import com.drasavel.sport.repository.Status
import com.drasavel.sport.utils.Constant
import com.drasavel.sport.utils.EntryUtil
import com.drasavel.sport.utils.ImgLoadUtil
import com.youth.banner.adapter.BannerAdapter

class HomeSportGameFragment : HomeGameBaseFragment(R.layout.fragment_home_sport_game) {

    /**
     * mBinding resolves through this delegate and is used only from renderSports, which runs from
     * observers tied to viewLifecycleOwner.
     */
    private val bindingDelegate = viewBinding(FragmentHomeSportGameBinding::bind)
    private val mBinding: FragmentHomeSportGameBinding by bindingDelegate

    override fun initViews() {

    }

    /**
     * Rebuilds the whole list on each call, so a repeated SUCCESS replaces the cards instead of
     * stacking them. For example, three hot matches and two valid sports produce four children:
     * one carousel, two sport cards and the button.
     */
    fun renderSports(sportData: SportsThemeRsp) {
        if (mBinding.llContainer.childCount > 0)
            mBinding.llContainer.removeAllViews()
        // requireActivity throws if the fragment is no longer attached, so this must only run
        // while the view is alive.
        val context = requireActivity()
        sportData.validHotMatch.takeIf { it.isNotEmpty() }?.let {
            val view = HotMatchesView(it, context)
            view.inflateInto(mBinding.llContainer)
        }
        sportData.validSports.takeIf { it.isNotEmpty() }?.let { list->
            list.forEach {
                SportGameView(it, context).inflateInto(mBinding.llContainer)
            }
        }
        // The button is added even when both lists are empty. It keeps a reference to the
        // response's gameDataItem, which is changed later on click.
        addSportButton(mBinding.llContainer, context, sportData.gameDataItem)
        // Posted only after every child view is added, so listeners that remeasure the page see
        // the final content.
        LiveEventBus.get<String>(Constant.getSportPageUpdateKey()).post("update sport page height")
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    /**
     * Only SUCCESS changes the content. Every other status that is not LOADING just hides the
     * indicator and leaves the previous cards on screen.
     */
    private fun onSportStatus(data: ResponseData<*>) {
        when (data.status) {
            Status.LOADING -> {
                LoadingManage.showLoading(hostContext())
            }

            Status.SUCCESS -> {
                LoadingManage.dismissLoading()
                // A SUCCESS with null data keeps the old views. Non-null data is cast to
                // SportsThemeRsp, so any other payload type throws ClassCastException.
                if (null != data.data) {
                    (data.data as SportsThemeRsp).let { sportData ->
                        renderSports(sportData)
                    }
                }
            }

            else -> {
                LoadingManage.dismissLoading()
            }
        }
    }

    override fun observeEvents() {
        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed and no
        // render touches a dead binding.
        viewModel.hotSports.observe(this.viewLifecycleOwner) {
            onSportStatus(it)
        }
        // A refresh event only asks for the theme again; the new result comes back through
        // hotSports.
        LiveEventBus.get(Constant.getSportPageUpdateDataKey(), String::class.java).observe(this.viewLifecycleOwner) {
            onRefreshEvent(it)
        }
    }

    /**
     * The message text is ignored; every event triggers the same reload.
     */
    private fun onRefreshEvent(message: String?) {
        onArgumentsReady()
    }

    /**
     * Both this base-class hook and refresh events end here. Each call starts a new load that
     * reports through hotSports.
     */
    override fun onArgumentsReady() {
        viewModel.loadHotSports()
    }

    companion object{
        /**
         * 使用 newInstance 的方式创建 Fragment.
         */
        @JvmStatic
        fun newInstance(gameKind:String, categorName:String): HomeSportGameFragment {
            val fragment = HomeSportGameFragment()
            // Stores gameKind and categorName through the base class before the fragment is
            // attached.
            fragment.applyArguments(gameKind, categorName)
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Shows a title and a horizontal RecyclerView of hot-match banners. PagerSnapHelper makes each
     * fling settle on exactly one banner.
     */
    class HotMatchesView(mData: List<HotMatchRsp>, mContext: FragmentActivity) : BaseViewForSport<List<HotMatchRsp>>(R.layout.fragment_home_sport_hot_matches, mData, mContext) {

        var iconView: ImageView? = null
        var titleView: TextView? = null
        var bannerView: RecyclerView? = null

        override fun initView(view: View) {
            iconView = view.findViewById(R.id.iv_title_icon)
            titleView = view.findViewById(R.id.tv_title_name)
            bannerView = view.findViewById(R.id.banner)

            // Passing null keeps whatever text the layout defines. The stroke and typeface are
            // still applied.
            bindTitle(titleView!!, null)

            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(bannerView)
            val adapter = HotMatchesBannerAdapter(data)
            adapter.setIncreaseCount(0)
            bannerView?.setAdapter(adapter)
            bannerView?.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        }


    }

    class HotMatchesBannerAdapter(datas: List<HotMatchRsp>) :
        BannerAdapter<HotMatchRsp, BaseViewHolder>(datas) {

        /**
         * Captured from the parent in onCreateHolder and read in onBindView, so binding relies on
         * a holder having been created first.
         */
        var context: Context? = null

        override fun onCreateHolder(group: ViewGroup?, viewType: Int): BaseViewHolder {
            context = group?.context
            val view = LayoutInflater.from(context).inflate(R.layout.item_hot_matches_banner, group, false)
            return BaseViewHolder(view)
        }

        /**
         * The click opens a game only when both the item and its game entry are non-null. A null
         * holder throws at the imageView!! dereference.
         */
        override fun onBindView(holder: BaseViewHolder?, data: HotMatchRsp?, position: Int, size: Int) {
            //给item里的控件赋值
            holder?.itemView?.setOnClickListener { view ->
                data?.let { data->
                    data.getGameDataItem()?.let { game->
                        EntryUtil.openGame(game)
                    }
                }

            }
            val imageView = holder?.getView<ImageView>(R.id.iv_banner)
            ImgLoadUtil.loadImage(context, imageView!!, 0, data?.getImage())
        }

    }

    /**
     * Sport card with an icon, a title, a "more" row that opens the sport's game, and up to two
     * match thumbnails.
     */
    class SportGameView(mData: SportResRsp, mContext: FragmentActivity) : BaseViewForSport<SportResRsp>(R.layout.fragment_home_sport_hot_matches_game_item, mData, mContext) {

        override fun initView(view: View) {
            val iconImg = view.findViewById<ImageView>(R.id.iv_title_icon)
            ImgLoadUtil.loadImage(context, iconImg, 0, data.iconImg)

            // bindTitle sets the content typeface. The title typeface set just below overrides it,
            // so these two calls must stay in this order.
            bindTitle(view.findViewById(R.id.tv_title_name), data.title)

            val name = view.findViewById<TextView>(R.id.tv_title_name)
            TypefaceUtil.setTitleTypeface(context, name)

            val more = view.findViewById<TextView>(R.id.tv_more)
            TypefaceUtil.setContentTypeface(context, more)

            view.findViewById<View>(R.id.ll_more).setOnClickListener { view ->
                EntryUtil.openGame(data.getGameDataItem())
            }
            /*
            setting item content
             */
            val sportsList = data.validSports
            // Three matches bind only the first two. One match binds only the first, and the
            // second ImageView keeps its layout default. An empty list binds none.
            if (sportsList.isNotEmpty()) {
                bindMatchImage(view, R.id.iv_game_matches1, sportsList[0])
                if (sportsList.size > 1)
                    bindMatchImage(view, R.id.iv_game_matches2, sportsList[1])
            }
        }

        /**
         * Loads the match image and makes it open that match's game.
         */
        fun bindMatchImage(view: View, id: Int, sport: SpotsTContentRsp) {
            val imageView = view.findViewById<ImageView>(id)
            ImgLoadUtil.loadImage(context, imageView, 0, sport.image)

            imageView.setOnClickListener { view ->
                EntryUtil.openGame(sport.gameDataItem)
            }
        }

    }

    /**
     * data is held for the subclass's initView. The layout is inflated against the container for
     * its layout params but attached only after binding.
     */
    abstract class BaseViewForSport<T>(val layoutId: Int, val data: T, val context: FragmentActivity) {
        abstract fun initView(view: View)

        fun inflateInto(container: ViewGroup) {
            // A null data value skips inflation, so nothing is added for it.
            data?.let {
                val view = LayoutInflater.from(context).inflate(layoutId, container, false)
                initView(view)
                container.addView(view)
            }
        }

        /**
         * Null or empty titles leave the existing text unchanged.
         */
        fun bindTitle(textView: TextView, title: String?) {
            if (!TextUtils.isEmpty(title))
                textView.text = title
            applyStroke(textView, 1.5f)
            TypefaceUtil.setContentTypeface(context, textView)
        }

        /**
         * FILL_AND_STROKE with a 1.5-pixel stroke thickens the glyphs. It changes the TextView's
         * own Paint, so it persists for that view.
         */
        private fun applyStroke(view: TextView, width: Float) {
            view.paint.strokeWidth = width
            view.paint.style = Paint.Style.FILL_AND_STROKE
        }
    }

    /**
     * Full-width button whose height comes from R.dimen.m_28. Its text size is applied in pixels
     * from R.dimen.m_16, so the dimension value is used as-is without further scaling.
     */
    fun addSportButton(container: LinearLayout, mContext: FragmentActivity, gameDataItem: GameDataItem) {
        val textView = TextView(mContext)
        textView.setBackgroundResource(R.drawable.bg_all_sport_btn)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            resources.getDimension(R.dimen.m_28).toInt()
        )
        textView.layoutParams = layoutParams
        textView.setTextColor(Color.parseColor("#1AAB42"))
        TypefaceUtil.setTitleTypeface(mContext, textView)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.m_16))
        textView.setText(R.string.label_all_sport)
        textView.paint.style = Paint.Style.FILL_AND_STROKE
        textView.gravity = Gravity.CENTER
        // The top margin is set after the params are assigned. This still takes effect because it
        // mutates the same object before addView lays it out.
        layoutParams.topMargin = resources.getDimension(R.dimen.m_17).toInt()
        textView.setOnClickListener{
            onPlatformClick(gameDataItem, it)
        }
        TypefaceUtil.setTitleTypeface(mContext, textView)
        container.addView(textView)
    }

    /**
     * Overwrites platformCode on the shared item at every click, then opens it.
     */
    private fun onPlatformClick(gameDataItem: GameDataItem, view: View) {
        gameDataItem.platformCode = "131"
        EntryUtil.openGame(gameDataItem)
    }

    /**
     * Full-width image of height R.dimen.m_192, stretched with FIT_XY, with an R.dimen.m_18 bottom
     * margin. A tap goes through onVideoClick.
     */
    fun addLiveVideo(container: LinearLayout, mContext: FragmentActivity, url: String) {
        val imageView = ImageView(mContext)
        imageView.setImageResource(R.drawable.sport_live_video)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            resources.getDimension(R.dimen.m_192).toInt()
        )
        imageView.layoutParams = layoutParams
        layoutParams.bottomMargin = resources.getDimension(R.dimen.m_18).toInt()
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener{
            onVideoClick(url, it)
        }
        container.addView(imageView)
    }

    /**
     * A signed-in user gets the url opened in the host activity. Anyone else sees the default
     * login prompt instead.
     */
    private fun onVideoClick(url: String, view: View) {
        if (CustomManager.loggedIn) {
            EntryUtil.openUrl(requireActivity(), true, url, "FIFA World Cup 2022")
        } else
            EntryUtil.showLoginDefault()
    }
}
