/*
 * Dependency-injection factory for the WorkScheduler. Calling get() takes a Context, EventStore,
 * SchedulerConfig and Clock from four providers in that order and hands them to the library's
 * work-scheduler factory method. provideStorage does the same with values the caller supplies, and
 * create only wraps the constructor.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/**
 * Creates a WorkScheduler on every get() from the four providers. Nothing is cached here.
 */
public final class StorageProvider implements Factory {
  private final Provider contextProvider;
  private final Provider dispatcherProvider;
  /**
   * Must supply a SchedulerConfig, such as the one ServiceProvider builds, and configProvider must
   * supply a Clock.
   */
  private final Provider serviceProvider;
  private final Provider configProvider;

  public StorageProvider(
      Provider contextProvider,
      Provider dispatcherProvider,
      Provider serviceProvider,
      Provider configProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  public static StorageProvider create(
      Provider contextProvider,
      Provider dispatcherProvider,
      Provider serviceProvider,
      Provider configProvider) {
    return new StorageProvider(contextProvider, dispatcherProvider, serviceProvider, configProvider);
  }

  public static WorkScheduler provideStorage(
      Context context,
      EventStore dispatcher,
      SchedulerConfig service,
      Clock config) {
    // The library method builds the scheduler, and a null result is turned into a
    // NullPointerException with this message instead of being returned.
    return (WorkScheduler) Preconditions.checkNotNull(SchedulingModule_WorkSchedulerFactory.workScheduler(context, dispatcher, service, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WorkScheduler get() {
    // Every provider is asked again on each call, and a provider that returns the wrong type fails
    // here with a ClassCastException before any scheduler is made.
    return provideStorage(
        (Context) contextProvider.get(),
        (EventStore) dispatcherProvider.get(),
        (SchedulerConfig) serviceProvider.get(),
        (Clock) configProvider.get());
  }
}
