/*
 * Checks MaterialThemeOverlay.wrap under Robolectric. With a materialThemeOverlay attribute it
 * returns a new ContextThemeWrapper carrying the overlay style. Wrapping that result again returns
 * it unchanged, and with no attribute the original context comes back.
 */
package com.google.android.material.theme.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeOverlayTest {
    @Test
    public void wrapsInTheOverlayOnlyWhenOneIsSetAndNotYetApplied() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        int overlay = R.style.ThemeOverlay_MaterialComponents_Dark;
        // The attribute is a style reference string, which resolves to the same resource id held
        // in overlay.
        AttributeSet withOverlay = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        Context wrapped = MaterialThemeOverlay.wrap(context, withOverlay, 0, 0);
        assertNotSame(context, wrapped);
        assertEquals(overlay, ((ContextThemeWrapper) wrapped).getThemeResId());
        // The overlay is already applied, so no second wrapper is made.
        assertSame(wrapped, MaterialThemeOverlay.wrap(wrapped, withOverlay, 0, 0));
        // An empty attribute set leaves nothing to apply.
        assertSame(context, MaterialThemeOverlay.wrap(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
