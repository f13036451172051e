/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, read from the
 * view's attributes and default style, and then layers any android:theme or library theme
 * attribute on top of it. wrap returns the same context when no overlay is found, or when the
 * context is already a ContextThemeWrapper holding that theme, so calling it again does not stack
 * wrappers.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[] {
    android.R.attr.theme,
    R.attr.theme
  };
  
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {
    R.attr.materialThemeOverlay
  };
  
  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    int platformThemeId = array.getResourceId(0, 0);
    int libraryThemeId = array.getResourceId(1, 0);
    array.recycle();
    // The platform android:theme wins, the library theme attribute is used only when it is absent,
    // and 0 comes back when neither is set.
    if (platformThemeId == 0)
      platformThemeId = libraryThemeId; 
    return platformThemeId;
  }
  
  private static int obtainMaterialThemeOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray array = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    int overlayId = array.getResourceId(0, 0);
    array.recycle();
    return overlayId;
  }
  
  // Wraps the context in the overlay theme unless that theme is already applied.
  public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    boolean applied = false;
    if (context instanceof ContextThemeWrapper) {
      if (((ContextThemeWrapper) context).getThemeResId() == overlayId)
        applied = true; 
    } 
    if (overlayId != 0 && !applied) {
      ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayId);
      int themeId = obtainAndroidThemeOverlayId(context, attrs);
      if (themeId != 0) {
        // The style is applied with force true, so values from the view's own theme attribute
        // override those of the overlay.
        contextThemeWrapper.getTheme().applyStyle(themeId, true);
      } 
      return contextThemeWrapper;
    } 
    return context;
  }
}
