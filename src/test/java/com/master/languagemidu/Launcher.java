/*
 * Runs as a Robolectric test but drives the app end to end. It serves stubs/config.json through
 * ConfigServer, launches MainActivity with the package's launch intent, answers the consent dialog
 * with its negative button, and pumps the main looper until the splash view hides, dismissing any
 * other dialog that shows. It then prints the toolbar title, the tab titles and the first page's
 * cell texts, and draws the window into target/main-screen.png. The server is stopped in finally,
 * so its port is freed even when a step throws.
 */
package com.master.languagemidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import language.master.hindi.R;

/**
 * The README's start command, not a test: runs the config server stand-in with stubs/config.json,
 * starts MainActivity as the launcher intent does, answers the consent form and closes the
 * interstitial as a user would, prints what the first screen shows and saves it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
    @Test
    public void start() throws Exception {
        // The port matches AppUtils' default config address, so no CONFIG_URL property is needed.
        HttpServer server = ConfigServer.start(8765, Files.readAllBytes(Paths.get("stubs/config.json")));
        try {
            // The launch intent carries the same action and category a home-screen launch would.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("language.master.hindi");
            // setup() runs create, start, resume and makes the window visible.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            View splash = activity.findViewById(R.id.rlSplash);
            System.out.println("splash shown: " + (splash.getVisibility() == View.VISIBLE));
            // The latest dialog right after setup is taken as the consent form; it may be null
            // when none showed.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                System.out.println("consent form: " + shadowOf((AlertDialog) consent).getMessage() + " -> Non-personalized ads");
                ((AlertDialog) consent).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            // At most 100 rounds of idling plus a 50 ms sleep, about 5 seconds of waiting, which
            // gives background work such as the config fetch time to post back.
            for (int i = 0; i < 100 && splash.getVisibility() == View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Dialog ad = ShadowDialog.getLatestDialog();
                // When no new dialog showed, the latest is still the consent dialog, and the
                // identity check skips it.
                if (ad != consent && ad.isShowing()) {
                    System.out.println("interstitial shown -> closed");
                    ad.dismiss();
                }
                Thread.sleep(50);
            }
            // A final idle runs work posted by the last dismissal before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            System.out.println("splash shown: " + (splash.getVisibility() == View.VISIBLE) + ", toolbar: " + toolbar.getTitle());
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
            }
            System.out.println(tabs.getTabCount() + " tabs: " + titles);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.photos_viewpager);
            // The cast relies on CategoryFragment's view being a bare RecyclerView; child 0 is the
            // first page the pager added.
            RecyclerView page = (RecyclerView) ((ViewGroup) pager).getChildAt(0);
            for (int i = 0; i < page.getChildCount(); i++) {
                // Each cell holds native text and English on two lines, joined here onto one.
                System.out.println("  " + ((TextView) page.getChildAt(i)).getText().toString().replace('\n', ' '));
            }
            View screen = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view, whose size the w360dp-h640dp qualifiers set.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: target/main-screen.png");
        } finally {
            // stop(0) returns without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
