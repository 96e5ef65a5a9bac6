package com.ralrivio.valdenia.v2.app.features.vehicle_selection

import app.usecase.LoginUseCase
import viewmodel.BaseViewModel

/**
 * Holds no state, so onCleared has nothing to release.
 */
class VehicleSelectionViewModel(private val interactor: LoginUseCase) : BaseViewModel<Any, Any>() {
    override fun onCleared() {}
}
