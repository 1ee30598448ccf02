/*
 * Mutable query state that callers change and send again; paging starts at page 1, with 20 games
 * per page.
 */
package com.drasavel.sport.main.game.model

/**
 * The game list query: page, game kind, name keyword and platform filter. A null gameType or an
 * empty keyword or platform list leaves that filter out.
 */
class GameCondition {
    var pageNo = 1
    var pageSize = 20
    var gameType: Int? = null
    var keyword = ""
    var platformIds: ArrayList<String>? = null
}
