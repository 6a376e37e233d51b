/*
 * Retrofit converter that writes a response body to a file instead of parsing it, and returns the
 * configured path on success or an empty string on failure. The path's first segment becomes a
 * subdirectory of the app's cache or files directory, chosen by useCache. The rest of the path,
 * with slashes flattened to "_", becomes the file name.
 */
package net.galletro;

import okhttp3.ResponseBody;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.core.IntentHelper;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit2.Converter;

public final class FileCacheConverter implements Converter<ResponseBody, String> {
    private final String tag = FileCacheConverter.class.getSimpleName();

    private final String path;
    private final boolean useCache;

    public FileCacheConverter(String path, boolean useCache) {
        this.path = path;
        this.useCache = useCache;
    }

    private void copyStream(ResponseBody from, OutputStream to) throws IOException {
        final var source = from.byteStream();

        final var buffer = new byte[8192];
        var b = source.read(buffer);

        while (b != -1) {
            to.write(buffer, 0, b);
            b = source.read(buffer);
        }
    }

    /**
     * With no "/" in the path, the whole path comes back here and from sanitizeFileName too, so
     * "data" is written to data/data.
     */
    private String getFirstPathSegment(String filePath) {
        return (CollectionsKt.first(StringsKt.split(filePath, new String[] {"/"}, false, 0)));
    }

    // Everything after the first "/", with any further "/" turned into "_"
    private String sanitizeFileName(String filePath) {
        // A limit of 2 splits only at the first slash, so "img/a/b.png" gives "a/b.png" and then
        // "a_b.png".
        var fileName = CollectionsKt.last(StringsKt.split(filePath, new String[] {"/"}, false, 2));

        return (StringsKt.replace(fileName, "/", "_", false));
    }

    private FileOutputStream openCacheFile(String path) throws FileNotFoundException {
        var appContext = IntentHelper.getAppContext();
        var basePath = useCache? appContext.getCacheDir() : appContext.getFilesDir();

        var cacheRoot = new File(basePath, getFirstPathSegment(path));

        // mkdir creates only this one level; if the directory is still absent, opening the stream
        // below throws FileNotFoundException, which writeToDisk turns into an empty result.
        if (!cacheRoot.exists()) {
            cacheRoot.mkdir();
        }

        var cacheFile = new File(cacheRoot, sanitizeFileName(path));

        return (new FileOutputStream(cacheFile));
    }

    // Returns the path on success, or an empty string if writing failed
    private String writeToDisk(ResponseBody source) {
        try {
            final var destination = openCacheFile(path);
            // Resources close innermost first: the file stream, then the response body.
            try (source) {
                try (destination) {
                    copyStream(source, destination);
                }
            }
        } catch (IOException error) {
            Log.d(tag, "writeToDisk: " + error);
            return "";
        }

        return (path);
    }

    public String saveBody(ResponseBody value) {
        return (writeToDisk(value));
    }

    @Override
    public String convert(ResponseBody value) {
        return (saveBody(value));
    }
}
