/*
 * Click helpers that throttle taps or fire after repeated taps, using file-level stamps and a
 * counter shared by every view using them.
 */
@file:JvmName("ClickExtKt")

package org.hl.libary.utils.ext

import android.view.View

const val MIN_CLICK_GAP = 600
const val MIN_SERIES_CLICK_GAP = 800
private var lastClickStamp:Long = 0
private var lastSeriesClickStamp:Long = 0
private var countTimes = 0



fun View.onClickManyTimes(times:Int,onClickListener:(View)->Unit){
    setOnClickListener{
        val now = System.currentTimeMillis()
        val stamp = now - lastSeriesClickStamp
        lastSeriesClickStamp = System.currentTimeMillis()

        // A tap over 800 ms after the previous one resets the count without counting itself;
        // times=3 needs three taps, each within 800 ms.
        if(countTimes > 0 && stamp > MIN_SERIES_CLICK_GAP){
            countTimes = 0
        }else{
            countTimes++
            if(countTimes >= times){
                countTimes = 0
                onClickListener.invoke(it)
            }
        }
    }
}

fun View.onSafeClick(action:(View)->Unit){

    setOnClickListener {
        val stamp = System.currentTimeMillis()
        // Taps within 600 ms are dropped, yet the stamp still updates, so tapping every 500 ms
        // stays ignored after the first tap.
        if(stamp - lastClickStamp >= MIN_CLICK_GAP){
            action.invoke(it)
        }
        lastClickStamp = stamp
    }


}
