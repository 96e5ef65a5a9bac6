package com.ralrivio.valdenia.v2.app.di

import com.ralrivio.valdenia.v2.data.network.ApiServiceManager
import org.koin.dsl.module

object ServiceModule {

  val module = module {
    single { ApiServiceManager.getInstance().authService }
    single { ApiServiceManager.getInstance().jobService }
    single { ApiServiceManager.getInstance().zoneService }
    single { ApiServiceManager.getInstance().messageService }
    single { ApiServiceManager.getInstance().utilService }
  }
}
