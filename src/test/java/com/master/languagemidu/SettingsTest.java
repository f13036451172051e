/*
 * Robolectric tests of SettingsActivity with PrefsStore. The list starts on the default language
 * index, a tap stores the code and the index, and MainActivity applies the stored code to its
 * configuration when it next starts. The auto-play switch starts on, a click stores off, and a new
 * instance shows the stored value.
 */
package com.master.languagemidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.master.languagemidu.common.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import language.master.hindi.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void theChosenLanguageIsStoredAndAppliedOnTheNextStart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView languages = (ListView) activity.findViewById(R.id.lvLanguages);
        // With nothing stored, index 13 is checked, the "English" row of lang_names.
        assertEquals(13, languages.getCheckedItemPosition());
        assertEquals("English", languages.getItemAtPosition(13));
        // Row 5 maps to the code "hi" through lang_codes.
        shadowOf(languages).performItemClick(5);
        PrefsStore prefs = new PrefsStore(activity);
        assertEquals("hi", prefs.getLang());
        assertEquals(5, prefs.getLangIndex());
        // Clears the active network so MainActivity starts offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Configuration.locale reflects the language MainActivity applied.
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void theSwitchShowsAndStoresAutoPlay() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton autoPlay = (CompoundButton) activity.findViewById(R.id.swAutoPlay);
        // Auto-play is on while nothing is stored.
        assertTrue(autoPlay.isChecked());
        autoPlay.performClick();
        assertFalse(new PrefsStore(activity).getAutoPlayAudio());
        // A new instance reads back the stored off value.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CompoundButton) activity.findViewById(R.id.swAutoPlay)).isChecked());
    }
}
