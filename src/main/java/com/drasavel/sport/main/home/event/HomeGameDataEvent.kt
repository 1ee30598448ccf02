/*
 * Event carrying a home game rank response, held in rankData.
 */
package com.drasavel.sport.main.home.event

import com.tortador.sdklib.net.response.HomeGameRankDataRsp

class HomeGameDataEvent(rsp:HomeGameRankDataRsp) {
    var rankData :HomeGameRankDataRsp = rsp
}
