/*
 * Builds an EventScheduler for dependency injection. Calling get() pulls the executor, backend
 * registry, WorkScheduler, EventStore and SynchronizationGuard from five providers and creates a
 * new scheduler each time. provideEventScheduler does the same from values the caller already has,
 * and create only wraps the constructor.
 */
package app.transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.concurrent.Executor;

public final class EventSchedulerFactory implements Factory {
  private final Provider executorProvider;
  private final Provider registryProvider;
  /**
   * Must supply a WorkScheduler, while dispatcherProvider must supply an EventStore, matching the
   * casts in get().
   */
  private final Provider storeProvider;
  private final Provider dispatcherProvider;
  private final Provider sequencerProvider;

  public EventSchedulerFactory(
      Provider executorProvider,
      Provider registryProvider,
      Provider storeProvider,
      Provider dispatcherProvider,
      Provider sequencerProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.storeProvider = storeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.sequencerProvider = sequencerProvider;
  }

  public static EventSchedulerFactory create(
      Provider executorProvider,
      Provider registryProvider,
      Provider storeProvider,
      Provider dispatcherProvider,
      Provider sequencerProvider) {
    return new EventSchedulerFactory(
        executorProvider,
        registryProvider,
        storeProvider,
        dispatcherProvider,
        sequencerProvider);
  }

  public static EventScheduler provideEventScheduler(
      Executor executor,
      BackendRegistry registry,
      WorkScheduler store,
      EventStore dispatcher,
      SynchronizationGuard sequencer) {
    // A new instance is returned on every call; nothing is cached.
    return new EventScheduler(executor, registry, store, dispatcher, sequencer);
  }

  @Override
  public EventScheduler get() {
    // Every provider is asked again on each call, so whether the dependencies are shared between
    // schedulers depends on the providers. A provider that returns the wrong type fails here with
    // a ClassCastException.
    return provideEventScheduler(
        (Executor) executorProvider.get(),
        (BackendRegistry) registryProvider.get(),
        (WorkScheduler) storeProvider.get(),
        (EventStore) dispatcherProvider.get(),
        (SynchronizationGuard) sequencerProvider.get());
  }
}
