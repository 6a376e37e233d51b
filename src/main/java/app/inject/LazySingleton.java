package app.inject;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider that keeps the first instance returned by its delegate and hands out that same
 * instance afterwards.
 *
 * <p>Uses double-checked locking so that the delegate {@link Provider} is only called once.
 */
public final class LazySingleton implements Provider {
    /**
     * Sentinel that no delegate result can equal, so even a null result counts as initialized and
     * is cached.
     */
    private static final Object UNINITIALIZED = new Object();

    /**
     * Returns a caching provider for the given provider, or the provider itself if it already is one.
     */
    public static Provider of(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping an existing LazySingleton again would only add a second lock and a second
        // cache.
        if (delegate instanceof LazySingleton) {
            return delegate;
        }
        return new LazySingleton(delegate);
    }

    /**
     * Resolves the new instance when given an existing and new instance in a scope.
     */
    public static Object resolve(Object instance, Object newInstance) {
        // Inside get(), the instance can already be set here only if the delegate re-entered get()
        // on the same thread. The same object passes; a different one throws.
        if (instance != UNINITIALIZED) {
            if (instance != newInstance) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning "
                        + "different results: " + instance + " & " + newInstance + ". This is "
                        + "likely due to a circular dependency.");
            }
            return newInstance;
        }
        return newInstance;
    }

    private volatile Object instance = UNINITIALIZED; // written and read according to the double-check idiom
    private volatile Provider delegate;

    private LazySingleton(Provider delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // The delegate runs under the lock, so other threads block until it returns.
                    result = delegate.get();
                    // The instance is written before the delegate is cleared. Later callers see
                    // the set instance and never read the cleared delegate.
                    instance = resolve(instance, result);
                    /* a slight clean-up to allow the delegate to be GC-ed */
                    delegate = null;
                }
            }
        }
        return result;
    }
}
