/*
 * Gives Retrofit a new FileCacheConverter, built from the stored path and cache flag, for any
 * requested response type. It ignores the type and the annotations, so every such body is saved to
 * disk rather than parsed.
 */
package net.galletro;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class FileCacheConverterFactory extends Converter.Factory {
    private final String path;
    private final boolean useCache;

    public FileCacheConverterFactory(String path, boolean useCache) {
        this.path = path;
        this.useCache = useCache;
    }

    @Override
    public FileCacheConverter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (new FileCacheConverter(path, useCache));
    }
}
