/*
 * Holds one site-configuration response as an immutable data class: several fields keep JSON text
 * as raw strings left unparsed here, and GAME_JSON alone is nullable, defaulting to an empty
 * string when omitted.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

/**
 * Implementing Serializable means Java serialization of an instance succeeds only if each nested
 * list element type is serializable too.
 */
data class SiteInfoV2Rsp(
    val BANNER_JSON: String,
    val GLIFE_VIEW_SWITCH: List<GLIFEVIEWSWITCH>,
    val GOOGLE_RECAPTCHER_FLAG: String,
    val GOOGLE_RECAPTCHER_SITE_KEY: String,
    val HOME_MARQUEE: List<HOMEMARQUEE>,
    val NEWS_JSON: String,
    val S_POPUP_BOX: List<POPUBBOX>,
    val PROMOMAIN_JSON: String,
    val PROMO_JSON: String,
    val GAME_JSON: String? = "",
    val SWITCH_REGISTER: List<SWITCHREGISTER>,
    val appsfly_relation: List<AppsflyRelation>,
    val completeRegis: Boolean,
    val facebook_client_id: String,
    val gameLimitSwitch: Boolean,
    val gameList: String,
    val gameOnlineUsers: List<GameOnlineUser>,
    val google_client_id: String,
    val isOtpSwitch: Boolean,
    val isRoomMode: Boolean,
    val onlineCsUrl: String,
    val randNews: List<RandNew>,
    val error: Boolean
):Serializable
