/*
 * Banner entry with an image type, a resource id or image URL, and a link. Its title stays null
 * unless set later.
 */
package com.drasavel.sport.main.home.model

class BannerImageObj(
    mImgType: Int,
    mImgResId: Int,
    mImgAddressUrl: String,
    mLinkUrl: String
) {
    var title: String? = null
    var linkUrl: String? = ""
    var imageUrl: String? = null
    var imageType: Int? = 0
    var imageResId: Int? = 0

    init {
        imageType = mImgType
        imageResId = mImgResId
        imageUrl = mImgAddressUrl
        linkUrl = mLinkUrl
    }
}
