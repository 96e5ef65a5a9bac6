/*
 * BaseUseCase delivers every emitted state, including Idle, on this Scheduler.
 */
package app.scheduler;

import io.reactivex.Scheduler;

/**
 * The scheduler that results are delivered on (the Android main thread).
 */
public interface MainScheduler {
    Scheduler getScheduler();
}
