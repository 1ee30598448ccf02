/*
 * Holds a page's title and address; both stay null until set.
 */
package com.drasavel.sport.common

/**
 * A web page to open: sent as JSON to CommonWebviewActivity under KEY_INTENT_JUMP_DATA.
 */
class ForwardModel {
    var title: String? = null
    var url: String? = null
}
