package app.transport;

import app.concurrent.SequencedExecutor;
import app.events.EventDispatcher;
import app.storage.StorageCleaner;
import app.transport.backend.BackendRegistry;
import app.transport.backend.TransportBackend;
import app.transport.callback.ResultCallback;
import app.transport.model.Event;
import app.transport.model.Transport;
import app.transport.model.TransportContext;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Runs each schedule request on the injected executor. The callback reports backend lookup,
 * transform and submission failures, not the result of the later dispatch and store.
 */
public class EventScheduler implements Scheduler {
    private static final Logger LOGGER = Logger.getLogger(Transport.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final StorageCleaner eventStore;
    private final EventDispatcher eventDispatcher;
    private final SequencedExecutor sequencedExecutor;

    public EventScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            StorageCleaner eventStore,
            EventDispatcher eventDispatcher,
            SequencedExecutor sequencedExecutor) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.eventDispatcher = eventDispatcher;
        this.sequencedExecutor = sequencedExecutor;
    }

    @Override
    public void schedule(TransportContext context, Event event, ResultCallback callback) {
        // Everything below runs off the caller's thread, so schedule returns before the backend is
        // even looked up.
        executor.execute(() -> {
            try {
                TransportBackend backend = backendRegistry.getBackend(context.getBackendName());
                if (backend == null) {
                    String message = String.format("Transport backend '%s' is not registered", context.getBackendName());
                    LOGGER.warning(message);
                    // An unregistered backend name ends the request here with an
                    // IllegalArgumentException, and nothing is dispatched or stored.
                    callback.onComplete(new IllegalArgumentException(message));
                    return;
                }

                Event transformedEvent = backend.transform(event);

                // Dispatch and store are handed to the sequenced executor. The onComplete(null)
                // below runs right after submission and does not wait for them.
                sequencedExecutor.submit(() -> {
                    eventDispatcher.dispatch(context, transformedEvent);
                    eventStore.store(context, 1);
                    return null;
                });

                callback.onComplete(null);
            } catch (Exception e) {
                LOGGER.warning("Error scheduling event " + e.getMessage());
                // Any exception from lookup, transform or submission goes to the callback instead
                // of escaping on the executor thread.
                callback.onComplete(e);
            }
        });
    }
}
