package app.transport;

import android.content.Context;

import U1.b_2;
import U1.d_2;

import Y4.a_2;

import app.config.AppConfig;
import app.events.EventDispatcher;
import app.storage.Service;
import app.storage.StorageCleaner;

/**
 * Creates a StorageCleaner on every get() from the four providers. Nothing is cached here.
 */
public final class StorageProvider implements b_2 {
  private final a_2 contextProvider;
  private final a_2 dispatcherProvider;
  private final a_2 serviceProvider;
  private final a_2 configProvider;

  public StorageProvider(
      a_2 contextProvider,
      a_2 dispatcherProvider,
      a_2 serviceProvider,
      a_2 configProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  public static StorageProvider create(
      a_2 contextProvider,
      a_2 dispatcherProvider,
      a_2 serviceProvider,
      a_2 configProvider) {
    return new StorageProvider(contextProvider, dispatcherProvider, serviceProvider, configProvider);
  }

  /**
   * Static so the cleaner can be built directly from resolved values.
   */
  public static StorageCleaner provideStorage(
      Context context,
      EventDispatcher dispatcher,
      Service service,
      AppConfig config) {
    return (StorageCleaner) d_2.c(FieldCatalog.createStorageCleaner(context, dispatcher, service, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StorageCleaner get() {
    // The casts follow provideStorage's parameter order: context, dispatcher, service, config. A
    // provider of another type fails here with ClassCastException.
    return provideStorage(
        (Context) contextProvider.get(),
        (EventDispatcher) dispatcherProvider.get(),
        (Service) serviceProvider.get(),
        (AppConfig) configProvider.get());
  }
}
