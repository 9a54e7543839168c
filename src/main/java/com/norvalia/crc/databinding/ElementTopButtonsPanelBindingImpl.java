/*
 * Concrete binding for the top buttons panel: at construction it walks the inflated view tree
 * once, collecting the views whose ids are listed in sViewsWithIds into a 24-slot array. It then
 * hands them to the parent constructor in the order the parameters expect. The binding tracks no
 * variables or observable fields, so its dirty flag only moves between pending (nonzero) and clean
 * (zero). invalidateAll marks it pending and requests a rebind, and executeBindings clears it
 * without setting any view property.
 */
package com.norvalia.crc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

public class ElementTopButtonsPanelBindingImpl extends ElementTopButtonsPanelBinding {

  /**
   * No layouts are included through this binding, so mapBindings receives null for included
   * layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which the
    // parent receives as keysPanel, so ids start at 1. Example: R.id.close maps to 10, and
    // bindings[10] is cast to AppCompatImageButton for the close field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btns1, 1);
    sViewsWithIds.put(R.id.escBtn, 2);
    sViewsWithIds.put(R.id.ctrlBtn, 3);
    sViewsWithIds.put(R.id.f1f12Btn, 4);
    sViewsWithIds.put(R.id.ptrScrBtn, 5);
    sViewsWithIds.put(R.id.scrlkBtn, 6);
    sViewsWithIds.put(R.id.pauseBtn, 7);
    sViewsWithIds.put(R.id.insBtn, 8);
    sViewsWithIds.put(R.id.delBtn, 9);
    sViewsWithIds.put(R.id.close, 10);
    sViewsWithIds.put(R.id.f_btns, 11);
    sViewsWithIds.put(R.id.f1, 12);
    sViewsWithIds.put(R.id.f2, 13);
    sViewsWithIds.put(R.id.f3, 14);
    sViewsWithIds.put(R.id.f4, 15);
    sViewsWithIds.put(R.id.f5, 16);
    sViewsWithIds.put(R.id.f6, 17);
    sViewsWithIds.put(R.id.f7, 18);
    sViewsWithIds.put(R.id.f8, 19);
    sViewsWithIds.put(R.id.f9, 20);
    sViewsWithIds.put(R.id.f10, 21);
    sViewsWithIds.put(R.id.f11, 22);
    sViewsWithIds.put(R.id.f12, 23);
  }

  /**
   * Starts with all bits set, so the binding counts as pending even before the constructor's
   * invalidateAll; 0 means nothing is left to execute.
   */
  private long mDirtyFlags = -1L;

  public ElementTopButtonsPanelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 24 covers slot 0 plus the 23 mapped ids, numbered 1 through 23.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private ElementTopButtonsPanelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The third argument, 0, is the count of observable local fields. Each cast must match the
    // view type at that id in the layout, or a ClassCastException is thrown here.
    super(bindingComponent, root, 0
      , (com.google.android.flexbox.FlexboxLayout) bindings[1]
      , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
      , (androidx.appcompat.widget.AppCompatButton) bindings[3]
      , (androidx.appcompat.widget.AppCompatButton) bindings[9]
      , (androidx.appcompat.widget.AppCompatButton) bindings[2]
      , (androidx.appcompat.widget.AppCompatButton) bindings[12]
      , (androidx.appcompat.widget.AppCompatButton) bindings[21]
      , (androidx.appcompat.widget.AppCompatButton) bindings[22]
      , (androidx.appcompat.widget.AppCompatButton) bindings[23]
      , (androidx.appcompat.widget.AppCompatButton) bindings[4]
      , (androidx.appcompat.widget.AppCompatButton) bindings[13]
      , (androidx.appcompat.widget.AppCompatButton) bindings[14]
      , (androidx.appcompat.widget.AppCompatButton) bindings[15]
      , (androidx.appcompat.widget.AppCompatButton) bindings[16]
      , (androidx.appcompat.widget.AppCompatButton) bindings[17]
      , (androidx.appcompat.widget.AppCompatButton) bindings[18]
      , (androidx.appcompat.widget.AppCompatButton) bindings[19]
      , (androidx.appcompat.widget.AppCompatButton) bindings[20]
      , (com.google.android.flexbox.FlexboxLayout) bindings[11]
      , (androidx.appcompat.widget.AppCompatButton) bindings[8]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (androidx.appcompat.widget.AppCompatButton) bindings[7]
      , (androidx.appcompat.widget.AppCompatButton) bindings[5]
      , (androidx.appcompat.widget.AppCompatButton) bindings[6]
      );
    // Clears the layout tag on the root view, and then setRootTag records this binding on root.
    this.keysPanel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x1 is the only flag bit, so any pending state
        // collapses to it.
        mDirtyFlags = 0x1L;
    }
    // The flag is set inside the lock before the rebind is requested, so the later executeBindings
    // pass sees it as pending.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock that invalidateAll and executeBindings use to write the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable ids are handled: the value is discarded and true is returned for any id.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (local field count 0), so there is no change to react
    // to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the pending flag; with no expressions to evaluate, nothing on the views
      // changes.
      mDirtyFlags = 0;
    }
  }
}
