package com.master.languagemidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.material.tabs.TabLayout;
import com.master.languagemidu.common.AdHolder;
import com.master.languagemidu.common.AppUtils;
import com.master.languagemidu.common.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import language.master.hindi.R;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Set only by serveConfig, so tearDown has nothing to stop in tests that never served a
     * config.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serveConfig(String document) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back to build the URL.
        server = ConfigServer.start(0, document.getBytes("UTF-8"));
        System.setProperty(AppUtils.CONFIG_URL, "http://localhost:" + server.getAddress().getPort() + "/config.json");
    }

    private static boolean splashShown(MainActivity activity) {
        return activity.findViewById(R.id.rlSplash).getVisibility() == View.VISIBLE;
    }

    /** Lets the config fetch finish and its result reach the main thread. */
    private static void settle(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && splashShown(activity) && !dialogShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** A private field, to reach the listener that a stand-in SDK would call back. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits until the config document with this appVersion is stored. */
    private static void awaitConfig(MainActivity activity, int appVersion) throws InterruptedException {
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same bounded wait as settle, keyed on the stored appVersion, which reads 0 until a
        // config is saved; the assert after the loop fails if the 2 s run out first.
        for (int i = 0; i < 100 && stored.getInt("language.master.hindi:appversion", 0) != appVersion; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(appVersion, stored.getInt("language.master.hindi:appversion", 0));
    }

    private static boolean pollingStopped() {
        // Runs every main-looper task due within the next 2 s; a task that keeps rescheduling
        // itself would still be queued afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // When nothing is left queued, the paused looper reports Duration.ZERO as the next task
        // time.
        return Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Starts MainActivity online and answers the consent form with one of its buttons. */
    private static MainActivity startAndConsent(int button) throws InterruptedException {
        // setup() runs create, start and resume, so the consent form is already showing when it
        // returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle(activity);
        return activity;
    }

    @Test
    public void offlineStartShowsContentAtOnceWithATabPerCategory() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the start is offline: no consent form and no splash.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(splashShown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // 61 categories, from Greetings at index 0 to Technology at index 60.
        assertEquals(61, tabs.getTabCount());
        assertEquals("Greetings", tabs.getTabAt(0).getText());
        assertEquals("Technology", tabs.getTabAt(60).getText());
    }

    @Test
    public void nonPersonalizedConsentIsStoredAndSendsNpa() throws Exception {
        // Points the config at port 1, where no config server answers in these tests.
        System.setProperty(AppUtils.CONFIG_URL, "http://localhost:1/config.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(splashShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrefsStore prefs = new PrefsStore(activity);
        assertTrue(prefs.getConsent());
        assertFalse(prefs.getShowConsent());
        Bundle extras = AdHolder.interstitialAd.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        // No config server answers: the content shows without an ad.
        settle(activity);
        assertFalse(splashShown(activity));
        assertFalse(dialogShown());
        // The next start asks no more.
        ShadowDialog.reset();
        // ShadowDialog.reset clears the latest dialog, so the null below means this second start
        // showed no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalizedConsentSendsNoExtras() throws Exception {
        System.setProperty(AppUtils.CONFIG_URL, "http://localhost:1/config.json");
        MainActivity activity = startAndConsent(AlertDialog.BUTTON_POSITIVE);
        // The personalized choice stores getConsent as false and adds no AdMobAdapter extras, so
        // the lookup gives null.
        assertFalse(new PrefsStore(activity).getConsent());
        assertNull(AdHolder.interstitialAd.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void splashConfigShowsTheInterstitialAndItsCloseRevealsTheContent() throws Exception {
        // showSplash 1 with appVersion 11 is the case in which the interstitial is shown.
        serveConfig("{\"showBanner\":\"0\",\"showSplash\":\"1\",\"appVersion\":11}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        settle(activity);
        // The splash stays up behind the ad until the ad closes.
        assertTrue(splashShown(activity));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("0", stored.getString("language.master.hindi:showbanner", null));
        assertEquals("1", stored.getString("language.master.hindi:showsplash", null));
        assertEquals(11, stored.getInt("language.master.hindi:appversion", 0));
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splashShown(activity));
        // Leaving releases the interstitial.
        controller.destroy();
        assertNull(AdHolder.interstitialAd);
    }

    @Test
    public void aConsentFormThatFailsToLoadStillRevealsTheContent() throws Exception {
        System.setProperty(AppUtils.CONFIG_URL, "http://localhost:1/config.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ConsentFormListener) field(field(activity, "consentForm"), "listener")).onConsentFormError("no form");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splashShown(activity));
        assertTrue(AdHolder.interstitialAd.isLoaded());
    }

    @Test
    public void waitingForAnInterstitialThatIsNotLoadedEndsWithTheContentOrTheScreen() throws Exception {
        // Stores consent as already asked, so no form blocks the start.
        new PrefsStore(RuntimeEnvironment.getApplication()).setShowConsent(false);
        serveConfig("{\"showSplash\":\"1\",\"appVersion\":11}");
        // Created only, so the config waits on the main looper; the interstitial fails to load
        // before it arrives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The listener is taken before release, so the load failure can still be reported after
        // the holder has let go of the ad.
        AdListener listener = (AdListener) field(AdHolder.interstitialAd, "adListener");
        AdHolder.release();
        listener.onAdFailedToLoad(null);
        awaitConfig(activity, 11);
        // Once the load has failed, the arriving config shows the content instead of waiting for
        // the ad.
        assertFalse(splashShown(activity));
        assertTrue(pollingStopped());
        // The screen is closed while it waits for an interstitial that never loads.
        server.stop(0);
        serveConfig("{\"showSplash\":\"1\",\"appVersion\":12}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Released with no failure reported, so when config 12 arrives the screen keeps waiting
        // with the splash up.
        AdHolder.release();
        awaitConfig(controller.get(), 12);
        assertTrue(splashShown(controller.get()));
        controller.destroy();
        // Destroying the waiting screen must leave no task on the looper.
        assertTrue(pollingStopped());
    }

    @Test
    public void otherConfigsRevealTheContentWithoutAnAd() throws Exception {
        serveConfig("{\"showSplash\":\"1\",\"appVersion\":10}");
        MainActivity activity = startAndConsent(AlertDialog.BUTTON_POSITIVE);
        // With appVersion 10, showSplash 1 alone brings no ad, and the content shows at once.
        assertFalse(splashShown(activity));
        assertFalse(dialogShown());
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(10, stored.getInt("language.master.hindi:appversion", 0));
        server.stop(0);
        // With the consent stored, the next start fetches the config at once.
        serveConfig("{\"showSplash\":\"0\",\"appVersion\":12}");
        // No form appears this time, so settle alone covers the fetch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        assertFalse(splashShown(activity));
        assertFalse(dialogShown());
        assertEquals(12, stored.getInt("language.master.hindi:appversion", 0));
    }
}
