/*
 * Declares the typed view references of the advanced settings sheet and the static calls that
 * produce them. The inflate overloads inflate R.layout.bottom_sheet_advanced_settings through
 * ViewDataBinding.inflateInternal, and bind wraps a root that is already inflated. Both paths
 * reach DataBinderMapperImpl.getDataBinder, which builds BottomSheetAdvancedSettingsBindingImpl,
 * and that subclass fills the fields through the protected constructor. Each overload without a
 * component argument forwards to its deprecated twin, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

/**
 * Holds the views of the bottom_sheet_advanced_settings layout, the advanced settings sheet.
 * Every field is set once in the constructor and marked non-null.
 */
public abstract class BottomSheetAdvancedSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  /**
   * Typed as plain View, so the view with this id can be any widget.
   */
  @NonNull
  public final View extraSpace;

  @NonNull
  public final TextView showConnectionLog;

  @NonNull
  public final TextView showLogfile;

  /**
   * The Impl casts the switch_advanced_logging view to SwitchCompat, so the layout must use that
   * class or a subclass of it.
   */
  @NonNull
  public final SwitchCompat switchAdvancedLogging;

  @NonNull
  public final SwitchCompat switchRemoveWallpaper;

  @NonNull
  public final SwitchCompat switchShowInstructions;

  /**
   * Views arrive in field order, not layout order.
   */
  protected BottomSheetAdvancedSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, View extraSpace, TextView showConnectionLog, TextView showLogfile,
      SwitchCompat switchAdvancedLogging, SwitchCompat switchRemoveWallpaper,
      SwitchCompat switchShowInstructions) {
    // The Impl passes 0 here, since the layout has no observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.extraSpace = extraSpace;
    this.showConnectionLog = showConnectionLog;
    this.showLogfile = showLogfile;
    this.switchAdvancedLogging = switchAdvancedLogging;
    this.switchRemoveWallpaper = switchRemoveWallpaper;
    this.switchShowInstructions = switchShowInstructions;
  }

  /**
   * As with LayoutInflater, root supplies the layout params of the new root view, and attachToRoot
   * decides whether that view is also added to root.
   */
  @NonNull
  public static BottomSheetAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetAdvancedSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_advanced_settings, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout_ attributes from the file have nothing to apply to until
    // the caller attaches the view.
    return ViewDataBinding.<BottomSheetAdvancedSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_advanced_settings, null, false, component);
  }

  /**
   * The view must be the root of bottom_sheet_advanced_settings;
   * a view from another layout fails at the cast.
   */
  public static BottomSheetAdvancedSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetAdvancedSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the mapper's tag check; because the Impl clears the root tag when it binds,
    // binding the same root a second time throws.
    return (BottomSheetAdvancedSettingsBinding)bind(component, view, R.layout.bottom_sheet_advanced_settings);
  }
}
