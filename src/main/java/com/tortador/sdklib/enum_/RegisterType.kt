/*
 * Two ways to register: by phone number or by account name.
 */
package com.tortador.sdklib.enum_

enum class RegisterType {
    BY_PHONE, BY_ACCOUNT
}
