/*
 * View contract for the crop screen: load an image from a URI, or reset.
 */
package app.crop;

import android.net.Uri;

import app.base.BaseView;

public interface CropView extends BaseView {
    void loadImage(Uri uri);

    void reset();
}
