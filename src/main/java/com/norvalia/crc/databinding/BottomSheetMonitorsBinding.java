/*
 * Declares the three typed views of the monitors sheet and the static calls that produce them. The
 * inflate overloads inflate R.layout.bottom_sheet_monitors through
 * ViewDataBinding.inflateInternal, and bind wraps a root that is already inflated. Both paths
 * reach DataBinderMapperImpl.getDataBinder, which builds BottomSheetMonitorsBindingImpl to fill
 * the fields. Overloads without a component forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

/**
 * Holds the views of the bottom_sheet_monitors layout, the monitors sheet.
 * Every field is set once in the constructor and marked non-null.
 */
public abstract class BottomSheetMonitorsBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  /**
   * Typed as plain View, so the view with this id can be any widget.
   */
  @NonNull
  public final View extraSpace;

  /**
   * The Impl casts slot 2 to LinearLayout, so the monitorsPool view in the layout must be a
   * LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout monitorsPool;

  /**
   * Views arrive in field order, not layout order.
   */
  protected BottomSheetMonitorsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, View extraSpace, LinearLayout monitorsPool) {
    // The Impl passes 0, since there are no observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.extraSpace = extraSpace;
    this.monitorsPool = monitorsPool;
  }

  /**
   * As with LayoutInflater, root supplies the layout params of the new root view, and attachToRoot
   * decides whether that view is also added to root.
   */
  @NonNull
  public static BottomSheetMonitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetMonitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetMonitorsBinding>inflateInternal(inflater, R.layout.bottom_sheet_monitors, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetMonitorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetMonitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until the caller
    // attaches the view.
    return ViewDataBinding.<BottomSheetMonitorsBinding>inflateInternal(inflater, R.layout.bottom_sheet_monitors, null, false, component);
  }

  /**
   * The view must be the root of bottom_sheet_monitors;
   * a view from another layout fails at the cast.
   */
  public static BottomSheetMonitorsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetMonitorsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding the same root twice throws in the mapper, because the first binding clears the root
    // tag.
    return (BottomSheetMonitorsBinding)bind(component, view, R.layout.bottom_sheet_monitors);
  }
}
