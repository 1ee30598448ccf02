/*
 * Being Serializable, a constant can be put in an Intent or Bundle extra. titleRes is a string
 * resource id, so it must be resolved with getString before it is shown.
 */
package com.drasavel.sport.common

import androidx.annotation.StringRes
import com.drasavel.sport.R
import java.io.Serializable

/**
 * The security flows that share the phone, code and password screens; titleRes names each one.
 */
enum class SecurityFlowEnum(@StringRes val titleRes: Int) : Serializable {
    /**
     * Each constant carries only its title, and the login and wallet password flows are separate
     * constants with separate titles.
     */
    REGISTER_BY_PHONE(R.string.str_register),
    PWD_MODIFY(R.string.str_modify_login_password),
    PWD_FORGET(R.string.str_forgot_password),
    PWD_SET(R.string.str_set_login_password),
    PWD_WALLET_SET(R.string.str_set_wallet_password),
    PWD_WALLET_MODIFY(R.string.str_modify_wallet_password),
    PWD_WALLET_FORGET(R.string.str_forgot_wallet_password),
    PHONE_MODIFY(R.string.str_change_phone_number),
    PHONE_SET(R.string.str_set_phone_number),
    EMAIL_MODIFY(R.string.str_change_email),
    EMAIL_SET(R.string.str_set_email)
}
