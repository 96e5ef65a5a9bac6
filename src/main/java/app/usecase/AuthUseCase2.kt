package app.usecase

import executor.BackgroundScheduler
import executor.MainScheduler
import repository.AuthRepository

/**
 * Has no methods; it only passes the schedulers to BaseUseCase and keeps authRepository.
 */
class AuthUseCase2(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val authRepository: AuthRepository
) : BaseUseCase(mainThread, backgroundThread)
