/*
 * Base data-binding class for a book list item: it holds the item's views and the Book variable,
 * and leaves setItem to a subclass. bind delegates to ViewDataBinding.bind with the layout id
 * MenuIds.menuLowY and casts the result. inflate calls bind on an existing view with a null
 * binding component.
 */
package app.ui.binding;

import co.drasalix.gallara.ramen.datamodel.Book;
import app.navigation.MenuIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import co.drasalix.gallara.ramen.view.BookThumbnail;

public abstract class BookItemBinding extends ViewDataBinding {

   public final ImageView menuIcon;
   public final ConstraintLayout downloadOverlay;
   public final ConstraintLayout idleOverlay;
   protected Book item;
   public final ProgressBar downloadProgress;
   public final TextView titleText;
   public final BookThumbnail bookThumbnail;

   /**
    * localFieldCount is the number of observable slots a subclass may register. The views arrive
    * already located and are only stored here.
    */
   protected BookItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView menuIcon, BookThumbnail bookThumbnail, ConstraintLayout downloadOverlay, ConstraintLayout idleOverlay, ProgressBar downloadProgress, TextView titleText) {
      super(bindingComponent, root, localFieldCount);
      this.menuIcon = menuIcon;
      this.bookThumbnail = bookThumbnail;
      this.downloadOverlay = downloadOverlay;
      this.idleOverlay = idleOverlay;
      this.downloadProgress = downloadProgress;
      this.titleText = titleText;
   }

   public static BookItemBinding inflate(View view) {
      DataBindingUtil.getDefaultComponent();
      return bind(view, (Object)null);
   }

   public static BookItemBinding bind(View view, Object bindingComponent) {
      return (BookItemBinding)ViewDataBinding.bind(bindingComponent, view, MenuIds.menuLowY);
   }

   public abstract void setItem(Book item);
}
