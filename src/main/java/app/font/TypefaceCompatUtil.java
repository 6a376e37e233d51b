/*
 * Copies font bytes from raw resources or streams into uniquely named files in the app cache
 * directory, and memory-maps font files or content URIs into read-only buffers. mapResourceFont
 * chains createTempFontFile, copyResourceToFile (which wraps copyStreamToFile) and mapFile, then
 * deletes the temporary file once the mapping exists. loadFontFilesByUri sends each fetched
 * provider font through mapUriToBuffer. Caught IOExceptions come back as null or false instead of
 * being thrown.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.provider.FontsContractCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class TypefaceCompatUtil {
  // Maps every distinct URI of the fonts with result code 0 to its memory-mapped contents.
  public static Map loadFontFilesByUri(
    Context context,
    FontsContractCompat.FontInfo[] files,
    CancellationSignal cancellationSignal) {
    // Keyed by Uri. A URI that fails to map is stored with a null value, so containsKey still
    // stops it from being mapped a second time.
    Map fonts = new HashMap();
    for (FontsContractCompat.FontInfo f : files) {
      // Entries whose result code is not 0 are skipped and get no map entry.
      if (f.getResultCode() == 0) {
        Uri uri = f.getUri();
        if (!fonts.containsKey(uri)) {
          fonts.put(uri, mapUriToBuffer(context, cancellationSignal, uri));
        }
      }
    }

    // Callers get a read-only view, so the returned map cannot be changed.
    return Collections.unmodifiableMap(fonts);
  }

  public static void closeQuietly(Closeable stream) {
    // Null is accepted, and a failure to close is swallowed, so this can run in finally blocks
    // without masking the original outcome.
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
      }
    }
  }

  public static ByteBuffer mapResourceFont(Context context, Resources resources, int resourceId) {
    File tmpFile = createTempFontFile(context);
    if (tmpFile == null) {
      return null;
    }

    ByteBuffer mapped = null;
    try {
      // On a failed copy the early return still passes through the finally block, so the temp file
      // is removed.
      if (!copyResourceToFile(tmpFile, resources, resourceId)) {
        return null;
      }

      mapped = mapFile(tmpFile);
    } finally {
      // Runs on every path; a buffer mapped before this keeps its contents after the file is
      // unlinked.
      tmpFile.delete();
    }

    return mapped;
  }

  public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
    InputStream inputStream = null;
    try {
      inputStream = resources.openRawResource(resourceId);
      return copyStreamToFile(file, inputStream);
    } finally {
      // The resource stream is closed whether the copy succeeded, failed or threw.
      closeQuietly(inputStream);
    }
  }

  public static boolean copyStreamToFile(File file, InputStream inputStream) {
    boolean result;
    // Relaxes StrictMode so disk writes are allowed on the calling thread; the previous policy is
    // put back in finally.
    StrictMode.ThreadPolicy originalPolicy = StrictMode.allowThreadDiskWrites();

    FileOutputStream fileOutputStream = null;
    try {
      // false truncates any existing contents instead of appending to them.
      fileOutputStream = new FileOutputStream(file, false);

      byte[] buffer = new byte[1024];
      // Copies in 1024-byte chunks until read returns -1 at end of stream; inputStream itself is
      // left open for the caller to close.
      for (int readLen = 0; (readLen = inputStream.read(buffer)) != -1;) {
        fileOutputStream.write(buffer, 0, readLen);
      }

      result = true;
    } catch (IOException e) {
      Log.e("TypefaceCompatUtil",
        "Error copying resource contents to temp file: " + e.getMessage());
      result = false;
    } finally {
      closeQuietly(fileOutputStream);
      // Restores the policy even when the copy threw.
      StrictMode.setThreadPolicy(originalPolicy);
    }

    return result;
  }

  public static File createTempFontFile(Context context) {
    File cacheDir = context.getCacheDir();
    if (cacheDir == null) {
      return null;
    }

    // Process and thread ids keep concurrent callers apart, e.g. pid 1234 and tid 5678 give names
    // ".font1234-5678-0", ".font1234-5678-1" and so on.
    String tmpFileNamePrefix = ".font" + android.os.Process.myPid() + "-"
      + android.os.Process.myTid() + "-";

    // createNewFile returns false when the name exists, and an IOException also moves on, so
    // suffixes 0 to 99 are tried before giving up with null.
    for (int i = 0; i < 100; i++) {
      File file = new File(cacheDir, tmpFileNamePrefix + i);
      try {
        if (file.createNewFile()) {
          return file;
        }
      } catch (IOException e) {
      }
    }

    return null;
  }

  private static ByteBuffer mapFile(File file) {
    try (FileInputStream inputStream = new FileInputStream(file)) {
      FileChannel fileChannel = inputStream.getChannel();
      long size = fileChannel.size();

      // Maps the whole file from offset 0; an empty file gives a zero-length buffer.
      return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
    } catch (IOException e) {
      return null;
    }
  }

  public static ByteBuffer mapUriToBuffer(
    Context context,
    CancellationSignal cancellationSignal,
    Uri uri) {

    FileChannel fileChannel = null;
    ContentResolver resolver = context.getContentResolver();
    // Opens read-only; the cancellation signal can abort the open, and try-with-resources closes
    // the descriptor on every path.
    try (
      ParcelFileDescriptor parcelDescriptor =
        resolver.openFileDescriptor(uri, "r", cancellationSignal);) {
      // A null descriptor from the resolver yields null instead of an exception.
      if (parcelDescriptor == null) {
        return null;
      }

      try (
        FileInputStream descriptor = new FileInputStream(parcelDescriptor.getFileDescriptor());) {
        fileChannel = descriptor.getChannel();
        // The mapping stays readable after the stream and descriptor are closed by the enclosing
        // try blocks.
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
      }
    } catch (IOException e) {
      return null;
    }
  }
}
