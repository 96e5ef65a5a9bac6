package com.ralrivio.valdenia.v2.app.di

import app.usecase.AuthUseCase
import app.usecase.AuthUseCase2
import app.usecase.ConfirmedJobListUseCase
import app.usecase.FeedbackInteractor
import app.usecase.HomeInteractor
import app.usecase.InboxInteractor
import app.usecase.JobDetailUseCase
import app.usecase.JobFilterInteractor
import app.usecase.JobFilterUseCase
import app.usecase.JobInteractor
import app.usecase.JobUseCase
import app.usecase.LoginUseCase
import com.ralrivio.valdenia.v2.app.usecase.MessageInteractor
import com.ralrivio.valdenia.v2.app.usecase.MessageListUseCase
import app.usecase.MessageUseCase
import app.usecase.TaxiLogUseCase
import app.usecase.UnreadMessageCountUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every definition is a factory, so each injection builds a new instance and no state is shared
 * between screens or callers.
 */
private val appModule = module {
    // Each get() is resolved by the constructor parameter's type, so those types must be defined
    // in some loaded module or resolution fails when this is first injected.
    factory { HomeInteractor(get(),get(),get(),get(),get(),get()) }

    // Login Page
    factory { LoginUseCase(get(), get(), get()) }
    factory { AuthUseCase(get(), get(), get()) }

    // Job Page
    factory { JobUseCase(get(), get(), get()) }
    factory { AuthUseCase2(get(), get(), get()) }
    factory { JobInteractor(get(), get(), get()) }
    factory { JobFilterUseCase(get(),get(),get()) }
    factory { JobFilterInteractor(get(), get(), get()) }
    factory { ConfirmedJobListUseCase(get(),get(),get()) }
    factory { JobDetailUseCase(get(), get(), get()) }

    // Inbox Page
    factory { MessageUseCase(get(), get(), get()) }
    factory { MessageListUseCase(get(), get(), get()) }
    factory { InboxInteractor(get(), get(), get()) }
    factory { UnreadMessageCountUseCase(get(),get(),get()) }
    factory { MessageInteractor(get(), get(), get()) }

    // Taxi Log Page
    factory { TaxiLogUseCase(get(),get(),get()) }
    factory { FeedbackInteractor(get(), get(), get()) }

}

/**
 * Always returns the same module instance.
 */
fun getAppModule(): Module{
    return appModule
}
