/*
 * A Serializable type with no fields, so nothing is written when it is serialized.
 */
package com.tortador.sdklib.net.bgresponse

import java.io.Serializable

class GLIFEVIEWSWITCH : Serializable
