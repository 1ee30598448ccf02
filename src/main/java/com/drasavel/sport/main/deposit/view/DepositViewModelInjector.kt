/*
 * Supplies a DepositViewModel from Injection as a no-argument function, which DepositActivity
 * passes to its view model factory.
 */
package com.drasavel.sport.main.deposit.view

import com.drasavel.sport.di.Injection
import com.drasavel.sport.main.deposit.viewmodel.DepositViewModel

object DepositViewModelInjector : () -> DepositViewModel {
    override fun invoke(): DepositViewModel {
        return Injection.provideDepositViewModel()
    }
}
