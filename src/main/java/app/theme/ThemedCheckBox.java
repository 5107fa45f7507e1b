/*
 * Builds a four-state button tint from theme colors on first use and applies or removes it through
 * CompoundButtonTintHelper, reapplying it on attach when the flag is set but no tint is present.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.syleria.installer.R;

import util.Closeables;

import widget.CheckBoxBase;

import compat.CompoundButtonTintHelper;

/**
 * Check box whose button can be tinted with Material theme colors.
 */
public final class ThemedCheckBox extends CheckBoxBase {

  public ThemedCheckBox(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public boolean useMaterialThemeColors;

  public ColorStateList tintList;

  /**
   * Rows pair with colors by index: enabled checked, enabled unchecked, disabled checked, disabled
   * unchecked; a negative attribute means the state is absent.
   */
  public static final int[][] stateLists = {
      {android.R.attr.state_enabled, android.R.attr.state_checked},
      {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked},
      {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private ColorStateList getMaterialThemeColorsTintList() {
	  
    // Built once and cached, so the colors come from the theme in force at first use.
    if (tintList == null) {
        
      // Material Design colors for this checkbox.
      int[] colors = new int[4];

      final int color1 = Closeables.resolveThemeColor(this, R.attr.colorControlActivated);
      final int color2 = Closeables.resolveThemeColor(this, R.attr.colorOnSurface);
      final int color3 = Closeables.resolveThemeColor(this, R.attr.colorSurface);
      // Each entry combines colorSurface with a theme color at the given fraction: activated at
      // 1.0 when checked, onSurface at 0.54 when unchecked and at 0.38 for both disabled states.
      colors[0] = Closeables.compositeColors(color3, 1.0f, color1);
      colors[1] = Closeables.compositeColors(color3, 0.54f, color2);
      colors[2] = Closeables.compositeColors(color3, 0.38f, color2);
      colors[3] = Closeables.compositeColors(color3, 0.38f, color2);
      
      tintList = new ColorStateList(stateLists, colors);
    }
    return tintList;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (useMaterialThemeColors && CompoundButtonTintHelper.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonTintHelper.setButtonTintList(
          this, getMaterialThemeColorsTintList());
    } else {
      CompoundButtonTintHelper.setButtonTintList(this, null);
    }
  }
}
