/*
 * Loads an image URL with Picasso into a square, center-cropped image with rounded corners.
 */
package app.article.content;

import android.widget.ImageView;

import app.core.ViewUtils;
import app.ui.ActivityUtils;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;

import com.squareup.picasso.Picasso;

import transform.RoundedTransformation;

import kotlin.jvm.internal.Intrinsics;

public final class ImageHolder extends ArticleHolder {
    /**
     * Computed once per holder as the screen width minus 20 dp on each side; if 20 dp is 60 px on
     * a 1080 px screen, the image is 960 px square.
     */
    private final int imageSize = (ViewUtils.INSTANCE.getScreenWidth() - (ActivityUtils.dpToPx(20) * 2));

    public ImageHolder(ImageView imageView) {
        super(imageView);
        Intrinsics.checkNotNullParameter(imageView, "itemView");
    }

    @Override
    public void bind(ArticleContent2 arg) {
        ArticleContent2.UrlContent urlContent;
        Intrinsics.checkNotNullParameter(arg, "data");
        if (arg instanceof ArticleContent2.UrlContent) {
            urlContent = (ArticleContent2.UrlContent) arg;
        } else {
            urlContent = null;
        }
        if (urlContent != null) {
            // Resizing to the same width and height makes the result square, and centerCrop trims
            // the longer side to fill it.
            Picasso.get().load(urlContent.getUrl()).resize(this.imageSize, this.imageSize).centerCrop().transform(new RoundedTransformation(ActivityUtils.dpToPx(8), 0)).into((ImageView) getItemView());
        }
    }
}
