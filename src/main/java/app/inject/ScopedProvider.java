package app.inject;

import app.di.Provider;

/**
 * Marker type that adds no methods to Provider.
 */
public interface ScopedProvider extends Provider {
}
