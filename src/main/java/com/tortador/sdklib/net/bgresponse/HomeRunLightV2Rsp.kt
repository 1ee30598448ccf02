/*
 * No fields are declared, so a parse keeps nothing from the body.
 */
package com.tortador.sdklib.net.bgresponse

class HomeRunLightV2Rsp
