package com.ralrivio.valdenia.v2.app.features.confirmed_job.detail

import app.usecase.JobDetailUseCase

import viewmodel.BaseViewModel

/**
 * Resolved by class through a_2 in JobDetailActivity, not constructed there directly.
 */
class JobDetailPresenter(private val interactor: JobDetailUseCase) :
    BaseViewModel<Any, Any>() {
    // No intents to bind for this screen.
    override fun bindIntents() { }

}
