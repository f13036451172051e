/*
 * Base for the word-list screens. loadWords turns a category's asset file into WordItems whose
 * audio name is the category plus the line's index, and subclasses call setupToolbar or
 * setToolbarTitle and initRecycler after setContentView, because those look up views. onCreate
 * points recordDir and playbackDir at the app's private files directory, so a file toggleRecording
 * writes under a word's audio name is the same file playAudio later reads. The recorder and player
 * fields are shared state: toggleRecording and playAudio replace or release them, and onDestroy
 * releases whatever is still held.
 */
package com.master.languagemidu;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.master.languagemidu.adapter.WordListAdapter;
import com.master.languagemidu.common.PrefsStore;
import com.master.languagemidu.model.WordItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import language.master.hindi.R;

/**
 * What the word list screens share: the toolbar, the list, the word data in assets, and recording
 * and playing back a word.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    protected WordListAdapter adapter;
    protected List<WordItem> allWords = new ArrayList<>();
    protected View emptyView;
    protected String playbackDir;
    protected String recordDir;
    protected RecyclerView recyclerView;
    protected boolean recording = false;
    protected MediaPlayer player;
    protected MediaRecorder recorder;

    /**
     * Reads a category's words from assets/words/CATEGORY.txt, one "native~transliteration~english"
     * line each; a word's recording is named after its category and line.
     */
    public static List<WordItem> loadWords(Context context, String category) {
        List<WordItem> words = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("words/" + category + ".txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so "OK~~" gives three parts, "OK", ""
                // and "", rather than one; every line needs at least two "~" for parts[2] to
                // exist.
                String[] parts = line.split("~", -1);
                // words.size() before the add is the zero-based line index, so the third line of
                // "greetings" gets audio "greetings_2" and a recording stays tied to the line's
                // position in the file.
                words.add(new WordItem(parts[0], parts[1], parts[2], category + "_" + words.size()));
            }
        } catch (IOException e) {
            // When open fails the result is an empty list; a read error part way returns the words
            // read so far.
            e.printStackTrace();
        }
        return words;
    }

    /**
     * Same as the static loader, with this activity as the context.
     */
    protected List<WordItem> loadWords(String category) {
        return loadWords(this, category);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The trailing separator lets callers append name + ".mp3" directly.
        this.recordDir = getFilesDir().getPath() + File.separator;
        // Both directories are the same, so playback finds what was recorded.
        this.playbackDir = this.recordDir;
    }

    @Override
    protected void onDestroy() {
        // A recorder left from an unfinished recording is released without being stopped.
        if (this.recorder != null) {
            this.recorder.release();
        }
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    protected void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    protected void setToolbarTitle(String title) {
        // setupToolbar runs first so getSupportActionBar is not null, given the layout has
        // R.id.toolbar and setContentView has run.
        setupToolbar();
        getSupportActionBar().setTitle(title);
    }

    protected void initRecycler() {
        // Requires setContentView to have run; no adapter is set here.
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.emptyView = findViewById(R.id.emptyView);
    }

    /**
     * Starts recording into recordDir + name + ".mp3", or stops the running recording and, with
     * auto-play on, plays it back.
     */
    protected void toggleRecording(boolean start, String name) {
        try {
            if (start) {
                this.recorder = new MediaRecorder();
                // The setters follow MediaRecorder's required order: source, format, encoder,
                // file, then prepare before start.
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // The ".mp3" suffix is only a name; the content is MPEG-4 with AAC, and playAudio
                // appends the same suffix so both paths agree.
                this.recorder.setOutputFile(this.recordDir + name + ".mp3");
                this.recorder.prepare();
                this.recorder.start();
            } else if (this.recorder != null) {
                // Only acts when a recorder exists, so a stop with nothing running does nothing.
                this.recorder.stop();
                this.recorder.release();
                // Null marks that no recording is running for the next call.
                this.recorder = null;
                // The setting is read at each stop, so a change in SettingsActivity applies to the
                // next recording.
                if (new PrefsStore(this).getAutoPlayAudio()) {
                    playAudio(this.playbackDir, name);
                }
            }
        } catch (Exception e) {
            // A failure in setup, start or stop is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    protected void playAudio(String dir, String name) {
        try {
            if (this.player != null) {
                // Releasing the previous player keeps at most one held.
                this.player.release();
            }
            this.player = new MediaPlayer();
            // With dir equal to playbackDir this is the same path toggleRecording wrote.
            this.player.setDataSource(dir + name + ".mp3");
            this.player.prepare();
            this.player.start();
        } catch (Exception e) {
            // A missing or unreadable file fails in setDataSource or prepare and is only printed;
            // the new, unstarted player stays in the field.
            e.printStackTrace();
        }
    }

    protected void handleMissingRecording(String name) {
        // Only logs a warning.
        Log.w(TAG, "no recording for " + name);
    }
}
