/*
 * Base data-binding class for the book detail screen: it exposes the screen's views as final
 * fields and a BookViewModel variable for a subclass to bind. The constructor only stores views
 * the subclass has already found. All reaction to model changes, clicks and visibility lives in
 * the implementation of setViewModel and its binding pass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.bookviewmodel.BookViewModel;
import co.drasalix.gallara.ramen.view.BookThumbnail;
import co.drasalix.gallara.ramen.view.SimpleListView;

public abstract class BookLayoutBinding extends ViewDataBinding {

   public final ConstraintLayout contentLayout;
   public final SimpleListView detailList;
   public final TextView authorText;
   public final BookThumbnail bookThumbnail;
   public final ImageView iconButton;
   public final ConstraintLayout headerLayout;
   public final View divider;
   public final TextView labelText;
   /**
    * Set only through setViewModel. It is protected so the implementation can read it during
    * binding passes and click handling.
    */
   protected BookViewModel viewModel;
   public final ProgressBar readingProgress;
   public final ConstraintLayout infoLayout;
   public final TextView readButton;
   public final TextView progressText;
   public final TextView sectionTitle;
   public final TextView actionButton;
   public final TextView titleText;

   /**
    * localFieldCount tells the base class how many observable slots the subclass will register.
    * The other arguments are stored unchanged, so their order must match the subclass's call.
    */
   protected BookLayoutBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout contentLayout, ImageView iconButton, ConstraintLayout headerLayout, ConstraintLayout infoLayout, SimpleListView detailList, TextView authorText, TextView labelText, BookThumbnail bookThumbnail, TextView readButton, ProgressBar readingProgress, TextView progressText, TextView sectionTitle, TextView actionButton, View divider, TextView titleText) {
      super(bindingComponent, root, localFieldCount);
      this.contentLayout = contentLayout;
      this.iconButton = iconButton;
      this.headerLayout = headerLayout;
      this.infoLayout = infoLayout;
      this.detailList = detailList;
      this.authorText = authorText;
      this.labelText = labelText;
      this.bookThumbnail = bookThumbnail;
      this.readButton = readButton;
      this.readingProgress = readingProgress;
      this.progressText = progressText;
      this.sectionTitle = sectionTitle;
      this.actionButton = actionButton;
      this.divider = divider;
      this.titleText = titleText;
   }

   public abstract void setViewModel(BookViewModel viewModel);
}
