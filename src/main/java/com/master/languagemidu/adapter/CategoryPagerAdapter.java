/*
 * Feeds a ViewPager with one CategoryFragment per title; getItem hands each fragment its category
 * key and title as arguments. The fragment loads that category's words from assets when it builds
 * its view and shows them in a two-column grid of item_grid cells. Any cell starts DetailActivity
 * with the fragment's own arguments, so DetailActivity receives the category, not the tapped word.
 * titles and cates are parallel arrays, and the page count comes from titles alone.
 */
package com.master.languagemidu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.master.languagemidu.BaseActivity;
import com.master.languagemidu.DetailActivity;
import com.master.languagemidu.common.AppUtils;
import com.master.languagemidu.common.GridSpacingItemDecoration;
import com.master.languagemidu.model.WordItem;

import java.util.List;

import language.master.hindi.R;

/**
 * One page per category, titled titles[i] and showing the words of cates[i].
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] cates;
    private final String[] titles;

    /**
     * The context is not kept.
     */
    public CategoryPagerAdapter(Context context, FragmentManager fragmentManager, String[] titles, String[] cates) {
        // Only the visible page's fragment is resumed; the other pages are at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.cates = cates;
    }

    @Override
    public int getCount() {
        // cates must be at least as long as titles, or getItem fails for the later pages.
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // "cate" is the asset file's name without ".txt"; the key "cateNavite" is spelled this
        // way, and readers of these extras must use it as is.
        args.putString("cate", this.cates[position]);
        args.putString("cateNavite", this.titles[position]);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A category's words in a two-column grid; a tap on any of them opens the category's word
     * list.
     */
    public static class CategoryFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            // Words are read from assets again whenever the view is created, as when the state
            // adapter rebuilds a page.
            final List<WordItem> words = BaseActivity.loadWords(getContext(), getArguments().getString("cate"));
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // The spacing is 16 dp in pixels, for example 32 px at density 2.0.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, AppUtils.dpToPx(getContext(), 16), false));
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // An anonymous subclass, since ViewHolder is abstract; item_grid's root must
                    // be a TextView for the cast when binding.
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false)) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // The cell shows native text over English; the transliteration is left out.
                    WordItem word = words.get(position);
                    ((TextView) holder.itemView).setText(word.getNativeText() + "\n" + word.getEnglish());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), DetailActivity.class);
                            // The whole arguments bundle goes along, so every cell of a page opens
                            // the same category list.
                            intent.putExtras(getArguments());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return words.size();
                }
            });
            return recyclerView;
        }
    }
}
