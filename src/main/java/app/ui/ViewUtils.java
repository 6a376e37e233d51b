/*
 * Static view helpers that resolve colors and drawables from resource ids, load an image address
 * into an ImageView with Picasso or show a placeholder, and toggle visibility with an optional
 * callback when a view is shown. It also holds a TypedValue created lazily on first access.
 */
package app.ui;

import app.R;
import app.image.ImageTransformation;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

public abstract class ViewUtils {
  private static final Lazy typedValueLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) ViewUtils::createTypedValue);
  private static final Object lock = new Object();

  public static final int getColor2(Context this$, int colorResId) {
    // From API 23 Context.getColor is used; older devices fall back to Resources.getColor.
    if (Build.VERSION.SDK_INT >= 23) {
      return this$.getColor(colorResId);
    } else {
      return this$.getResources().getColor(colorResId);
    }
  }

  public static final Drawable getDrawable(Context this$, int drawableResId) {
    return this$.getDrawable(drawableResId);
  }

  // Blank or missing addresses fall back to the placeholder image.
  public static final void loadImageOrPlaceholder(ImageView this_, String imageHash) {
    // A null or blank address shows the placeholder.
    boolean isNullOrDefault = imageHash == null;
    // A whitespace-only string counts as blank and is treated the same as null.
    if (!isNullOrDefault && StringsKt.isBlank(imageHash))
      isNullOrDefault = true;
    if (isNullOrDefault)
      imageHash = null;
    if (imageHash != null) {
      // fit() sizes the request to the ImageView's bounds, centerCrop fills them, and
      // ImageTransformation is applied before the result is shown.
      Picasso
        .get()
        .load(imageHash)
        .fit()
        .centerCrop()
        .transform(new ImageTransformation())
        .into(this_);
    } else {
      this_.setImageResource(R.drawable.image_placeholder);
    }
  }

  private static final TypedValue createTypedValue() {
    return new TypedValue();
  }

  public static final void setVisible(View this_, boolean visible) {
    // GONE also drops the view from layout, unlike INVISIBLE, which keeps its space.
    this_.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public static final void setVisibleAndNotify(
    View this_,
    boolean visible,
    Function1 action) {
    setVisible(this_, visible);
    // The callback gets the view only when it is being shown; hiding never invokes it.
    if (visible == true) {
      action.invoke(this_);
    }
  }
}
