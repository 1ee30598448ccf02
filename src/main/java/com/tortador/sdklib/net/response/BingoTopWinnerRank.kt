package com.tortador.sdklib.net.response

data class BingoTopWinnerRank(
    val link: String? = null
)
