/*
 * Two ways to log in: by phone number or by account name.
 */
package com.tortador.sdklib.enum_

enum class LoginType {
    BY_PHONE, BY_ACCOUNT
}
