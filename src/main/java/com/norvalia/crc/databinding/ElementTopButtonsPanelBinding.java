/*
 * Exposes typed, non-null references to the panel's views from the element_top_buttons_panel
 * layout, so callers reach its buttons and containers directly. The static inflate methods either
 * inflate that layout (into an optional parent or detached), and the bind methods wrap a view that
 * already holds it. Overloads without a component argument forward to the matching overload with
 * DataBindingUtil's default component. All creation goes through ViewDataBinding, which produces
 * the concrete subclass that fills the fields through the protected constructor.
 */
package com.norvalia.crc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.norvalia.crc.R;

/**
 * Abstract so that ViewDataBinding supplies the concrete instance; callers hold this type and read
 * its public final fields, which are set once in the constructor and never reassigned.
 */
public abstract class ElementTopButtonsPanelBinding extends ViewDataBinding {
  @NonNull
  public final FlexboxLayout btns1;

  /**
   * The only image button among the fields; every other button field is an AppCompatButton.
   */
  @NonNull
  public final AppCompatImageButton close;

  @NonNull
  public final AppCompatButton ctrlBtn;

  @NonNull
  public final AppCompatButton delBtn;

  @NonNull
  public final AppCompatButton escBtn;

  @NonNull
  public final AppCompatButton f1;

  @NonNull
  public final AppCompatButton f10;

  @NonNull
  public final AppCompatButton f11;

  @NonNull
  public final AppCompatButton f12;

  @NonNull
  public final AppCompatButton f1f12Btn;

  @NonNull
  public final AppCompatButton f2;

  @NonNull
  public final AppCompatButton f3;

  @NonNull
  public final AppCompatButton f4;

  @NonNull
  public final AppCompatButton f5;

  @NonNull
  public final AppCompatButton f6;

  @NonNull
  public final AppCompatButton f7;

  @NonNull
  public final AppCompatButton f8;

  @NonNull
  public final AppCompatButton f9;

  /**
   * A second FlexboxLayout container, alongside btns1.
   */
  @NonNull
  public final FlexboxLayout fBtns;

  @NonNull
  public final AppCompatButton insBtn;

  /**
   * The root view of the inflated layout: the Impl passes binding slot 0, the root, for this
   * field.
   */
  @NonNull
  public final ConstraintLayout keysPanel;

  @NonNull
  public final AppCompatButton pauseBtn;

  @NonNull
  public final AppCompatButton ptrScrBtn;

  @NonNull
  public final AppCompatButton scrlkBtn;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the Impl passes
   * 0. Each view is stored as given, so a subclass must pass the views in exactly this parameter
   * order or fields end up holding the wrong views.
   */
  protected ElementTopButtonsPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout btns1, AppCompatImageButton close, AppCompatButton ctrlBtn,
      AppCompatButton delBtn, AppCompatButton escBtn, AppCompatButton f1, AppCompatButton f10,
      AppCompatButton f11, AppCompatButton f12, AppCompatButton f1f12Btn, AppCompatButton f2,
      AppCompatButton f3, AppCompatButton f4, AppCompatButton f5, AppCompatButton f6,
      AppCompatButton f7, AppCompatButton f8, AppCompatButton f9, FlexboxLayout fBtns,
      AppCompatButton insBtn, ConstraintLayout keysPanel, AppCompatButton pauseBtn,
      AppCompatButton ptrScrBtn, AppCompatButton scrlkBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btns1 = btns1;
    this.close = close;
    this.ctrlBtn = ctrlBtn;
    this.delBtn = delBtn;
    this.escBtn = escBtn;
    this.f1 = f1;
    this.f10 = f10;
    this.f11 = f11;
    this.f12 = f12;
    this.f1f12Btn = f1f12Btn;
    this.f2 = f2;
    this.f3 = f3;
    this.f4 = f4;
    this.f5 = f5;
    this.f6 = f6;
    this.f7 = f7;
    this.f8 = f8;
    this.f9 = f9;
    this.fBtns = fBtns;
    this.insBtn = insBtn;
    this.keysPanel = keysPanel;
    this.pauseBtn = pauseBtn;
    this.ptrScrBtn = ptrScrBtn;
    this.scrlkBtn = scrlkBtn;
  }

  @NonNull
  public static ElementTopButtonsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: true adds the inflated panel to root as its child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ElementTopButtonsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.element_top_buttons_panel; a non-null root also supplies layout params
    // even when attachToRoot is false.
    return ViewDataBinding.<ElementTopButtonsPanelBinding>inflateInternal(inflater, R.layout.element_top_buttons_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ElementTopButtonsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ElementTopButtonsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false, so the caller must
    // add getRoot() to a hierarchy itself.
    return ViewDataBinding.<ElementTopButtonsPanelBinding>inflateInternal(inflater, R.layout.element_top_buttons_panel, null, false, component);
  }

  public static ElementTopButtonsPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ElementTopButtonsPanelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of an element_top_buttons_panel layout, so that
    // ViewDataBinding returns this subclass.
    return (ElementTopButtonsPanelBinding)bind(component, view, R.layout.element_top_buttons_panel);
  }
}
