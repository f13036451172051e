/*
 * Shows the words the user saved as favorites. A JSON array stored in PrefsStore is parsed with
 * Gson into WordItem objects and shown with the same layout and adapter as a category list, and
 * the empty view is revealed when nothing is saved.
 */
package com.master.languagemidu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.master.languagemidu.adapter.WordListAdapter;
import com.master.languagemidu.model.WordItem;
import com.master.languagemidu.common.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import language.master.hindi.R;

public class FavActivity extends BaseActivity {
    private List<WordItem> favorites;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_screen);
        // A malformed stored favorites value is only logged, and like a stored null it leaves an
        // empty list.
        try {
            Gson gson = new Gson();
            String favorite = new PrefsStore(this).getFavorite();
            if (TextUtils.isEmpty(favorite)) {
                this.favorites = new ArrayList<>();
            } else {
                // The anonymous TypeToken subclass keeps the full List<WordItem> type, so Gson
                // builds WordItem elements instead of generic maps.
                this.favorites = gson.fromJson(favorite, new TypeToken<List<WordItem>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.favorites == null) {
            this.favorites = new ArrayList<>();
        }
        setToolbarTitle(getString(R.string.favorites));
        initRecycler();
        this.adapter = new WordListAdapter(this, this.favorites);
        this.adapter.attach(this);
        this.recyclerView.setAdapter(this.adapter);
        // The empty view is only made visible here and is never hidden again by this class.
        if (this.favorites.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
