/*
 * Adapter over a fixed word list and a filtered copy of it; filter rebuilds the copy and every
 * binding reads from it. Favourites are loaded once from PrefsStore as Gson JSON and matched to
 * words by audio name; the star toggles a word's membership and rewrites the whole JSON on each
 * tap. attach must be called before a record button is tapped, because that click starts
 * RecordActivity from the attached activity, passing the word's "~"-joined text and audio name.
 */
package com.master.languagemidu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.master.languagemidu.RecordActivity;
import com.master.languagemidu.common.PrefsStore;
import com.master.languagemidu.model.WordItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import language.master.hindi.R;

/**
 * Word rows: native text, transliteration and English, a favourite star and a button that opens
 * RecordActivity.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordHolder> {
    /**
     * Null until attach is called; the record click uses it to start RecordActivity.
     */
    private Activity activity;
    private final Context context;
    private final List<WordItem> favorites;
    private final PrefsStore prefs;
    private final List<WordItem> shown;
    private final List<WordItem> words;

    public WordListAdapter(Context context, List<WordItem> words) {
        this.context = context;
        // Kept by reference and read by each filter call, so changes to the caller's list show at
        // the next filter.
        this.words = words;
        // Starts as a copy of every word, so all rows show before any filter.
        this.shown = new ArrayList<>(words);
        this.prefs = new PrefsStore(context);
        String favorite = this.prefs.getFavorite();
        List<WordItem> stored = null;
        try {
            // An unset or empty value means no favourites.
            stored = TextUtils.isEmpty(favorite) ? null
                    : new Gson().fromJson(favorite, new TypeToken<List<WordItem>>() {
                    }.getType());
        } catch (JsonParseException e) {
            // A malformed stored value counts as no favourites.
            e.printStackTrace();
        }
        // A null result, from an empty value or the JSON text "null", becomes an empty list, so
        // favorites is never null after construction.
        this.favorites = stored == null ? new ArrayList<WordItem>() : stored;
    }

    /**
     * Hands in the screen that the rows start RecordActivity from.
     */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the words whose native text, transliteration or English contains the query; "" shows
     * them all.
     */
    public void filter(String query) {
        // Locale.ROOT lowercases the same way on every device; "" is contained in every string, so
        // an empty query shows all words.
        String needle = query.toLowerCase(Locale.ROOT);
        this.shown.clear();
        for (WordItem word : this.words) {
            // Matching runs over the joined form, so a query can span fields: "namaste~h" matches
            // "नमस्ते~namaste~Hello".
            if (word.getWords().toLowerCase(Locale.ROOT).contains(needle)) {
                this.shown.add(word);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Identity is the audio name, not the object, since favourites read from JSON are separate
     * objects from the loaded words; -1 means not a favourite.
     */
    private int favoriteIndex(WordItem word) {
        for (int i = 0; i < this.favorites.size(); i++) {
            if (this.favorites.get(i).getAudio().equals(word.getAudio())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.shown.size();
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(this.context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(WordHolder holder, int position) {
        final WordItem word = this.shown.get(position);
        holder.nativeView.setText(word.getNativeText());
        holder.transliterationView.setText(word.getTransliteration());
        holder.englishView.setText(word.getEnglish());
        holder.starView.setImageResource(favoriteIndex(word) < 0 ? android.R.drawable.btn_star_big_off : android.R.drawable.btn_star_big_on);
        holder.starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up again at tap time, because the list may have changed since binding.
                int index = favoriteIndex(word);
                if (index < 0) {
                    WordListAdapter.this.favorites.add(word);
                } else {
                    WordListAdapter.this.favorites.remove(index);
                }
                // The whole list is serialized and stored on every tap.
                WordListAdapter.this.prefs.setFavorite(new Gson().toJson(WordListAdapter.this.favorites));
                // Redraws every row so each star matches the new state.
                notifyDataSetChanged();
            }
        });
        holder.recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WordListAdapter.this.activity, RecordActivity.class);
                // RecordActivity splits "words" on "~" and names its recording after "audio".
                intent.putExtra("words", word.getWords());
                intent.putExtra("audio", word.getAudio());
                WordListAdapter.this.activity.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the row's views once per holder; the tvKorean id holds the native text and
     * tvKorean1 the transliteration.
     */
    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView englishView;
        final TextView nativeView;
        final View recordView;
        final ImageView starView;
        final TextView transliterationView;

        WordHolder(View view) {
            super(view);
            this.nativeView = view.findViewById(R.id.tvKorean);
            this.transliterationView = view.findViewById(R.id.tvKorean1);
            this.englishView = view.findViewById(R.id.tvEng);
            this.starView = view.findViewById(R.id.imgStar);
            this.recordView = view.findViewById(R.id.tvRecord);
        }
    }
}
