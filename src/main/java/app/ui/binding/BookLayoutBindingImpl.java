/*
 * Binds a BookViewModel to the book detail views. Two observables feed it: the model's
 * selected-book LiveData in slot 0 and its download-status ObservableField in slot 1. Changes to
 * these, setViewModel and invalidateAll set bits 1, 2, 4 and 8 of mDirtyFlags and request a
 * rebind. executeBindings takes and clears the mask, fills author, title and progress from the
 * book, switches between read and progress views from the status, and picks the action button
 * text. The three buttons send clicks through onClick, which calls back into the model.
 */
package app.ui.binding;

import app.bookviewmodel.BookViewModel;
import co.drasalix.gallara.ramen.BR;
import app.callback.OnClickCallback;
import app.core.ArticleState;
import app.events.HomeEvent;
import co.drasalix.gallara.ramen.datamodel.Book;
import app.navigation.StyleIds;
import app.navigation.ViewIds;
import app.ui.binding2.TextViewBindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import co.drasalix.gallara.ramen.view.BookThumbnail;
import co.drasalix.gallara.ramen.view.SimpleListView;

public class BookLayoutBindingImpl extends BookLayoutBinding implements OnClickCallback.Listener {

   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts as all ones so that the first pass updates every view.
    */
   private long mDirtyFlags = -1L;
   private final ScrollView mboundView0;
   /**
    * Each click listener is built in the constructor with an id that onClick switches on. Id 1
    * goes to the icon button (mCallback5), id 2 to the read button (mCallback6) and id 3 to the
    * action button (mCallback4).
    */
   private final View.OnClickListener mCallback4;
   private final View.OnClickListener mCallback5;
   private final View.OnClickListener mCallback6;

   static {
      // Maps the listed view ids to bindings-array slots 9 through 15, which the constructor casts
      // to the view types it expects.
      sViewsWithIds.put(ViewIds.viewLowH1, 9);
      sViewsWithIds.put(ViewIds.viewLowQ, 10);
      sViewsWithIds.put(ViewIds.viewLowK0, 11);
      sViewsWithIds.put(ViewIds.viewH, 12);
      sViewsWithIds.put(ViewIds.viewM0, 13);
      sViewsWithIds.put(ViewIds.viewN, 14);
      sViewsWithIds.put(ViewIds.viewLowI0, 15);
   }

   public BookLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
   }

   private BookLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 0 is the root ScrollView, which the base class does not keep as a field. The argument
      // 2 is the number of observable registration slots used below.
      super(bindingComponent, root, 2, (ConstraintLayout)bindings[10], (ImageView)bindings[2], (ConstraintLayout)bindings[1], (ConstraintLayout)bindings[12], (SimpleListView)bindings[14], (TextView)bindings[8], (TextView)bindings[15], (BookThumbnail)bindings[11], (TextView)bindings[6], (ProgressBar)bindings[4], (TextView)bindings[5], (TextView)bindings[13], (TextView)bindings[7], (View)bindings[9], (TextView)bindings[3]);
      this.iconButton.setTag((Object)null);
      this.headerLayout.setTag((Object)null);
      this.authorText.setTag((Object)null);
      this.mboundView0 = (ScrollView)bindings[0];
      this.mboundView0.setTag((Object)null);
      this.readButton.setTag((Object)null);
      this.readingProgress.setTag((Object)null);
      this.progressText.setTag((Object)null);
      this.actionButton.setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.setRootTag(root);
      this.mCallback6 = new OnClickCallback(this, 2);
      this.mCallback4 = new OnClickCallback(this, 3);
      this.mCallback5 = new OnClickCallback(this, 1);
      this.invalidateAll();
   }

   /**
    * Handles slot 0, the selected-book LiveData; only fieldId 0 marks bit 1.
    */
   private boolean onChangeStatus(HomeEvent event, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 1L;
         }

         return true;
      }
   }

   /**
    * Handles slot 1, the download-status field; only fieldId 0 marks bit 2.
    */
   private boolean onChangeDownloadStatus(ObservableField status, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized (this) {
            this.mDirtyFlags |= 2L;
         }

         return true;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed = true;
      if (localFieldId != 0) {
         if (localFieldId != 1) {
            changed = false;
         } else {
            changed = this.onChangeDownloadStatus((ObservableField)object, fieldId);
         }
      } else {
         changed = this.onChangeStatus((HomeEvent)object, fieldId);
      }

      return changed;
   }

   @Override
   public void setViewModel(BookViewModel viewModel) {
      this.viewModel = viewModel;
      synchronized (this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(BR.viewModel);
      super.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      if (BR.viewModel != variableId) {
         return false;
      }
      this.setViewModel((BookViewModel)variable);
      return true;
   }

   @Override
   public final void onClick(int sourceId, View view) {
      if (sourceId != 1) {
         if (sourceId == 2) {
            BookViewModel model = this.viewModel;
            if (model != null) {
               model.requestRead();
            }
         } else if (sourceId == 3) {
            BookViewModel model = this.viewModel;
            if (model != null) {
               ObservableField status = model.getDownloadStatus();
               if (status != null) {
                  if ((ArticleState)status.get() == ArticleState.PREVIEW) {
                     model.retry();
                  } else {
                     model.requestPreview();
                  }
               }
            }
         }
      } else {
         BookViewModel model = this.viewModel;
         if (model != null) {
            model.notifyEmptyBook();
         }
      }

   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      BookViewModel model = this.viewModel;
      LiveData bookData;
      Book book;
      String author;
      int total;
      int current;
      String progressLabel;
      boolean isPreview;
      int progressVisibility;
      int readVisibility;
      String title;
      // Mask 0xd (bits 1, 4, 8) covers anything that can change the book, and 0xe (bits 2, 4, 8)
      // anything that can change the status. 0xf covers any change.
      if ((dirtyFlags & 0xfL) != 0L) {
         if ((dirtyFlags & 0xdL) != 0L) {
            if (model != null) {
               bookData = model.getSelectedBook();
            } else {
               bookData = null;
            }

            // Registering on each pass attaches the observer to the current model's LiveData, or
            // detaches it when there is no model.
            this.updateLiveDataRegistration(0, bookData);
            if (bookData != null) {
               book = (Book)bookData.getValue();
            } else {
               book = null;
            }

            if (book != null) {
               author = book.getAuthor();
               total = book.getProgressTotal();
               current = book.getProgressCurrent();
               title = book.getTitle();
            } else {
               author = null;
               title = null;
               total = 0;
               current = 0;
            }

            // Example: current 3 and total 10 give "3/10". With no book both values are 0, giving
            // "0/0".
            progressLabel = current + "/" + total;
         } else {
            bookData = null;
            book = null;
            author = null;
            progressLabel = null;
            title = null;
            total = 0;
            current = 0;
         }

         ObservableField status;
         if (model != null) {
            status = model.getDownloadStatus();
         } else {
            status = null;
         }

         this.updateRegistration(1, status);
         // A missing field or a null value counts as not being in preview.
         isPreview = (status != null ? (ArticleState)status.get() : null) == ArticleState.PREVIEW;
         if ((dirtyFlags & 0xeL) != 0L) {
            dirtyFlags |= isPreview ? 544L : 272L;
         }

         if ((dirtyFlags & 0xfL) != 0L) {
            dirtyFlags |= isPreview ? 0x80L : 0x40L;
         }

         if ((dirtyFlags & 0xeL) != 0L) {
            // The values 8 and 0 are View.GONE and View.VISIBLE. In preview the read button shows
            // and both progress views are gone; otherwise it is the reverse.
            progressVisibility = isPreview ? 8 : 0;
            readVisibility = isPreview ? 0 : 8;
         } else {
            progressVisibility = 0;
            readVisibility = 0;
         }
      } else {
         bookData = null;
         book = null;
         author = null;
         progressLabel = null;
         title = null;
         total = 0;
         current = 0;
         progressVisibility = 0;
         isPreview = false;
         readVisibility = 0;
      }

      // the preview label is only read when the status is PREVIEW
      String previewLabel;
      // Bit 0x80 is set above only in preview. The book is fetched again here because, when only
      // the status bit was dirty, the book branch above was skipped and book is still null.
      if ((dirtyFlags & 0x80L) != 0L) {
         if (model != null) {
            bookData = model.getSelectedBook();
         }

         this.updateLiveDataRegistration(0, bookData);
         if (bookData != null) {
            book = (Book)bookData.getValue();
         }

         if (book != null) {
            previewLabel = book.getPreviewLabel();
         } else {
            previewLabel = null;
         }
      } else {
         previewLabel = null;
      }

      long rebindFlags = dirtyFlags & 0xfL;
      // Outside preview the text comes from the StyleIds.defaultActionText string resource. In
      // preview it is the book's preview label, which may be null.
      String actionText = rebindFlags != 0L ? (!isPreview ? this.actionButton.getResources().getString(StyleIds.defaultActionText) : previewLabel) : null;
      // Bit 8 comes only from invalidateAll, which the constructor calls. Listeners are therefore
      // attached on the first pass and again on any later full invalidation.
      if ((8L & dirtyFlags) != 0L) {
         this.iconButton.setOnClickListener(this.mCallback5);
         this.readButton.setOnClickListener(this.mCallback6);
         this.actionButton.setOnClickListener(this.mCallback4);
      }

      if ((dirtyFlags & 0xdL) != 0L) {
         TextViewBindings.setTextIfChanged(this.authorText, author);
         this.readingProgress.setMax(total);
         this.readingProgress.setProgress(current);
         TextViewBindings.setTextIfChanged(this.progressText, progressLabel);
         TextViewBindings.setTextIfChanged(this.titleText, title);
      }

      if ((dirtyFlags & 0xeL) != 0L) {
         this.readButton.setVisibility(readVisibility);
         this.readingProgress.setVisibility(progressVisibility);
         this.progressText.setVisibility(progressVisibility);
      }

      if (rebindFlags != 0L) {
         TextViewBindings.setTextIfChanged(this.actionButton, actionText);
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
         // Sets only bit 8, which lies inside masks 0xd, 0xe and 0xf, so a full pass refreshes
         // every view and reattaches the listeners.
         this.mDirtyFlags = 8L;
      }

      this.requestRebind();
   }
}
