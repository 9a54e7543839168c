/*
 * Holds typed references to the three views it exposes from the row_monitor layout: an image, a
 * root ConstraintLayout and a text view. It offers the same inflate and bind entry points as the
 * panel binding, and the overloads without a component forward to DataBindingUtil's default
 * component.
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

/**
 * The concrete subclass supplied by ViewDataBinding fills these fields, which are set once and
 * never reassigned.
 */
public abstract class RowMonitorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final ConstraintLayout rootRow;

  @NonNull
  public final TextView title;

  /**
   * Stores each view as passed, so a subclass must pass checkmark, rootRow and title in this
   * order.
   */
  protected RowMonitorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkmark, ConstraintLayout rootRow, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkmark = checkmark;
    this.rootRow = rootRow;
    this.title = title;
  }

  @NonNull
  public static RowMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root. With false, root still provides layout
    // params, which matters when a list parent inflates rows.
    return ViewDataBinding.<RowMonitorBinding>inflateInternal(inflater, R.layout.row_monitor, root, attachToRoot, component);
  }

  @NonNull
  public static RowMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached row with no parent; the caller attaches getRoot() itself.
    return ViewDataBinding.<RowMonitorBinding>inflateInternal(inflater, R.layout.row_monitor, null, false, component);
  }

  public static RowMonitorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowMonitorBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a row_monitor layout for the cast to hold.
    return (RowMonitorBinding)bind(component, view, R.layout.row_monitor);
  }
}
