/*
 * Abstract binding for the site detail bottom sheet layout. It holds final references to the sheet
 * title, the structure-type spinner, eight text inputs and the submit button. A concrete subclass
 * supplies those views through the protected constructor. Callers get an instance through inflate,
 * which leaves the data-binding runtime to choose and build that subclass.
 */
package com.pelvonex.smatrack_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvonex.smatrack_v2.R;

/**
 * Written by hand as the data-binding compiler generates it for layout site_detail_bottom_sheet:
 * one field per view with an id, named from the id in camel case.
 */
public abstract class SiteDetailBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText bend45;

  @NonNull
  public final TextInputEditText bend90;

  @NonNull
  public final TextInputEditText bendS;

  @NonNull
  public final TextInputEditText gang;

  @NonNull
  public final TextInputEditText hPipe2m;

  @NonNull
  public final TextInputEditText hPipe3m;

  @NonNull
  public final TextView sheetTitle;

  @NonNull
  public final Spinner structType;

  @NonNull
  public final MaterialButton submitBtn;

  @NonNull
  public final TextInputEditText vPipe2m;

  @NonNull
  public final TextInputEditText vPipe3m;

  /**
   * The view parameters come in alphabetical order of field name, not in layout order, so a
   * subclass must pass them in exactly this order. SiteDetailBottomSheetBindingImpl, for example,
   * passes bindings[3] first for bend45 and bindings[10] fourth for gang.
   */
  protected SiteDetailBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText bend45, TextInputEditText bend90, TextInputEditText bendS,
      TextInputEditText gang, TextInputEditText hPipe2m, TextInputEditText hPipe3m,
      TextView sheetTitle, Spinner structType, MaterialButton submitBtn,
      TextInputEditText vPipe2m, TextInputEditText vPipe3m) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bend45 = bend45;
    this.bend90 = bend90;
    this.bendS = bendS;
    this.gang = gang;
    this.hPipe2m = hPipe2m;
    this.hPipe3m = hPipe3m;
    this.sheetTitle = sheetTitle;
    this.structType = structType;
    this.submitBtn = submitBtn;
    this.vPipe2m = vPipe2m;
    this.vPipe3m = vPipe3m;
  }

  @NonNull
  public static SiteDetailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static SiteDetailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.site_detail_bottom_sheet under root, honouring
    // attachToRoot, and returns the binding the runtime maps to that layout, cast to this type.
    return ViewDataBinding.<SiteDetailBottomSheetBinding>inflateInternal(inflater, R.layout.site_detail_bottom_sheet, root, attachToRoot, component);
  }
}
