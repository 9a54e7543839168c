/*
 * Turns binding layouts into binding objects, and turns tags back into layouts. getDataBinder
 * looks up a layout resource id in INTERNAL_LAYOUT_ID_LOOKUP to get a local number from 1 to 5. It
 * then checks that the root view carries the matching "layout/<name>_0" tag and builds that
 * layout's Impl class on the view. getLayoutId goes from such a tag string back to the resource id
 * through LAYOUT_ID_BY_TAG. Both tables are filled once in the static initializer and only read
 * afterwards, so a new binding layout needs a constant, an entry in each table and a switch case.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.norvalia.crc.R;
import com.norvalia.crc.databinding.BottomSheetAdvancedSettingsBindingImpl;
import com.norvalia.crc.databinding.BottomSheetMonitorsBindingImpl;
import com.norvalia.crc.databinding.BottomSheetSettingsBindingImpl;
import com.norvalia.crc.databinding.BottomSheetSettingsControlBindingImpl;
import com.norvalia.crc.databinding.ElementTopButtonsPanelBindingImpl;

import java.util.HashMap;

/**
 * The mapper that DataBindingUtil creates by this name. It turns a binding layout id, or the
 * "layout/name_0" tag on a layout's root, into the binding class of that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not a binding layout".
   */
  private static final int LAYOUT_BOTTOMSHEETADVANCEDSETTINGS = 1;
  private static final int LAYOUT_BOTTOMSHEETMONITORS = 2;
  private static final int LAYOUT_BOTTOMSHEETSETTINGS = 3;
  private static final int LAYOUT_BOTTOMSHEETSETTINGSCONTROL = 4;
  private static final int LAYOUT_ELEMENTTOPBUTTONSPANEL = 5;

  /**
   * Keyed by R.layout resource id; the capacity of 5 matches the five entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);
  /**
   * Maps a tag string to its R.layout id; getLayoutId reads it.
   */
  private static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<>(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_advanced_settings, LAYOUT_BOTTOMSHEETADVANCEDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_monitors, LAYOUT_BOTTOMSHEETMONITORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_settings, LAYOUT_BOTTOMSHEETSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_settings_control, LAYOUT_BOTTOMSHEETSETTINGSCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.element_top_buttons_panel, LAYOUT_ELEMENTTOPBUTTONSPANEL);
    LAYOUT_ID_BY_TAG.put("layout/bottom_sheet_advanced_settings_0", R.layout.bottom_sheet_advanced_settings);
    LAYOUT_ID_BY_TAG.put("layout/bottom_sheet_monitors_0", R.layout.bottom_sheet_monitors);
    LAYOUT_ID_BY_TAG.put("layout/bottom_sheet_settings_0", R.layout.bottom_sheet_settings);
    LAYOUT_ID_BY_TAG.put("layout/bottom_sheet_settings_control_0", R.layout.bottom_sheet_settings_control);
    LAYOUT_ID_BY_TAG.put("layout/element_top_buttons_panel_0", R.layout.element_top_buttons_panel);
  }

  /**
   * Returns null for a layout that is not a binding layout; a binding layout whose root lacks its
   * tag is rejected.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout outside the table this is 0, as for any ordinary non-binding layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag comes from the layout file, and each Impl constructor sets it to null once bound,
      // so a second getDataBinder on the same root stops here with the RuntimeException.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_BOTTOMSHEETADVANCEDSETTINGS:
          // equals also rejects a tag that is not a String; for example, a monitors sheet root
          // passed with the advanced settings layout id fails here, and the message names the tag
          // it got.
          if ("layout/bottom_sheet_advanced_settings_0".equals(tag)) {
            return new BottomSheetAdvancedSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_advanced_settings is invalid. Received: " + tag);
        case LAYOUT_BOTTOMSHEETMONITORS:
          if ("layout/bottom_sheet_monitors_0".equals(tag)) {
            return new BottomSheetMonitorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_monitors is invalid. Received: " + tag);
        case LAYOUT_BOTTOMSHEETSETTINGS:
          if ("layout/bottom_sheet_settings_0".equals(tag)) {
            return new BottomSheetSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_settings is invalid. Received: " + tag);
        case LAYOUT_BOTTOMSHEETSETTINGSCONTROL:
          if ("layout/bottom_sheet_settings_control_0".equals(tag)) {
            return new BottomSheetSettingsControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_settings_control is invalid. Received: " + tag);
        case LAYOUT_ELEMENTTOPBUTTONSPANEL:
          if ("layout/element_top_buttons_panel_0".equals(tag)) {
            return new ElementTopButtonsPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for element_top_buttons_panel is invalid. Received: " + tag);
      }
    }
    // Reached only when the lookup gave 0.
    return null;
  }

  /**
   * No binding layout has a merge root, so there is never more than one root view to bind.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for every layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like an unknown one, gives 0, which is the value callers get for "no layout".
    if (tag == null) {
      return 0;
    }
    // Checked for null before unboxing, since HashMap.get returns null for an absent key.
    Integer layoutId = LAYOUT_ID_BY_TAG.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * The layouts declare no variables, so id 0 ("_all") is the only BR id there is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Any other id gives null.
    return localId == 0 ? "_all" : null;
  }
}
