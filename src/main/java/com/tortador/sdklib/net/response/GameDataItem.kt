/*
 * Holds one game entry's listing data as a Serializable value object, so it can go through Java
 * serialization. Every property has a default, so an instance can be built from partial data. Only
 * gameId, gameName, gameType, platformCode, roomType, videoId and deepLink are var and can be
 * changed after construction.
 */
package com.tortador.sdklib.net.response

import java.io.Serializable

/**
 * Every flag and count defaults to 0. gameType defaults to "0" and the other strings default to
 * empty, while jsonParam is the only nullable field. Changing a var property changes equals and
 * hashCode, because data class equality uses all of these properties.
 */
data class GameDataItem(
    val exCode: String = "",
    val flag: Int = 0,
    val gameFree: Int = 0,
    // 游戏热度
    val gameHotValue: String = "",
    // 游戏id
    var gameId: String = "",
    // 游戏图片
    val gameImage: String = "",
    // 游戏种类
    val gameKind: String = "",
    // 游戏名称
    var gameName: String = "",
    var gameType: String = "0",
    // 游戏热门标识
    val hotFlag: Int = 0,
    // 游戏收藏状态
    val isFavorite: Int = 0,
    val isUpHot: Int = 0,
    // 奖池id
    val jackpotId: String = "",
    // 附加参数
    val jsonParam: String? = null,
    // 维护标识
    val maintenanceFlag: Int = 0,
    // 最高赢倍数
    val maxWinMultiple: Int = 0,
    // 最新标识
    val newFlag: Int = 0,
    // 赔率线
    val payLine: Int = 0,
    // 是否有派彩
    val payoutFlag: Int = 0,
    // 平台code
    var platformCode: String = "",
    // 平台名
    val platformName: String = "",
    val playerType: Int = 0,
    // 是否有奖池标识
    val poolFlag: Int = 0,
    val popularity: Int = 0,
    val preferenceFlag: Int = 0,
    // 游戏推荐标识
    val recommendFlag: Int = 0,
    // RTP返奖率
    val rtp: String = "",
    val serverGameId: String = "",
    val showArea: Int = 0,
    // 游戏试玩标识
    val tryFlag: Int = 0,
    val typeUrl: String = "",
    var roomType: String = "",
    var videoId: String = "",
    var deepLink: String = ""
) : Serializable
