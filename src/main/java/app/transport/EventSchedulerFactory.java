package app.transport;

import U1.b_2;

import Y4.a_2;

import app.concurrent.SequencedExecutor;
import app.events.EventDispatcher;
import app.storage.StorageCleaner;
import app.transport.backend.BackendRegistry;

import java.util.concurrent.Executor;

/**
 * Builds a new EventScheduler on every get(). The providers are only read then, not when the
 * factory is constructed.
 */
public final class EventSchedulerFactory implements b_2 {
  private final a_2 executorProvider;
  private final a_2 registryProvider;
  private final a_2 storeProvider;
  private final a_2 dispatcherProvider;
  private final a_2 sequencerProvider;

  public EventSchedulerFactory(
      a_2 executorProvider,
      a_2 registryProvider,
      a_2 storeProvider,
      a_2 dispatcherProvider,
      a_2 sequencerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.storeProvider = storeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.sequencerProvider = sequencerProvider;
  }

  public static EventSchedulerFactory create(
      a_2 executorProvider,
      a_2 registryProvider,
      a_2 storeProvider,
      a_2 dispatcherProvider,
      a_2 sequencerProvider) {
    return new EventSchedulerFactory(
        executorProvider,
        registryProvider,
        storeProvider,
        dispatcherProvider,
        sequencerProvider);
  }

  /**
   * Static so a scheduler can be built from already resolved dependencies without a factory
   * instance.
   */
  public static EventScheduler provideEventScheduler(
      Executor executor,
      BackendRegistry registry,
      StorageCleaner store,
      EventDispatcher dispatcher,
      SequencedExecutor sequencer) {
    return new EventScheduler(executor, registry, store, dispatcher, sequencer);
  }

  @Override
  public EventScheduler get() {
    // Each cast must match what the matching provider yields, or get() throws ClassCastException.
    // The order is executor, registry, store, dispatcher, sequencer.
    return provideEventScheduler(
        (Executor) executorProvider.get(),
        (BackendRegistry) registryProvider.get(),
        (StorageCleaner) storeProvider.get(),
        (EventDispatcher) dispatcherProvider.get(),
        (SequencedExecutor) sequencerProvider.get());
  }
}
