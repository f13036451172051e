/*
 * Lets the user record their own pronunciation of one phrase and play it back. onCreate reads the
 * phrase from the "words" extra and the recording name from the "audio" extra. setupViews fills
 * the three text views and asks for microphone and storage permissions, and onClick drives
 * recording through toggleRecording and the inherited recording flag. A refused permission closes
 * the screen in onRequestPermissionsResult.
 */
package com.master.languagemidu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import language.master.hindi.R;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Base name of the recording, and the file checked before playback is recordDir + audioName +
     * ".mp3".
     */
    private String audioName;
    private ImageView micView;
    private boolean micGranted = false;
    /**
     * Requested together with code 200, which onRequestPermissionsResult checks.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean storageGranted = false;
    private String words;

    private void setupViews() {
        setupToolbar();
        TextView nativeView = findViewById(R.id.tvKorean);
        TextView transliterationView = findViewById(R.id.tvKorean1);
        TextView englishView = findViewById(R.id.tvEng);
        findViewById(R.id.imgClose).setOnClickListener(this);
        this.micView = findViewById(R.id.imgMicro);
        this.micView.setOnClickListener(this);
        findViewById(R.id.tvRecord).setOnClickListener(this);
        findViewById(R.id.tvPlay).setOnClickListener(this);
        // words come as "native~transliteration~english"
        String[] split = this.words.split("~");
        // A phrase with fewer than three parts throws here, and onCreate only logs it.
        // String.split drops trailing empty parts, so "a~b~" yields two parts and fails at
        // split[2]. "hello~~hello" yields three parts, which hides the empty transliteration and
        // also hides the English text because it equals the native text.
        nativeView.setText(split[0]);
        if (TextUtils.isEmpty(split[1])) {
            transliterationView.setVisibility(View.GONE);
        }
        transliterationView.setText(split[1]);
        englishView.setText(split[2]);
        if (split[0].equals(split[2])) {
            englishView.setVisibility(View.GONE);
        }
        // Below Android M nothing is requested, so the permission flags are never checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(this.permissions, 200);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgClose) {
            finish();
        } else if (id != R.id.tvPlay) {
            if (id == R.id.tvRecord) {
                AnimationDrawable animationDrawable = (AnimationDrawable) this.micView.getBackground();
                if (!this.recording) {
                    animationDrawable.start();
                    this.recording = true;
                    toggleRecording(true, this.audioName);
                    return;
                }
                animationDrawable.stop();
                // The background has to be reset because the next record click casts it back to
                // AnimationDrawable.
                this.micView.setBackgroundResource(R.drawable.records);
                this.recording = false;
                toggleRecording(false, this.audioName);
            }
        } else {
            // Playing while recording stops the recording first, before the file check and
            // playback.
            if (this.recording) {
                ((AnimationDrawable) this.micView.getBackground()).stop();
                this.recording = false;
                toggleRecording(false, this.audioName);
                this.micView.setBackgroundResource(R.drawable.records);
            }
            // Existence is checked under recordDir, while playAudio is given playbackDir and the
            // bare name.
            File file = new File(this.recordDir + this.audioName + ".mp3");
            if (file.exists()) {
                playAudio(this.playbackDir, this.audioName);
                return;
            }
            Toast.makeText(this, getString(R.string.title_record_settings), Toast.LENGTH_SHORT).show();
            handleMissingRecording(this.audioName);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            Bundle extras = getIntent().getExtras();
            System.out.println("bundle " + extras);
            // Without extras no layout is set and the screen stays empty.
            if (extras != null) {
                setContentView(R.layout.activity_record);
                this.words = extras.getString("words");
                this.audioName = extras.getString("audio");
                setupViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // A result with another request code skips these updates but still reaches the checks
        // below, where the flags, if still false, finish the activity.
        if (requestCode == 200) {
            try {
                // If the request is cancelled, the arrays are empty, both flags stay false, and the
                // screen closes.
                this.micGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // From Android 13 on, storage counts as granted whatever the result.
                this.storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The microphone, and storage where it can be granted, are required, so losing either one
        // finishes the activity.
        if (!this.micGranted) {
            finish();
        }
        if (!this.storageGranted) {
            finish();
        }
    }
}
