/*
 * BaseUseCase subscribes each repository call on the Scheduler returned here.
 */
package app.scheduler;

import io.reactivex.Scheduler;

/**
 * The scheduler that repository calls run on.
 */
public interface BackgroundScheduler {
    Scheduler getScheduler();
}
