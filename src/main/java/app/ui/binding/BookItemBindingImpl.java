/*
 * Binds a Book to the list item views and tracks what needs redrawing in a bit mask. Bit 1 marks a
 * change in the book's progress observable, bit 2 a call to setItem, and bit 4 a call to
 * invalidateAll. Setters and change callbacks set bits and request a rebind. executeBindings later
 * takes and clears the mask under the lock and updates only the views whose bits are set. Progress
 * is observed through registration slot 0, so the same path reruns as the download advances.
 */
package app.ui.binding;

import co.drasalix.gallara.ramen.BR;
import co.drasalix.gallara.ramen.datamodel.Book;
import app.navigation.ViewIds;
import app.ui.binding2.TextViewBindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;

import co.drasalix.gallara.ramen.view.BookThumbnail;

public class BookItemBindingImpl extends BookItemBinding {

   /**
    * Maps the view ids ViewIds.viewLowK0 and ViewIds.viewLowN to slots 5 and 6 of the bindings
    * array.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts with every bit set so that the first executeBindings refreshes everything.
    */
   private long mDirtyFlags = -1L;
   private final ConstraintLayout mboundView0;

   static {
      sViewsWithIds.put(ViewIds.viewLowK0, 5);
      sViewsWithIds.put(ViewIds.viewLowN, 6);
   }

   public BookItemBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
   }

   private BookItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 1, (ImageView)bindings[6], (BookThumbnail)bindings[5], (ConstraintLayout)bindings[2], (ConstraintLayout)bindings[3], (ProgressBar)bindings[4], (TextView)bindings[1]);
      this.downloadOverlay.setTag((Object)null);
      this.idleOverlay.setTag((Object)null);
      this.mboundView0 = (ConstraintLayout)bindings[0];
      this.mboundView0.setTag((Object)null);
      this.downloadProgress.setTag((Object)null);
      this.titleText.setTag((Object)null);
      // Attaches this binding to the root view; invalidateAll then schedules the first binding
      // pass.
      this.setRootTag(root);
      this.invalidateAll();
   }

   private boolean onChangeProgress(ObservableInt progress, int fieldId) {
      // Only fieldId 0, the whole-value change id that ObservableInt reports when set, marks the
      // progress bit; other ids are ignored.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 1L;
         }

         return true;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      if (localFieldId != 0) {
         changed = false;
      } else {
         changed = this.onChangeProgress((ObservableInt)object, fieldId);
      }

      return changed;
   }

   @Override
   public void setItem(Book item) {
      this.item = item;
      synchronized (this) {
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(BR.item);
      super.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      if (BR.item != variableId) {
         return false;
      }
      this.setItem((Book)variable);
      return true;
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      Book book = this.item;
      ObservableInt progress = null;
      String title = null;
      int overlayVisibility = 0;
      // Mask 7 covers bits 1, 2 and 4, so it matches any change. Mask 6 leaves out the progress
      // bit, so a progress tick never touches the title.
      long changedFlags = dirtyFlags & 7L;
      int progressBarVisibility;
      int progressValue;
      int idleVisibility;
      if (changedFlags != 0L) {
         title = (dirtyFlags & 6L) != 0L && book != null ? book.getTitle() : null;
         if (book != null) {
            progress = book.getProgress();
         }

         // Registering on every pass moves the listener to the current book's progress, or drops
         // it when there is no book.
         this.updateRegistration(0, progress);
         if (progress != null) {
            progressValue = progress.get();
         } else {
            progressValue = 0;
         }

         // Example: progress 0 shows the idle overlay and hides the bar, and 50 shows the bar and
         // download overlay and hides idle. 100 also hides the download overlay. The values 0 and
         // 4 are View.VISIBLE and View.INVISIBLE.
         boolean started = progressValue > 0;
         boolean finished = progressValue >= 100;
         if (changedFlags != 0L) {
            dirtyFlags |= started ? 320L : 160L;
         }

         if ((dirtyFlags & 7L) != 0L) {
            dirtyFlags |= finished ? 16L : 8L;
         }

         progressBarVisibility = started ? 0 : 4;
         idleVisibility = started ? 4 : 0;
         if (finished) {
            overlayVisibility = 4;
         }
      } else {
         // With no dirty bits these defaults are never applied, because both update blocks below
         // are skipped.
         idleVisibility = 0;
         progressValue = 0;
         progressBarVisibility = 0;
      }

      if ((7L & dirtyFlags) != 0L) {
         this.downloadOverlay.setVisibility(overlayVisibility);
         this.idleOverlay.setVisibility(idleVisibility);
         this.downloadProgress.setProgress(progressValue);
         this.downloadProgress.setVisibility(progressBarVisibility);
      }

      if ((dirtyFlags & 6L) != 0L) {
         TextViewBindings.setTextIfChanged(this.titleText, title);
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         boolean pending;
         if (this.mDirtyFlags != 0L) {
            pending = true;
         } else {
            pending = false;
         }

         return pending;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Replaces the mask rather than ORing into it, leaving only bit 4, which still satisfies
         // both mask 7 and mask 6.
         this.mDirtyFlags = 4L;
      }

      this.requestRebind();
   }
}
