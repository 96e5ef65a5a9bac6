package com.ralrivio.valdenia.v2.app.features.vehicle_selection

import app.usecase.LoginUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Holds no state, so bindIntents has no intent to bind.
 */
class VehicleSelectionViewModel(private val interactor: LoginUseCase) : MviBasePresenter<MvpView, Any>() {
    override fun bindIntents() {}
}
