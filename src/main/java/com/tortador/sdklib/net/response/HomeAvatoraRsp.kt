/*
 * Declares no members. HomeBusiness.depositAvator reads its answer as an array of these, so each
 * entry holds nothing.
 */
package com.tortador.sdklib.net.response

class HomeAvatoraRsp
