package com.ralrivio.valdenia.v2.app.di

import app.job.AuthRepositoryImpl
import app.job.FeedbackRepositoryImpl
import app.job.JobRepositoryImpl
import app.job.MessageRepositoryImpl
import app.job.TaxiLogRepositoryImpl
import app.job.ZoneRepositoryImpl
import app.repository.AuthRepository
import app.repository.FeedbackRepository
import app.repository.JobRepository
import app.repository.MessageRepository
import app.repository.TaxiLogRepository
import app.repository.ZoneRepository
import org.koin.dsl.module

object RepositoryModule {

  val module = module {
    single<AuthRepository> { AuthRepositoryImpl(get(), get(), get()) }
    single<ZoneRepository> { ZoneRepositoryImpl(get(), get(), get()) }
    single<JobRepository> { JobRepositoryImpl(get(), get(), get()) }
    single<MessageRepository> { MessageRepositoryImpl(get(), get()) }
    single<FeedbackRepository> { FeedbackRepositoryImpl(get(), get()) }
    single<TaxiLogRepository> { TaxiLogRepositoryImpl(get()) }
  }
}
