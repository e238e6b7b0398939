package com.pelvonex.smatrack_v2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvonex.smatrack_v2.R;

/**
 * Written by hand as the data-binding compiler generates it for layout site_detail_bottom_sheet.
 * The layout has no variables or expressions, so there is nothing to bind: the views are found
 * by id (sViewsWithIds) and the root by its tag "layout/site_detail_bottom_sheet_0" (index 0).
 */
public class SiteDetailBottomSheetBindingImpl extends SiteDetailBottomSheetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The numbers are indexes into the bindings array, and index 0 is the root. Changing one here
    // means changing the matching cast in the constructor.
    sViewsWithIds.put(R.id.sheet_title, 1);
    sViewsWithIds.put(R.id.struct_type, 2);
    sViewsWithIds.put(R.id.bend_45, 3);
    sViewsWithIds.put(R.id.bend_90, 4);
    sViewsWithIds.put(R.id.bend_s, 5);
    sViewsWithIds.put(R.id.h_pipe_2m, 6);
    sViewsWithIds.put(R.id.h_pipe_3m, 7);
    sViewsWithIds.put(R.id.v_pipe_2m, 8);
    sViewsWithIds.put(R.id.v_pipe_3m, 9);
    sViewsWithIds.put(R.id.gang, 10);
    sViewsWithIds.put(R.id.submit_btn, 11);
  }
  // views
  @NonNull
  private final NestedScrollView mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public SiteDetailBottomSheetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the root plus the 11 views with ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private SiteDetailBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextInputEditText) bindings[3]
        , (TextInputEditText) bindings[4]
        , (TextInputEditText) bindings[5]
        , (TextInputEditText) bindings[10]
        , (TextInputEditText) bindings[6]
        , (TextInputEditText) bindings[7]
        , (TextView) bindings[1]
        , (Spinner) bindings[2]
        , (MaterialButton) bindings[11]
        , (TextInputEditText) bindings[8]
        , (TextInputEditText) bindings[9]
        );
    this.mboundView0 = (NestedScrollView) bindings[0];
    // The root's layout tag is cleared once it has been mapped. setRootTag then stores this
    // binding on the root so DataBindingUtil.getBinding can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1L is the only dirty flag (see the flag mapping). Marking it and requesting a rebind
      // leads to executeBindings, which only clears it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no variables there is nothing to write to the views; this only resets the dirty flags
    // so hasPendingBindings reports false.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // batch finished
  }
  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
  //end
}
