/*
 * Shows the word list for one category, using the "cate" extra as the key for loadWords and the
 * "cateNavite" extra as the toolbar title.
 */
package com.master.languagemidu;

import android.os.Bundle;

import com.master.languagemidu.adapter.WordListAdapter;

import language.master.hindi.R;

public class DetailActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.detail_screen);
        // With no extras, getExtras returns null and the next line throws. The catch only logs it,
        // so the list is left without an adapter.
        try {
            Bundle extras = getIntent().getExtras();
            String cate = extras.getString("cate");
            setToolbarTitle(extras.getString("cateNavite"));
            initRecycler();
            this.adapter = new WordListAdapter(this, loadWords(cate));
            this.adapter.attach(this);
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
