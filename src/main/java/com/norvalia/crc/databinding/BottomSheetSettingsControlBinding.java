/*
 * Declares the three typed views of the control settings sheet and the static calls that produce
 * them. The inflate overloads inflate R.layout.bottom_sheet_settings_control through
 * ViewDataBinding.inflateInternal, and bind wraps a root that is already inflated. Both paths
 * reach DataBinderMapperImpl.getDataBinder, which builds BottomSheetSettingsControlBindingImpl to
 * fill the fields. Overloads without a component forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

/**
 * Holds the views of the bottom_sheet_settings_control layout, the control settings sheet.
 * Every field is set once in the constructor and marked non-null.
 */
public abstract class BottomSheetSettingsControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  /**
   * Typed as plain View, so the view with this id can be any widget.
   */
  @NonNull
  public final View extraSpace;

  /**
   * The Impl casts the remoteCursor view from slot 2 to SwitchCompat, so the layout must use that
   * class or a subclass of it.
   */
  @NonNull
  public final SwitchCompat remoteCursor;

  /**
   * Views arrive in field order, not layout order.
   */
  protected BottomSheetSettingsControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, View extraSpace, SwitchCompat remoteCursor) {
    // The Impl passes 0, since there are no observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.extraSpace = extraSpace;
    this.remoteCursor = remoteCursor;
  }

  @NonNull
  public static BottomSheetSettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, root supplies the layout params of the new root view, and
    // attachToRoot decides whether that view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetSettingsControlBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings_control, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetSettingsControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until the caller
    // attaches the view.
    return ViewDataBinding.<BottomSheetSettingsControlBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings_control, null, false, component);
  }

  /**
   * The view must be the root of bottom_sheet_settings_control;
   * a view from another layout fails at the cast.
   */
  public static BottomSheetSettingsControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetSettingsControlBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding the same root twice throws in the mapper, because the first binding clears the root
    // tag.
    return (BottomSheetSettingsControlBinding)bind(component, view, R.layout.bottom_sheet_settings_control);
  }
}
