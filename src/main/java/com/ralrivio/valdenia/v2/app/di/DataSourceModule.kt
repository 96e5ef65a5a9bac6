package com.ralrivio.valdenia.v2.app.di

import org.koin.dsl.module
import valdenia.mapper.DriverMapper
import valdenia.mapper.JobMapper
import valdenia.mapper.MessageMapper
import valdenia.mapper.ZoneMapper

object DataSourceModule {

  val module = module {
    single { DriverMapper() }
    single { JobMapper(get()) }
    single { MessageMapper() }
    single { ZoneMapper() }
  }
}
