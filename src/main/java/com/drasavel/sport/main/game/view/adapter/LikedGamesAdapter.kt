/*
 * Fills each cell of a game list with a square card showing the game's picture, name, platform
 * name and hot badge, and opens the game when the cell is tapped. Liked games are stored per game
 * kind as a JSON array in SPUtils under the key "<gameKind>-LikedGames". Every getView call reads
 * that array again to decide whether the heart shows as liked. The heart's click handler adds or
 * removes the game, writes the array back and calls loadSiteInfo on the view model.
 */
package com.drasavel.sport.main.game.view.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.hl.utils.TypefaceUtil
import com.tortador.sdklib.net.response.GameDataItem
import com.drasavel.sport.R
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.utils.ImgLoadUtil
import com.drasavel.sport.utils.EntryUtil
import org.hl.libary.utils.SPUtils
import org.jetbrains.anko.windowManager

/**
 * The list is handed to ArrayAdapter as its backing data; resource 0 is passed because getView
 * inflates item_game_like itself.
 */
class LikedGamesAdapter(
    context: Context,
    courseModelArrayList: List<GameDataItem?>,
    var viewModel:BgoHomeViewModel
) :
    ArrayAdapter<GameDataItem>(context, 0, courseModelArrayList) {

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled convertView is reused without reinflating; only its child views are looked up
        // again.
        var listitemView: View? = convertView
        if (listitemView == null) {
            // Layout Inflater inflates each item to be displayed.
            listitemView = LayoutInflater.from(context).inflate(R.layout.item_game_like, parent, false)
        }
        val item = getItem(position)
        val cardView = listitemView!!.findViewById<CardView>(R.id.cv_item)
        val tvGameName = listitemView.findViewById<TextView>(R.id.tv_game_name)
        val tvGameTitle = listitemView.findViewById<TextView>(R.id.tv_game_title)
        val ivLike = listitemView.findViewById<ImageView>(R.id.iv_like)
        val tvHot = listitemView.findViewById<TextView>(R.id.tv_hot)
        val likeList = ArrayList<GameDataItem>()
        // The key comes from this item's gameKind, e.g. kind 3 reads "3-LikedGames"; when nothing
        // is stored, the default skips parsing and likeList stays empty.
        val likedJson = SPUtils.getString("${item?.gameKind}-LikedGames","",context)
        if(likedJson != ""){
            val list = GsonUtils.fromJson(likedJson, Array<GameDataItem>::class.java)
            likeList.addAll(list)
        }

        TypefaceUtil.setContentTypeface(context, tvHot)

        ivLike.visibility = View.GONE
        // Entries must be non-null: item!! throws for a null entry, even though the constructor
        // accepts nullable items.
        tvHot.visibility = if(item!!.hotFlag != 1) View.GONE else View.VISIBLE

         val displayMetrics = DisplayMetrics()
         context.windowManager.defaultDisplay.getMetrics(displayMetrics)
         val screenWidth = displayMetrics.widthPixels
         // The square's side is 88% of the screen width split three ways: 1080 px gives 1080 *
         // 0.88 / 3 = 316 px.
         val btnSize = (screenWidth * 0.88 / 3).toInt()

        val cp = ConstraintLayout.LayoutParams(
            btnSize,
            btnSize
        )
        cardView.layoutParams = cp
        tvGameName.text = item.gameName
        tvGameTitle.text = item.platformName
        ImgLoadUtil.loadImage(context,listitemView.findViewById<ImageView>(R.id.iv_game_pic),R.drawable.image_crash, item.gameImage,8)

        var isLiked = false
        // Likes match on gameName only, so two games of one kind that share a name also share a
        // liked state.
        likeList.forEach {
            if(it.gameName == item.gameName){
                isLiked = true
                ivLike.setImageResource(R.drawable.ic_heart)

            }
        }
        // Captures likeList and isLiked from this bind, so each tap flips the local flag and saves
        // the captured list with this item added or removed.
        ivLike.setOnClickListener {
            if(isLiked){
                isLiked = false
                // Removal goes through equals on GameDataItem, unlike the name comparison that set
                // isLiked above.
                likeList.remove(item)
                SPUtils.putString("${item.gameKind}-LikedGames", GsonUtils.toJson(likeList),context)
                ivLike.setImageResource(R.drawable.ic_heart_gray)
                // In both branches the preference is saved before the view model reload is
                // requested.
                viewModel.loadSiteInfo()
            }
            else{
                likeList.add(item)
                SPUtils.putString("${item.gameKind}-LikedGames", GsonUtils.toJson(likeList),context)
                isLiked = true
                ivLike.setImageResource(R.drawable.ic_heart)
                viewModel.loadSiteInfo()
            }
        }

        // A tap anywhere on the cell opens the game through EntryUtil, whatever the like state.
        listitemView.setOnClickListener {
            EntryUtil.openGame(item)
        }
        return listitemView
    }
}
