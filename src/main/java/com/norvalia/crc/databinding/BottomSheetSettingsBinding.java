/*
 * Declares the five typed views of the settings sheet and the static calls that produce them. The
 * inflate overloads inflate R.layout.bottom_sheet_settings through
 * ViewDataBinding.inflateInternal, and bind wraps a root that is already inflated. Both paths
 * reach DataBinderMapperImpl.getDataBinder, which builds BottomSheetSettingsBindingImpl to fill
 * the fields. Overloads without a component forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norvalia.crc.R;

/**
 * Holds the views of the bottom_sheet_settings layout, the settings sheet.
 * Every field is set once in the constructor and marked non-null.
 */
public abstract class BottomSheetSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  /**
   * Typed as plain View, so the view with this id can be any widget.
   */
  @NonNull
  public final View extraSpace;

  @NonNull
  public final TextView settingsAdvanced;

  @NonNull
  public final TextView settingsControl;

  /**
   * The Impl casts settings_information to TextView, so a Button or any other TextView subclass
   * also fits here.
   */
  @NonNull
  public final TextView settingsInformation;

  /**
   * Views arrive in field order, not layout order.
   */
  protected BottomSheetSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, View extraSpace, TextView settingsAdvanced, TextView settingsControl,
      TextView settingsInformation) {
    // For example, settings_control sits in slot 2 of the Impl yet is the fourth view argument
    // here, after settingsAdvanced from slot 3; swapping two same-typed arguments would compile
    // and bind the wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.extraSpace = extraSpace;
    this.settingsAdvanced = settingsAdvanced;
    this.settingsControl = settingsControl;
    this.settingsInformation = settingsInformation;
  }

  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, root supplies the layout params of the new root view, and
    // attachToRoot decides whether that view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes are not applied until the caller
    // attaches the view.
    return ViewDataBinding.<BottomSheetSettingsBinding>inflateInternal(inflater, R.layout.bottom_sheet_settings, null, false, component);
  }

  /**
   * The view must be the root of bottom_sheet_settings;
   * a view from another layout fails at the cast.
   */
  public static BottomSheetSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding the same root twice throws in the mapper, because the first binding clears the root
    // tag.
    return (BottomSheetSettingsBinding)bind(component, view, R.layout.bottom_sheet_settings);
  }
}
