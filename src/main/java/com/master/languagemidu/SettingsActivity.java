/*
 * Settings screen bound to PrefsStore: a single-choice list of language names whose checked row
 * comes from the stored index, and a switch for audio auto-play. A tap on a language stores both
 * the code at the same position in lang_codes and the position itself, so lang_names and
 * lang_codes must list languages in the same order. Each change is written at once; nothing is
 * applied to the running screen.
 */
package com.master.languagemidu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.master.languagemidu.common.PrefsStore;

import language.master.hindi.R;

/**
 * The app language, applied by MainActivity on its next start, and audio auto-play.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        setToolbarTitle(getString(R.string.title_settings));
        final PrefsStore prefs = new PrefsStore(this);
        final String[] codes = getResources().getStringArray(R.array.lang_codes);
        ListView languages = findViewById(R.id.lvLanguages);
        languages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.lang_names)));
        languages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored index must lie within lang_names, since it selects the checked row.
        languages.setItemChecked(prefs.getLangIndex(), true);
        languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both arrays: row 5 stores codes[5] and 5, which SettingsTest
                // expects to be "hi" and 5.
                prefs.setLang(codes[position]);
                prefs.setLangIndex(position);
            }
        });
        SwitchCompat autoPlay = findViewById(R.id.swAutoPlay);
        // Set before the listener is attached, so showing the stored value does not write it back.
        autoPlay.setChecked(prefs.getAutoPlayAudio());
        autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.setAutoPlayAudio(checked);
            }
        });
    }
}
