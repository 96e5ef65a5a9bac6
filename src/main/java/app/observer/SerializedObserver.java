/*
 * Wraps an RxJava 1 Observer so that calls arriving from several threads reach it one at a time
 * and never after a terminal event. A thread that finds another thread already emitting queues its
 * notification in NotificationQueue instead of waiting. The thread emitting in onNext then drains
 * that queue before it clears the emitting flag. The terminated flag, read once without the lock,
 * drops every call after a completion or error has been accepted.
 */
package app.observer;

import rx.Observer;

import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.internal.operators.NotificationLite;

public class SerializedObserver<T> implements Observer<T> {
    private final Observer<? super T> actual;
    /**
     * Guarded by this object's lock. While it is true, the current holder delivers and other
     * callers queue.
     */
    private boolean emitting;
    private NotificationQueue queue;
    /**
     * Volatile so the unlocked fast check at the top of each method sees a termination made on
     * another thread. The error paths in onNext also set it outside the lock.
     */
    private volatile boolean terminated;
    /**
     * Encodes values, completion and errors as queue entries, which accept later replays onto the
     * wrapped observer.
     */
    private final NotificationLite<T> nl = NotificationLite.instance();

    public SerializedObserver(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public void onCompleted() {
        if (this.terminated) {
            return;
        }
        // Checked again under the lock because another thread may have terminated between the fast
        // check and this point.
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            this.terminated = true;
            // While another thread is delivering, completion is queued so it arrives after the
            // values already ahead of it.
            if (this.emitting) {
                NotificationQueue q = this.queue;
                if (q == null) {
                    q = new NotificationQueue();
                    this.queue = q;
                }
                q.add(this.nl.completed());
                return;
            }
            // Claims emitting and delivers outside the lock. Because terminated is already set,
            // any later call returns early.
            this.emitting = true;
        }
        this.actual.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        // Fatal errors are rethrown at once, even before the terminated check.
        Exceptions.throwIfFatal(e);
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            this.terminated = true;
            if (this.emitting) {
                NotificationQueue q = this.queue;
                if (q == null) {
                    q = new NotificationQueue();
                    this.queue = q;
                }
                q.add(this.nl.error(e));
                return;
            }
            this.emitting = true;
        }
        this.actual.onError(e);
    }

    @Override
    public void onNext(T t) {
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            if (this.emitting) {
                NotificationQueue q = this.queue;
                if (q == null) {
                    q = new NotificationQueue();
                    this.queue = q;
                }
                q.add(this.nl.next(t));
                return;
            }
            this.emitting = true;
        }
        // The value is delivered outside the lock so the wrapped observer's work does not block
        // other producers.
        try {
            this.actual.onNext(t);
        } catch (Throwable e2) {
            // If the observer itself fails, terminated stops all further delivery. throwOrReport
            // rethrows fatal errors and otherwise routes the failure to the observer's onError
            // with t attached.
            this.terminated = true;
            Exceptions.throwOrReport(e2, this.actual, t);
            return;
        }
        // drain notifications queued by other threads while this one was emitting
        while (true) {
            NotificationQueue q2;
            synchronized (this) {
                q2 = this.queue;
                // emitting is cleared only when the queue is found empty under the lock, so an
                // entry queued just before this point is never stranded.
                if (q2 == null) {
                    this.emitting = false;
                    return;
                }
                // Takes the whole batch and releases the lock, so producers start a fresh queue
                // while this batch is replayed.
                this.queue = null;
            }
            for (Object obj : q2.values) {
                // Spare slots past size are null, so the first null ends the batch.
                if (obj == null) {
                    break;
                }
                try {
                    // accept returns true for a completion or error entry. After that nothing more
                    // is delivered, and emitting stays set.
                    if (this.nl.accept(this.actual, obj)) {
                        this.terminated = true;
                        return;
                    }
                } catch (Throwable e) {
                    this.terminated = true;
                    Exceptions.throwIfFatal(e);
                    // A failure during replay becomes an error carrying t, the value this thread
                    // delivered, not the queued value that failed.
                    this.actual.onError(OnErrorThrowable.addValueAsLastCause(e, t));
                    return;
                }
            }
        }
    }

    /**
     * An append-only array list of queued notifications, touched only under the observer's lock.
     */
    static final class NotificationQueue {
        int size;
        Object[] values;

        NotificationQueue() {
        }

        public void add(Object value) {
            Object[] a;
            int s = this.size;
            a = this.values;
            if (a == null) {
                // Created lazily with 16 slots on the first add.
                a = new Object[16];
                this.values = a;
            } else if (s == a.length) {
                // When the array is full it grows by a quarter: 16 slots become 20, then 25, then
                // 31.
                Object[] b = new Object[(s + (s >> 2))];
                System.arraycopy(a, 0, b, 0, s);
                this.values = b;
                a = b;
            }
            a[s] = value;
            this.size = s + 1;
        }
    }
}
