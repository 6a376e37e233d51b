/*
 * Base data-binding class for a loading layout built around a shimmer recycler view. It only
 * stores the views it is given and declares no binding variables or setters. The subclass locates
 * the views and passes them in constructor order, so adding a view means extending both the field
 * list and this constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView;

public abstract class ShimmerLayoutBinding extends ViewDataBinding {

   public final ImageView thumbnailImage;
   public final ConstraintLayout infoLayout;
   public final View bottomDivider;
   public final View topDivider;
   public final ConstraintLayout rootLayout;
   public final TextView subtitleText;
   public final FrameLayout headerContainer;
   public final TextView countText;
   public final ShimmerRecyclerView recyclerView;
   public final TextView descriptionText;
   public final TextView titleText;

   /**
    * The view parameters do not follow the field declaration order, so callers must match this
    * parameter order exactly.
    */
   protected ShimmerLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView subtitleText, TextView countText, TextView descriptionText, ImageView thumbnailImage, FrameLayout headerContainer, View bottomDivider, View topDivider, ConstraintLayout infoLayout, ShimmerRecyclerView recyclerView, ConstraintLayout rootLayout, TextView titleText) {
      super(bindingComponent, root, localFieldCount);
      this.subtitleText = subtitleText;
      this.countText = countText;
      this.descriptionText = descriptionText;
      this.thumbnailImage = thumbnailImage;
      this.headerContainer = headerContainer;
      this.bottomDivider = bottomDivider;
      this.topDivider = topDivider;
      this.infoLayout = infoLayout;
      this.recyclerView = recyclerView;
      this.rootLayout = rootLayout;
      this.titleText = titleText;
   }
}
