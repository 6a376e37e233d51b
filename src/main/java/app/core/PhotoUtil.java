/*
 * Writes bitmaps as JPEG in two places: to one fixed file in the app cache, from either a content
 * Uri or an in-memory bitmap, and to the shared Pictures collection through MediaStore. The
 * resolver and cache directory come from IntentHelper's application context. IOExceptions leave
 * through sneakyThrow as undeclared throws. Gallery insert or open failures are reported to Crash
 * and give null.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import co.gallara.apimodule.debugger.Crash;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Utilities for persisting photos: cache copies and gallery saves.
 */
public abstract class PhotoUtil {

    private static final Bitmap loadBitmap(Uri uri) throws IOException {
        // ImageDecoder exists from API 28; older versions use MediaStore.Images.Media.getBitmap.
        if (AndroidVersions.isPieOrLater()) {
            Bitmap bitmapDecodeBitmap = ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource(IntentHelper.getAppContext().getContentResolver(), uri));
            Intrinsics.checkNotNull(bitmapDecodeBitmap);
            return bitmapDecodeBitmap;
        }
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(IntentHelper.getAppContext().getContentResolver(), uri);
        Intrinsics.checkNotNull(bitmap);
        return bitmap;
    }

    public static final File copyUriToCache(Uri contentUri) {
        Intrinsics.checkNotNullParameter(contentUri, "contentUri");
        try {
            File file = createCacheFile();
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                // The image is decoded fully and re-encoded as JPEG at quality 100, whatever its
                // source format.
                loadBitmap(contentUri).compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
            }
            Log.d("PhotoUtil", file.getAbsolutePath());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchanged after printing, even though the method declares no checked
            // exception.
            throw sneakyThrow(e);
        }
    }

    public static final Uri saveBitmapToCache(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        try {
            File file = createCacheFile();
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                Uri uriFromFile = Uri.fromFile(file);
                Intrinsics.checkNotNullExpressionValue(uriFromFile, "Uri.fromFile(this)");
                bufferedOutputStream.flush();
                return uriFromFile;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private static final File createCacheFile() {
        // The same name is used on every call, so each cache save replaces the previous file, and
        // Files or Uris returned earlier now point to the new content.
        return new File(IntentHelper.getAppContext().getCacheDir(), "CacheDirFile");
    }

    public static final Uri saveBitmapToGallery(Bitmap photo) {
        Intrinsics.checkNotNullParameter(photo, "photo");
        // The current time in milliseconds plus .jpg serves as both the title and the display
        // name.
        String photoTitle = System.currentTimeMillis() + ".jpg";
        ContentResolver contentResolver = IntentHelper.getAppContext().getContentResolver();
        ContentValues imageContentValues = new ContentValues();
        if (AndroidVersions.isQOrLater()) {
            // On Android 10 and later the row is placed under Pictures/SampleApp and flagged
            // pending, which keeps it hidden from other apps until the write finishes.
            imageContentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "SampleApp");
            imageContentValues.put("is_pending", true);
        }
        imageContentValues.put("title", photoTitle);
        imageContentValues.put("_display_name", photoTitle);
        imageContentValues.put("mime_type", "image/jpeg");
        Uri uri = contentResolver != null ? contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageContentValues) : null;
        if (uri == null) {
            Crash.logException(new Exception("content resolver insert fail"));
            Log.d("PhotoUtil", "content resolver insert fail.");
            return uri;
        }
        try {
            try (OutputStream stream = contentResolver.openOutputStream(uri)) {
                if (stream != null) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                }
            }
            // Clearing the pending flag publishes the image; below Android 10 the update only
            // rewrites the same metadata.
            if (AndroidVersions.isQOrLater()) {
                imageContentValues.put("is_pending", false);
            }
            contentResolver.update(uri, imageContentValues, null, null);
            return uri;
        } catch (FileNotFoundException e) {
            Crash.logException(new Exception("PhotoUtil function writeBitmapIntoPhoto open " + uri + " fail"));
            return null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, and the erased cast performs no check,
        // so a checked exception passes through undeclared.
        throw (T) thrown;
    }
}
