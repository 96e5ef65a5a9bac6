package com.ralrivio.valdenia.v2.app.features.confirmed_job.detail

import app.usecase.JobDetailUseCase

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Resolved by class through Koin in JobDetailActivity, not constructed there directly.
 */
class JobDetailPresenter(private val interactor: JobDetailUseCase) :
    MviBasePresenter<MvpView, Any>() {
    // No intents to bind for this screen.
    override fun bindIntents() { }

}
