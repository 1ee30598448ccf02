/*
 * Data class holding one dictionary entry, its parent entry's fields and paging values, with
 * dictValueEn typed as Int while the other dictionary values are strings.
 */
package com.tortador.sdklib.net.response

data class WithDrawalSwitchRsp(
    val dictCode: String,
    val dictId: String,
    val dictValueCn: String,
    val dictValueEn: Int,
    val pDictCode: String,
    val pDictId: String,
    val pDictValueCn: String,
    val pDictValueEn: String,
    val pageNum: Int,
    val pageSize: Int,
    val productId: String,
    val remark: String,
    val snSeq: String,
    val status: String,
    val subDictItemEntities: List<Any>
)
