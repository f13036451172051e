/*
 * Offers a search over every category. onCreate loads the words of each key in cates_default into
 * the inherited allWords list and shows them, and the SearchView in the menu narrows the adapter
 * on each text change.
 */
package com.master.languagemidu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;

import com.master.languagemidu.adapter.WordListAdapter;

import language.master.hindi.R;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_screen);
        setToolbarTitle(getString(R.string.title_search_settings));
        initRecycler();
        // Each category is loaded once per onCreate through loadWords, the same call the
        // single-category screen uses.
        for (String category : getResources().getStringArray(R.array.cates_default)) {
            System.out.println("search cate " + category);
            this.allWords.addAll(loadWords(category));
        }
        System.out.println("list " + this.allWords.size());
        this.adapter = new WordListAdapter(this, this.allWords);
        this.adapter.attach(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.title_search_settings));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // A null or empty query both become "", so filter never receives null.
                if (TextUtils.isEmpty(query)) {
                    SearchActivity.this.adapter.filter("");
                } else {
                    SearchActivity.this.adapter.filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already follows each keystroke through onQueryTextChange.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
