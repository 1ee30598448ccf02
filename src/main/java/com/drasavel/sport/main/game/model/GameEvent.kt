package com.drasavel.sport.main.game.model

/**
 * Asks the games page to load url; posted on the event bus under this class's name.
 */
class GameEvent(val url: String)
