/*
 * Finds an image's width and height from its URI. It first tries the EXIF ImageWidth and
 * ImageLength tags. If either is missing, it falls back to reading only the image bounds through
 * BitmapFactory. Both paths open a fresh stream from the app's content resolver. Equality and
 * hashing use only the URI.
 */
package app.crop;

import android.graphics.BitmapFactory;
import android.net.Uri;

import app.core.IntentHelper;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Reads an image's dimensions from its EXIF data, or else by decoding its bounds.
 */
public final class ImageSpec {
    private final Uri sourceUri;
    /**
     * defaultDimension is never assigned, so it keeps Java's int default of zero and marks a tag
     * that was missing.
     */
    private int width, height, defaultDimension;
    private final ExifInterface exif;

    public ImageSpec(Uri uri) {
        sourceUri = uri;
        exif = openExif();
        width = height = defaultDimension;
        width = exif != null ? exif.getAttributeInt("ImageWidth", defaultDimension) :
                defaultDimension;
        height = exif != null ? exif.getAttributeInt("ImageLength",
                defaultDimension) : defaultDimension;
        // Only when both tags were found is decoding skipped. Otherwise decodeBounds overwrites
        // both values.
        if (width != defaultDimension && height != defaultDimension) {
            return;
        }
        decodeBounds();
    }

    /**
     * Returns null when the content resolver yields no stream. A missing or unreadable file is also
     * swallowed to null, so decodeBounds takes over.
     */
    private ExifInterface openExif() {
        try (InputStream exifStream =
                    IntentHelper.getAppContext()
                            .getContentResolver().openInputStream(sourceUri)) {
            if (exifStream != null) {
                return new ExifInterface(exifStream);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    private void decodeBounds() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try (InputStream boundsStream =
                    IntentHelper.getAppContext()
                            .getContentResolver().openInputStream(sourceUri)) {
            BitmapFactory.decodeStream(boundsStream, null, options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, reaches the constructor's caller
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageSpec)) return false;

        ImageSpec image = (ImageSpec) o;

        // Two specs for the same URI are equal even if their dimensions differ.
        if (!Objects.equals(sourceUri, image.sourceUri)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return sourceUri.hashCode();
    }

    @Override
    public String toString() {
        return "Spec(uri=" + sourceUri + ')';
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
