/*
 * Declares Koin dependency definitions in two modules. AppModule.module holds schedulers, storage
 * and UI helpers, while the private appModule holds page use cases and interactors and is
 * reachable only through getAppModule. Koin resolves each get() call from the definitions that are
 * loaded, so every constructor dependency must be declared in some loaded module or resolution
 * fails when the object is first requested.
 */
package com.ralrivio.valdenia.v2.app.di

import com.ralrivio.valdenia.v2.utils.DataUtils
import com.ralrivio.valdenia.v2.utils.view.CaptchaDialog
import com.ralrivio.valdenia.v2.utils.view.CaptchaFailDialog
import com.ralrivio.valdenia.v2.utils.view.ErrorDialog
import com.ralrivio.valdenia.v2.utils.view.InfoToast
import com.ralrivio.valdenia.v2.utils.view.ProgressDialog
import app.scheduler.AppSchedulers
import app.storage.InternalStorageManager
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.dsl.module
import app.usecase.AuthUseCase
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
import app.usecase.MessageDetailUseCase
import app.usecase.MessageUseCase
import app.usecase.TaxiLogUseCase
import app.usecase.UnreadMessageCountUseCase
import org.koin.core.module.Module

object AppModule {

  /**
   * Koin builds single entries once per container and shares them afterwards; it builds factory
   * entries anew on every request.
   */
  val module = module {
    single<MainScheduler> {
      // The lambda supplies Android's main-thread scheduler to MainScheduler.
      MainScheduler { AndroidSchedulers.mainThread() }
    }
    single <BackgroundScheduler> {
      BackgroundScheduler { AppSchedulers.io() }
    }
    single <InternalStorageManager> {
      InternalStorageManager(get(), get())
    }
    single<DataUtils> {
      DataUtils(get())
    }
    // Toasts and dialogs are factories, so each caller gets its own fresh instance rather than a
    // shared one.
    factory<InfoToast> {
      InfoToast(get())
    }
    factory<ProgressDialog> {
      ProgressDialog()
    }
    factory<ErrorDialog> {
      ErrorDialog()
    }
    factory<CaptchaFailDialog> {
      CaptchaFailDialog()
    }
    factory<CaptchaDialog> {
      CaptchaDialog(get())
    }
  }
}

/**
 * Every use case and interactor here is a factory, so each injection yields a new object, while
 * any singletons it depends on are still shared.
 */
private val appModule = module {
    factory { HomeInteractor(get(),get(),get(),get(),get(),get()) }

    // Login Page
    factory { LoginUseCase(get(), get(), get()) }

    // Job Page
    factory { JobUseCase(get(), get(), get()) }
    factory { AuthUseCase(get(), get(), get()) }
    factory { JobInteractor(get(), get(), get()) }
    factory { JobFilterUseCase(get(),get(),get()) }
    factory { JobFilterInteractor(get(), get(), get()) }
    factory { ConfirmedJobListUseCase(get(),get(),get()) }
    factory { JobDetailUseCase(get(), get(), get()) }

    // Inbox Page
    factory { MessageUseCase(get(), get(), get()) }
    factory { InboxInteractor(get(), get(), get()) }
    factory { UnreadMessageCountUseCase(get(),get(),get()) }
    factory { MessageDetailUseCase(get(), get(), get()) }

    // Taxi Log Page
    factory { TaxiLogUseCase(get(),get(),get()) }
    factory { FeedbackInteractor(get(), get(), get()) }

}

/**
 * This is the only accessor for the private appModule, and it returns the same module instance on
 * each call.
 */
fun getAppModule(): Module{
    return appModule
}
