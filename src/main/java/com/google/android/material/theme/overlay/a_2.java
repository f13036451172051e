package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Resolves a material theme overlay for a view and layers the view's own theme attribute on top of
 * it.
 */
public class a_2 {
  private static final int[] a = new int[] {
    android.R.attr.theme,
    R.attr.theme
  };
  
  private static final int[] b_4 = new int[] {
    R.attr.materialThemeOverlay
  };
  
  /**
   * Returns the view's theme attribute, preferring the platform attribute over the library one, or
   * 0 when neither is set.
   */
  private static int a(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, a);
    int i = array.getResourceId(0, 0);
    int j = array.getResourceId(1, 0);
    array.recycle();
    // The platform theme attribute wins, and the library attribute only fills in when the platform
    // one is absent.
    if (i == 0)
      i = j; 
    return i;
  }
  
  /**
   * Reads the overlay from the attributes, the default style attribute or the default style
   * resource, and returns 0 when none sets it.
   */
  private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray array = context.obtainStyledAttributes(attrs, b_4, defStyleAttr, defStyleRes);
    int overlayId = array.getResourceId(0, 0);
    array.recycle();
    return overlayId;
  }
  
  // Wraps the context in the overlay theme unless that theme is already applied.
  public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayId = b(context, attrs, defStyleAttr, defStyleRes);
    int applied = 0;
    // Skipping an overlay that is already the wrapper's theme avoids stacking the same overlay
    // twice.
    if (context instanceof ContextThemeWrapper) {
      if (((ContextThemeWrapper) context).getThemeResId() == overlayId)
        applied = 1; 
    } 
    if (overlayId != 0 && applied == 0) {
      ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayId);
      int themeId = a(context, attrs);
      if (themeId != 0) {
        // Forced on top so the view's explicit theme overrides values from the overlay.
        contextThemeWrapper.getTheme().applyStyle(themeId, true);
      } 
      return contextThemeWrapper;
    } 
    return context;
  }
}
