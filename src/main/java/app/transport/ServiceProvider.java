package app.transport;

import U1.b_2;
import U1.d_2;

import Y4.a_2;

import app.config.AppConfig;
import app.storage.Service;

/**
 * Reads the AppConfig from the provider on each get() and derives a new Service from it. No
 * instance is kept here.
 */
public final class ServiceProvider implements b_2 {
  private final a_2 provider;

  public ServiceProvider(a_2 provider) {
    this.provider = provider;
  }

  public static Service provideService(AppConfig appConfig) {
    return (Service) d_2.c(DiscoveryRules.discoverService(appConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceProvider create(a_2 provider) {
    return new ServiceProvider(provider);
  }

  @Override
  public Service get() {
    return provideService((AppConfig) provider.get());
  }
}
