// Stand-in for the Android Support Library's android.support.media.ExifInterface (com.android.support:exifinterface),
// which Picasso 2.71828 reads a local file's orientation with; that library is not served beside AndroidX, whose
// ExifInterface does the work here.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
