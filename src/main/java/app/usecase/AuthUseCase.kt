/*
 * Wraps an AuthRepository with the main and background schedulers handed to BaseUseCase, adding no
 * operations.
 */
package app.usecase

import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.repository.AuthRepository

class AuthUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val authRepository: AuthRepository
) : BaseUseCase(mainThread, backgroundThread)
