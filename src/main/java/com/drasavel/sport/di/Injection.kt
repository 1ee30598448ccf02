package com.drasavel.sport.di

import com.drasavel.sport.main.deposit.viewmodel.SecurityViewModel
import com.drasavel.sport.main.game.viewmodel.GamesViewModel
import com.drasavel.sport.main.home.viewmodel.BgoHomeViewModel
import com.drasavel.sport.main.newnews.viewmodel.NewsPageViewModel
import com.drasavel.sport.main.user.viewmodel.CutomerViewModel
import com.drasavel.sport.repository.CustomerRepository
import com.drasavel.sport.repository.GamesRepository
import com.drasavel.sport.repository.HomeRepository
import com.drasavel.sport.repository.NewsRepository

/**
 * Builds each view model with its repository.
 */
object Injection {

    fun provideBgoHomeViewModel() = BgoHomeViewModel(HomeRepository())

    fun provideGamesViewModel() = GamesViewModel(GamesRepository())

    fun provideNewsPageViewModel() = NewsPageViewModel(NewsRepository())

    fun provideCustomerViewModel() = CutomerViewModel(CustomerRepository())

    fun provideSecurityViewModel() = SecurityViewModel(CustomerRepository())
}
