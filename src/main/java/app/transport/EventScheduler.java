package app.transport;

import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements Scheduler {
    /**
     * The logger is named after the library's Transport class, so these warnings appear under that
     * name.
     */
    private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    /**
     * Holds the WorkScheduler; the EventStore is kept in eventDispatcher.
     */
    private final WorkScheduler eventStore;
    private final EventStore eventDispatcher;
    private final SynchronizationGuard sequencedExecutor;

    public EventScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler eventStore,
            EventStore eventDispatcher,
            SynchronizationGuard sequencedExecutor) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.eventDispatcher = eventDispatcher;
        this.sequencedExecutor = sequencedExecutor;
    }

    @Override
    public void schedule(TransportContext context, EventInternal event, TransportScheduleCallback callback) {
        // All of the work, including every callback call, runs in a task handed to the executor,
        // so schedule returns before the event is stored.
        executor.execute(() -> {
            try {
                TransportBackend backend = backendRegistry.get(context.getBackendName());
                // An unregistered backend name is logged and reported to the callback as an
                // IllegalArgumentException, and the event is neither decorated nor stored.
                if (backend == null) {
                    String message = String.format("Transport backend '%s' is not registered", context.getBackendName());
                    LOGGER.warning(message);
                    callback.onSchedule(new IllegalArgumentException(message));
                    return;
                }

                // The backend decorates the event before it is stored, so the stored event is the
                // decorated one and not the event passed in.
                EventInternal transformedEvent = backend.decorate(event);

                // Storing the event and scheduling work for its context run inside one critical
                // section of the guard; the lambda returns null because a critical section must
                // return a value.
                sequencedExecutor.runCriticalSection(() -> {
                    eventDispatcher.persist(context, transformedEvent);
                    eventStore.schedule(context, 1);
                    return null;
                });

                callback.onSchedule(null);
            } catch (Exception e) {
                // An exception from the backend lookup, the decoration or the critical section is
                // logged and then passed to the callback in place of the null that signals
                // success.
                LOGGER.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
