/*
 * Dependency-injection factory that passes a Clock to the library's scheduling config method and
 * returns the resulting SchedulerConfig.
 */
package app.transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

/**
 * Reads the Clock from the provider on each get() and derives a new SchedulerConfig from it. No
 * instance is kept here.
 */
public final class ServiceProvider implements Factory {
  private final Provider provider;

  public ServiceProvider(Provider provider) {
    this.provider = provider;
  }

  /**
   * Despite its name, appConfig is the Clock passed on from get().
   */
  public static SchedulerConfig provideService(Clock appConfig) {
    // A null config is not passed on; the check throws a NullPointerException carrying this
    // message.
    return (SchedulerConfig) Preconditions.checkNotNull(SchedulingConfigModule_ConfigFactory.config(appConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceProvider create(Provider provider) {
    return new ServiceProvider(provider);
  }

  @Override
  public SchedulerConfig get() {
    // The provider must return a Clock, or the cast throws a ClassCastException.
    return provideService((Clock) provider.get());
  }
}
