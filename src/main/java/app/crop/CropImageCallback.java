/*
 * Callback that receives a crop result: the image view and a rectangle.
 */
package app.crop;

import android.graphics.RectF;
import android.widget.ImageView;

import app.base.BaseCallback;

public interface CropImageCallback extends BaseCallback {
    void onCropApplied(ImageView imageView, RectF cropTexting);
}
