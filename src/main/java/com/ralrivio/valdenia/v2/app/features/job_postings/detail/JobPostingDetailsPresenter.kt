package com.ralrivio.valdenia.v2.app.features.job_postings.detail

import app.usecase.LoginUseCase
import mvi.BaseViewModel

/**
 * onInitialize subscribes to nothing, so this screen sends no intents through the presenter.
 */
class JobPostingDetailsPresenter(
    private val interactor: LoginUseCase
) : BaseViewModel<Any, Any>() {

    override fun onInitialize() {
    }
}
