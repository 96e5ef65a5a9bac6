package com.ralrivio.valdenia.v2.app.features.job_postings.detail

import app.usecase.LoginUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * bindIntents subscribes to nothing, so this screen sends no intents through the presenter.
 */
class JobPostingDetailsPresenter(
    private val interactor: LoginUseCase
) : MviBasePresenter<MvpView, Any>() {

    override fun bindIntents() {
    }
}
