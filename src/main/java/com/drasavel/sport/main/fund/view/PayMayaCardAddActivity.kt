/*
 * Reuses the parent form whole; only the wallet name, the cardType sent and the create call
 * differ.
 */
package com.drasavel.sport.main.fund.view

import com.tortador.sdklib.net.response.CreateBankCard

/**
 * Links a PayMaya account; the same form as GCash.
 */
class PayMayaCardAddActivity : GcashCardAddActivity() {

    override val walletName = "PayMaya"

    override val cardType = "PAYMAYA"

    override fun createAccount(card: CreateBankCard) = viewModel.createPayMaya(card)
}
