/*
 * Sizes a wrapper view and loads an image into it so the image fills as much as possible of the
 * screen's free area. The free area is the screen minus a 20dp margin on each side and, for
 * height, minus the action bar and one dimension resource. The image's own size comes from
 * ImageSpec. Picasso then loads the image resized to exactly the computed size, bypassing its
 * memory cache.
 */
package app.crop;

import app.navigation.BoolIds;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.core.IntentHelper;
import app.core.ViewUtils;

import app.ui.ActivityUtils;

public abstract class CropImageLoader {

    public static void fitImageInto(Uri uri, ViewGroup wrapper, ImageView imageView) {
        final double maxWidth = getMaxWidth();
        final double maxHeight = getMaxHeight();

        ImageSpec spec = new ImageSpec(uri);
        int width, height;
        // Fit the image into the available area, keeping its aspect ratio.
        if ((maxWidth / spec.getWidth()) < (maxHeight / spec.getHeight())) {
            // Example: a 1000x1500 area and a 2000x1000 image give ratios 0.5 and 1.5. Width
            // therefore wins: width becomes 1000 and height 1000 * 0.5 = 500.
            width = (int) maxWidth;
            double ratio = maxWidth / spec.getWidth();
            height = (int) (spec.getHeight() * ratio);
        } else {
            height = (int) maxHeight;
            double ratio = maxHeight / spec.getHeight();
            width = (int) (spec.getWidth() * ratio);
        }
        // The wrapper is given the same size as the resized image, so the two stay aligned.
        wrapper.getLayoutParams().width = width;
        wrapper.getLayoutParams().height = height;
        Picasso.get().load(uri)
                // Skip the memory cache.
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .resize(width, height)
                .into(imageView);
    }

    private static float getMaxWidth() {
        return ViewUtils.INSTANCE.getScreenWidth() - (ActivityUtils.dpToPxFloat(20) * 2);
    }

    private static float getMaxHeight() {
        float height = ViewUtils.INSTANCE.getScreenHeight();
        height -= ViewUtils.INSTANCE.getActionBarHeight();
        // Also subtracts the dimension resource boolLowB from the free height.
        height -= IntentHelper.getAppContext().getResources().getDimension(BoolIds.boolLowB);
        return height - (ActivityUtils.dpToPxFloat(20) * 2);
    }
}
