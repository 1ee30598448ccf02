/*
 * Holds one guide page: two image resource ids and a description.
 */
package com.drasavel.sport.main.others.model

data class GuidBean(var centerImgResId : Int, var centerTitleResId : Int, var des : String) {
    override fun toString(): String {
        return "GuidBean(centerImgResId=$centerImgResId, centerTitleResId=$centerTitleResId, des=$des)"
    }
}
