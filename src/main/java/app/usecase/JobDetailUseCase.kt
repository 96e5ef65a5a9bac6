package app.usecase

import app.repository.JobRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler

/**
 * The confirmed-job screen shows the job it is given and sends no requests.
 */
class JobDetailUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val jobRepository: JobRepository
) : BaseUseCase(mainThread, backgroundThread)
