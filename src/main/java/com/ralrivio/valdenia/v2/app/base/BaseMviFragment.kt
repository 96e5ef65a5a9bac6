package com.ralrivio.valdenia.v2.app.base

import android.os.Bundle
import android.view.View
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.RxBus
import com.ralrivio.valdenia.v2.utils.view.CaptchaDialog
import com.ralrivio.valdenia.v2.utils.view.ErrorDialog
import com.ralrivio.valdenia.v2.utils.view.InfoToast
import com.ralrivio.valdenia.v2.utils.view.ProgressDialog
import com.hannesdorfmann.mosby3.mvi.MviFragment
import io.reactivex.disposables.CompositeDisposable
import app.storage.InternalStorageManager
import org.koin.android.ext.android.inject
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class BaseMviFragment<VS : Any, VIEW : MvpView, PRESENTER : MviPresenter<VIEW, VS>> : MviFragment<VIEW, PRESENTER>() {
  private val disposables = CompositeDisposable()

  val viewCache: MutableMap<Int, View> = mutableMapOf()


  private val infoToast by inject<InfoToast>()
  val errorDialog by inject<ErrorDialog>()
  val progressDialog by inject<ProgressDialog>()
  private val captchaDialog by inject<CaptchaDialog>()
  protected val loader by inject<InternalStorageManager>()

  /**
   * Does nothing when the fragment has no context, so a detached fragment shows no captcha.
   */
  protected fun showCaptcha(isCancellable: Boolean, job: Job?) {
    context?.let {
      captchaDialog.show(it, isCancellable, job)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Paired with the unregister in onDestroy so the bus drops this fragment once it is destroyed.
    RxBus.get().register(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposing cancels every added subscription, and a disposed CompositeDisposable also disposes
    // anything added to it later.
    if (!disposables.isDisposed) {
      disposables.dispose()
    }
    RxBus.get().unregister(this)
  }

  val authToken: String?
    get() {
      // Throws if the fragment is detached, because a null activity fails the non-null cast.
      return (activity?.application as JobBidApp).accessToken
    }

  val vehicle: Vehicle?
    get() {
      return (activity?.application as JobBidApp).vehicle
    }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViews()
  }

  // Drops the cached views once the view hierarchy is gone
  open fun clearViews() {
    viewCache.clear()
  }


}
