/*
 * Gives MVI screens shared UI helpers and a session gate. Dialogs and storage come from Koin
 * lazily on first use, and session values are read live from JobBidApp. Rx subscriptions passed to
 * addDisposable are disposed together in onDestroy. onCreate registers the activity on RxBus and
 * subscribes to HTTP error events on the main thread. onStart then checks the session and
 * redirects to login or vehicle selection when it is incomplete.
 */
package com.ralrivio.valdenia.v2.app.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import com.ralrivio.valdenia.v2.app.features.vehicle_selection.VehicleSelectionActivity
import com.ralrivio.valdenia.v2.data.model.auth.Driver
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.RxBus
import com.ralrivio.valdenia.v2.utils.view.CaptchaDialog
import com.ralrivio.valdenia.v2.utils.view.ErrorDialog
import com.ralrivio.valdenia.v2.utils.view.InfoToast
import com.ralrivio.valdenia.v2.utils.view.ProgressDialog
import events.HttpErrorEvent
import events.HttpErrorEvent.HttpErrorEventData
import events.HttpErrorEvent.HttpErrorType
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import logging.Logger
import com.hannesdorfmann.mosby3.mvi.MviActivity
import org.koin.android.ext.android.get
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.InternalStorageManager
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class BaseActivity<VS : Any, VIEW : MvpView, PRESENTER : MviPresenter<VIEW, VS>> : MviActivity<VIEW, PRESENTER>() {

    val infoToast: InfoToast by lazy {
        get<InfoToast>()
    }

    val errorDialog: ErrorDialog by lazy {
        get<ErrorDialog>()
    }

    val progressDialog: ProgressDialog by lazy {
        get<ProgressDialog>()
    }

    private val captchaDialog: CaptchaDialog by lazy {
        get<CaptchaDialog>()
    }

    protected val loader: InternalStorageManager by lazy { get<InternalStorageManager>() }

    /**
     * After onDestroy disposes this container, anything added to it later is disposed straight
     * away instead of being held.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each access reads the application object again, so these getters see session changes made
     * after the activity was created.
     */
    val accessToken: String?
        get() = (application as JobBidApp).accessToken
    val driver: Driver?
        get() = (application as JobBidApp).driver
    val vehicle: Vehicle?
        get() = (application as JobBidApp).vehicle

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun dismissProgress() {
        progressDialog.dismiss()
    }

    private fun handleHttpError(event: HttpErrorEventData) {
        Logger.log("HttpErrorEvent: " + event.type)
        when (event.type) {
            HttpErrorType.UNAUTHORIZED,
            HttpErrorType.MAINTENANCE -> {
            }
            else -> Logger.log("Nothing needs to be handled")
        }
    }

    /**
     * The progress dialog is hidden first so that it does not stay on screen alongside the error
     * dialog.
     */
    protected fun showError(message: String) {
        dismissProgress()
        errorDialog.show(
            this,
            resources.getString(R.string.oops),
            message
        )
    }

    /**
     * Back presses and outside taps cannot cancel this dialog, and the retry button only dismisses
     * it without starting any request.
     */
    protected fun showNetworkErrorDialog() {
        dismissProgress()
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.oops))
            .setMessage(resources.getString(R.string.error_message_network))
            .setNegativeButton(resources.getString(R.string.retry)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
            .apply {
                setCancelable(false)
            }
            .show()
    }

    protected fun showProgress() {
        progressDialog.show(this)
    }

    protected fun showCaptcha(
        isCancellable: Boolean,
        job: Job?
    ) {
        captchaDialog.show(this, isCancellable, job)
    }

    /**
     * Forwards the result to each fragment in the support fragment manager without filtering by
     * request code, so each fragment must ignore codes it did not issue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is undone in onDestroy, and error events are observed on the main thread so
        // the handler may touch the UI.
        RxBus.get().register(this)
        addDisposable(
            HttpErrorEvent.subscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    handleHttpError(event)
                }
        )
    }

    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This check runs on every start, so a session cleared while the activity was stopped is
        // caught on return. A missing token or driver opens LoginActivity and finishes this
        // screen, while LoginActivity itself just returns and skips the vehicle check.
        if ((application as JobBidApp).accessToken == null ||
            (application as JobBidApp).driver == null
        ) {
            if (javaClass.simpleName != LoginActivity::class.java.simpleName) {
                LoginActivity.start(this)
                finish()
                return
            } else return
        }

        // This check is reached only with a token and a driver. For example, with token and driver
        // set, vehicle null and any screen other than VehicleSelectionActivity, it opens that
        // screen and finishes this one. Screens are told apart by simple class name.
        if ((application as JobBidApp).vehicle == null &&
            javaClass.simpleName != VehicleSelectionActivity::class.java.simpleName
        ) {
            VehicleSelectionActivity.start(this)
            finish()
        }
    }
}
