/*
 * A binding with nothing to bind: it locates the layout's views by id and hands them to the base
 * class, but it accepts no variables and observes nothing. Its dirty flag only reports pending
 * work until the first executeBindings clears it.
 */
package app.ui.binding;

import app.navigation.ViewIds;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView;

public class ShimmerLayoutBindingImpl extends ShimmerLayoutBinding {

   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags = -1L;

   static {
      // Maps ten view ids to bindings slots 1 to 10; slot 0 is the root ConstraintLayout.
      sViewsWithIds.put(ViewIds.viewF0, 1);
      sViewsWithIds.put(ViewIds.viewLowX0, 2);
      sViewsWithIds.put(ViewIds.viewN0, 3);
      sViewsWithIds.put(ViewIds.viewLowK0, 4);
      sViewsWithIds.put(ViewIds.viewLowP1, 5);
      sViewsWithIds.put(ViewIds.viewL, 6);
      sViewsWithIds.put(ViewIds.viewLowR, 7);
      sViewsWithIds.put(ViewIds.viewLowS, 8);
      sViewsWithIds.put(ViewIds.viewLowY0, 9);
      sViewsWithIds.put(ViewIds.viewO0, 10);
   }

   public ShimmerLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
      // 11 is the size of the bindings array, covering the root plus the ten mapped ids.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
   }

   private ShimmerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount is 0 because no observables are registered, which is why onFieldChange
      // always returns false.
      super(bindingComponent, root, 0, (TextView)bindings[7], (TextView)bindings[8], (TextView)bindings[6], (ImageView)bindings[4], (FrameLayout)bindings[2], (View)bindings[9], (View)bindings[1], (ConstraintLayout)bindings[3], (ShimmerRecyclerView)bindings[10], (ConstraintLayout)bindings[0], (TextView)bindings[5]);
      this.rootLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // No variable ids are recognised, so every setVariable call reports false.
      return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   protected void executeBindings() {
      // Only clears the flags, since no view depends on bound data.
      synchronized (this) {
         this.mDirtyFlags = 0L;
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
         // Bit 1 only marks the binding as pending, so hasPendingBindings returns true until the
         // next executeBindings.
         this.mDirtyFlags = 1L;
      }

      this.requestRebind();
   }
}
