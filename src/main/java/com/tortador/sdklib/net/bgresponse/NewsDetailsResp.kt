/*
 * Reply type without fields; parsing it discards the body.
 */
package com.tortador.sdklib.net.bgresponse

class NewsDetailsResp
