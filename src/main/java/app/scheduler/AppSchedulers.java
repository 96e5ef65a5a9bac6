/*
 * Holds RxJava 2 scheduler singletons and hands them out through RxJavaPlugins, so hooks
 * registered there can replace or wrap them. Each default scheduler lives in its own holder class
 * and is reached through a Callable task passed to the plugin's init method. io(), single() and
 * computation() apply the plugin's per-call hook every time they are called.
 */
package app.scheduler;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class AppSchedulers {

    /**
     * initIoScheduler receives IoTask. Unless an init hook supplies a scheduler without calling
     * the task, this builds IoHolder's IoScheduler during class initialization.
     */
    static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IoTask());

    static final Scheduler SINGLE =  RxJavaPlugins.initSingleScheduler(new SingleTask());

    static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationTask());
    /**
     * Uses the shared trampoline instance directly, with no plugin init step.
     */
    static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();
    static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadTask());

    public static Scheduler io() {
        // The hook runs on each call, so a hook registered later changes what this returns.
        return RxJavaPlugins.onIoScheduler(IO);
    }

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(SINGLE);
    }

    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }

    /**
     * Builds a new scheduler on every call and bypasses the plugin hooks.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false);
    }

    /**
     * The Callable given to the init hook. Reading SingleHolder.DEFAULT is what triggers
     * construction.
     */
    static final class SingleTask implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return SingleHolder.DEFAULT;
        }
    }

    /**
     * Each holder defers construction until its DEFAULT is first read, and JVM class
     * initialization makes that happen at most once.
     */
    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

    static final class NewThreadTask implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    static final class IoTask implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return IoHolder.DEFAULT;
        }
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class ComputationTask implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

}
