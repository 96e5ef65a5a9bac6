package com.ralrivio.valdenia.v2.app.di

import com.ralrivio.valdenia.v2.utils.DataUtils
import com.ralrivio.valdenia.v2.utils.view.CaptchaDialog
import com.ralrivio.valdenia.v2.utils.view.CaptchaFailDialog
import com.ralrivio.valdenia.v2.utils.view.ErrorDialog
import com.ralrivio.valdenia.v2.utils.view.InfoToast
import com.ralrivio.valdenia.v2.utils.view.ProgressDialog
import localstore.DefaultLocalStore
import remote.ApiClient
import remote.RemoteApiService
import storage.InternalStorageManager
import scheduler.BackgroundScheduler
import scheduler.MainScheduler
import org.koin.dsl.module

object AppModule {

  val module = module {
    // Single bindings are created once and shared, while the factory bindings below build a new
    // instance for each injection.
    single<MainScheduler> {
      DefaultLocalStore()
    }
    single <BackgroundScheduler> {
      val apiClient = ApiClient()
      RemoteApiService(apiClient)
    }
    single <InternalStorageManager> {
      // Both constructor arguments are resolved by type from this module's bindings.
      InternalStorageManager(get(), get())
    }
    single<DataUtils> {
      DataUtils(get())
    }
    // Each injecting fragment gets its own toast and dialogs rather than a shared instance.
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
