/*
 * Robolectric tests of RecordActivity, each starting it with a "words" extra and the audio name
 * "greetings_0", so its file is recordDir + "greetings_0.mp3". They check how the three "~" parts
 * show, that refusing the microphone closes the screen while a refused storage grant does not, and
 * the record and play cycle through the shadow MediaRecorder and MediaPlayer. recording registers
 * media info for that path, which ShadowMediaPlayer needs before a player can prepare it; the
 * shadow recorder writes no file, so a test creates it where Play must find one.
 */
package com.master.languagemidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.master.languagemidu.common.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import language.master.hindi.R;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static RecordActivity start(String words) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        // setup() runs the lifecycle through resume, so views exist and the permission request has
        // been made.
        return Robolectric.buildActivity(RecordActivity.class, intent.putExtra("words", words).putExtra("audio", "greetings_0")).setup().get();
    }

    private static String recording(RecordActivity activity) {
        String path = activity.recordDir + "greetings_0.mp3";
        // A media length of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    private static boolean animating(RecordActivity activity) {
        // The mic image's background animation runs only while recording.
        return ((AnimationDrawable) activity.findViewById(R.id.imgMicro).getBackground()).isRunning();
    }

    private static void click(RecordActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsTheWordsPartsAndHidesEmptyOrRepeatedOnes() {
        RecordActivity activity = start("नमस्ते~namaste~Hello");
        assertEquals("नमस्ते", ((TextView) activity.findViewById(R.id.tvKorean)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvKorean1).getVisibility());
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tvEng)).getText().toString());
        // An empty transliteration, and English equal to the native text, hide both of those
        // views.
        activity = start("OK~~OK");
        assertEquals(View.GONE, activity.findViewById(R.id.tvKorean1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEng).getVisibility());
    }

    @Test
    public void refusingTheMicrophoneClosesTheScreen() {
        RecordActivity activity = start("नमस्ते~namaste~Hello");
        // 200 is the request code RecordActivity asks for permissions with.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, in the order of permissions.
        activity.onRequestPermissionsResult(200, permissions, new int[]{0, 0});
        assertFalse(activity.isFinishing());
        // Android 13 and later always refuse storage, which recording doesn't need there.
        activity.onRequestPermissionsResult(200, permissions, new int[]{0, -1});
        assertFalse(activity.isFinishing());
        // A refused microphone finishes the activity.
        activity.onRequestPermissionsResult(200, permissions, new int[]{-1, 0});
        assertTrue(activity.isFinishing());
        activity = start("नमस्ते~namaste~Hello");
        // Empty result arrays, as when the request is interrupted, also close the screen.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordsIntoTheWordsFileAndPlaysItBack() throws Exception {
        RecordActivity activity = start("नमस्ते~namaste~Hello");
        // With auto-play off, stopping starts no player, which the later assertNull on player
        // relies on.
        new PrefsStore(activity).setAutoPlayAudio(false);
        click(activity, R.id.tvRecord);
        // Kept locally because the field is set to null on stop, while the shadow's state is still
        // read afterwards.
        MediaRecorder recorder = activity.recorder;
        assertEquals(activity.recordDir + "greetings_0.mp3", shadowOf(recorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(animating(activity));
        click(activity, R.id.tvRecord);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(animating(activity));
        // The shadow recorder writes nothing: no recording, so Play shows the toast.
        click(activity, R.id.tvPlay);
        // The toast uses the title_record_settings string.
        assertEquals(activity.getString(R.string.title_record_settings), ShadowToast.getTextOfLatestToast());
        assertNull(activity.player);
        String path = recording(activity);
        // Media info plus an existing file let Play find and prepare the recording.
        new File(path).createNewFile();
        // Play during a recording stops it first.
        click(activity, R.id.tvRecord);
        recorder = activity.recorder;
        // Play pressed while a recording runs.
        click(activity, R.id.tvPlay);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(activity.recording);
        assertEquals(DataSource.toDataSource(path), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
        // The close button finishes the screen.
        click(activity, R.id.imgClose);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoPlayPlaysAFinishedRecordingBack() {
        // Auto-play is on by default, so the second record click plays the recording back without
        // Play; the registered media info lets the shadow player prepare it.
        RecordActivity activity = start("नमस्ते~namaste~Hello");
        String path = recording(activity);
        click(activity, R.id.tvRecord);
        click(activity, R.id.tvRecord);
        assertEquals(DataSource.toDataSource(path), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
    }
}
