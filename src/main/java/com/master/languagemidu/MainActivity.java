/*
 * Runs the launcher screen: it applies the saved language, builds the category tabs, and keeps a
 * splash layout over them with the toolbar hidden until showContent reveals both. When online,
 * requestConsent settles the ad-consent state, either directly or through showConsentForm, and
 * then checkConfig starts an interstitial load and a background fetch of a remote config. The
 * fetched values are stored in PrefsStore and decide whether the interstitial is awaited on the
 * splash or the content is shown at once. Failures in consent, config or ad loading fall back to
 * showContent, and onDestroy detaches the pending work.
 */
package com.master.languagemidu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.master.languagemidu.adapter.CategoryPagerAdapter;
import com.master.languagemidu.model.ConfigInfo;
import com.master.languagemidu.common.AdHolder;
import com.master.languagemidu.common.AppUtils;
import com.master.languagemidu.common.PrefsStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import language.master.hindi.R;

public class MainActivity extends AppCompatActivity {
    /**
     * Built by showConsentForm and read back in its loaded callback to show the form.
     */
    private ConsentForm consentForm;
    /**
     * Kept only so onDestroy can clear its callback.
     */
    private FetchConfigTask fetchTask;
    /**
     * Posts the 500 ms interstitial polling, and its pending callbacks are removed in onDestroy.
     */
    private Handler handler;
    /**
     * Replaced on each loadInterstitialAd call and also published through AdHolder.interstitialAd.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in applyLanguage, which onCreate runs first, because the consent and config
     * callbacks read it.
     */
    private PrefsStore prefs;
    /**
     * Visible while waiting for consent, config or the interstitial, and the polling loop stops
     * once it is hidden.
     */
    private RelativeLayout splashLayout;
    private Toolbar toolbar;

    /**
     * Sets the default locale and the resources configuration from the stored language code before
     * setContentView, so inflated layouts and the getString calls in onCreate use it. An empty
     * code keeps the device locale.
     */
    private void applyLanguage() {
        this.prefs = new PrefsStore(this);
        String lang = this.prefs.getLang();
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration configuration = getBaseContext().getResources().getConfiguration();
            configuration.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    private void checkConfig() {
        if (AppUtils.isOnline(this)) {
            // The interstitial starts loading before the config fetch, so both run in parallel and
            // the ad may already be loaded when the result arrives.
            loadInterstitialAd();
            this.fetchTask = new FetchConfigTask(new FetchConfigTask.ConfigCallback() {
                @Override
                public void onConfigResult(ConfigInfo configInfo) {
                    if (configInfo != null) {
                        MainActivity.this.prefs.setShowBanner(configInfo.getShowBanner());
                        MainActivity.this.prefs.setShowSplash(configInfo.getShowSplash());
                        MainActivity.this.prefs.setAppVersion(configInfo.getAppVersion());
                        // The ad is awaited only when the fetched version is above 10 and
                        // showSplash is exactly "1". Version 11 with "1" waits for the
                        // interstitial, while version 10, or any other showSplash value, goes
                        // straight to showContent.
                        if (10 < configInfo.getAppVersion() && "1".equals(configInfo.getShowSplash())) {
                            if (MainActivity.this.interstitialAd.isLoaded()) {
                                // Closing the shown ad runs the listener's onAdClosed, which calls
                                // showContent.
                                MainActivity.this.interstitialAd.show();
                            } else if (MainActivity.this.handler != null) {
                                // poll until the interstitial is ready, while the splash shows
                                MainActivity.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (MainActivity.this.interstitialAd.isLoaded()) {
                                            MainActivity.this.interstitialAd.show();
                                        } else if (MainActivity.this.handler != null && MainActivity.this.splashLayout.getVisibility() == View.VISIBLE) {
                                            MainActivity.this.handler.postDelayed(this, 500);
                                        }
                                    }
                                }, 500);
                            }
                        } else {
                            MainActivity.this.showContent();
                        }
                    } else {
                        MainActivity.this.showContent();
                    }
                }
            });
            // doInBackground runs off the main thread, and onPostExecute then hands the result to
            // the callback on the main thread.
            this.fetchTask.execute();
            return;
        }
        // When offline, no ad is loaded and the content is shown at once.
        showContent();
    }

    private void requestConsent() {
        // Consent is looked up for the given publisher id. Each listener branch ends in
        // checkConfig, showConsentForm or showContent.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // When isRequestLocationInEeaOrUnknown() is false or the status is personalized, the
                // stored flag is false. A stored true flag means non-personalized ads, as
                // loadInterstitialAd shows.
                if (!ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown() || consentStatus == ConsentStatus.PERSONALIZED) {
                    MainActivity.this.prefs.setConsent(false);
                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    MainActivity.this.prefs.setConsent(true);
                } else if (MainActivity.this.prefs.getShowConsent()) {
                    MainActivity.this.showConsentForm();
                    // Returns here because the form's close listener resumes the flow with
                    // checkConfig.
                    return;
                }
                MainActivity.this.checkConfig();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // Without consent information the interstitial still loads with the previously
                // stored consent, but no config is fetched and the content is shown right away.
                MainActivity.this.loadInterstitialAd();
                MainActivity.this.showContent();
            }
        });
    }

    private void showConsentForm() {
        URL url = null;
        try {
            // If the URL fails to parse, the builder receives null.
            url = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
                // Cleared on every close so the form is not offered again.
                MainActivity.this.prefs.setShowConsent(false);
                // Any status other than PERSONALIZED, including UNKNOWN, stores true and so leads
                // to non-personalized ad requests.
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    MainActivity.this.prefs.setConsent(false);
                } else {
                    MainActivity.this.prefs.setConsent(true);
                }
                MainActivity.this.checkConfig();
            }

            @Override
            public void onConsentFormError(String reason) {
                MainActivity.this.loadInterstitialAd();
                MainActivity.this.showContent();
            }

            @Override
            public void onConsentFormLoaded() {
                // The form is shown as soon as it loads, and the isShowing check keeps a second
                // load callback from showing it twice.
                if (MainActivity.this.getApplicationContext() != null && !MainActivity.this.consentForm.isShowing()) {
                    MainActivity.this.consentForm.show();
                }
            }

            @Override
            public void onConsentFormOpened() {
            }
        });
        // The form offers both the personalized and the non-personalized choice.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        this.consentForm = builder.build();
        this.consentForm.load();
    }

    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // A stored true consent flag adds npa=1 to the AdMob network extras, which requests
        // non-personalized ads.
        if (this.prefs.getConsent()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        this.interstitialAd.loadAd(adRequestBuilder.build());
        // Published through AdHolder, and onDestroy calls AdHolder.release.
        AdHolder.interstitialAd = this.interstitialAd;
        // Both closing the ad and failing to load it reveal the content, whichever branch
        // checkConfig took.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MainActivity.this.showContent();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                MainActivity.this.showContent();
            }
        });
    }

    private void adjustAppBarHeight() {
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The new layout params give the app bar full width and a height of the status bar plus 56
        // dp, both measured through AppUtils.
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, AppUtils.statusBarHeight(this) + AppUtils.dpToPx(this, 56)));
    }

    private void showContent() {
        this.splashLayout.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Ads are initialized before any consent or ad request can start.
        MobileAds.initialize(this);
        // The language is applied before setContentView so the inflated views and the titles below
        // pick it up, and this call also creates prefs.
        applyLanguage();
        setContentView(R.layout.activity_main);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Hidden while the splash is up, and showContent makes it visible.
        this.toolbar.setVisibility(View.GONE);
        adjustAppBarHeight();
        this.handler = new Handler();
        String[] cates = getResources().getStringArray(R.array.cates_default);
        // The titles come from string resources in the applied locale and are passed to
        // CategoryPagerAdapter together with the category keys from cates_default.
        String[] titles = {getString(R.string.greetings), getString(R.string.introductions), getString(R.string.numbers), getString(R.string.humanFamily), getString(R.string.time), getString(R.string.date), getString(R.string.colors), getString(R.string.weather), getString(R.string.natureWeather), getString(R.string.hotel), getString(R.string.workRestaurant), getString(R.string.animals), getString(R.string.natureAnimals), getString(R.string.nature), getString(R.string.natureBirds), getString(R.string.natureFishes), getString(R.string.natureInsects), getString(R.string.natureMythical), getString(R.string.natureNature), getString(R.string.natureReptiles), getString(R.string.astrology), getString(R.string.body), getString(R.string.humanBody), getString(R.string.car), getString(R.string.directions), getString(R.string.doctor), getString(R.string.feelings), getString(R.string.hobbiesArts), getString(R.string.hobbiesDriving), getString(R.string.hobbiesEntertainment), getString(R.string.hobbiesSport), getString(R.string.hobbiesTravel), getString(R.string.houseBackyard), getString(R.string.houseBathroom), getString(R.string.houseBedroom), getString(R.string.houseHouse), getString(R.string.houseKitchen), getString(R.string.houseLivingRoom), getString(R.string.humanAdjectives), getString(R.string.humanEmotions), getString(R.string.humanPronouns), getString(R.string.humanTraits), getString(R.string.interview), getString(R.string.market), getString(R.string.problems), getString(R.string.questions), getString(R.string.school), getString(R.string.shopping), getString(R.string.sports), getString(R.string.transportation), getString(R.string.work), getString(R.string.workAgriculture), getString(R.string.workAstronomy), getString(R.string.workCommerce), getString(R.string.workEducation), getString(R.string.workHealth), getString(R.string.workLaw), getString(R.string.workMarket), getString(R.string.workMilitary), getString(R.string.workOffice), getString(R.string.workTechnology)};
        ViewPager viewPager = findViewById(R.id.photos_viewpager);
        viewPager.setAdapter(new CategoryPagerAdapter(this, getSupportFragmentManager(), titles, cates));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager, true);
        // Looked up before the consent flow starts, since showContent and the polling read it.
        this.splashLayout = findViewById(R.id.rlSplash);
        // When offline, consent, ads and config are skipped and the tabs are shown at once.
        if (AppUtils.isOnline(this)) {
            requestConsent();
        } else {
            showContent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared and the polling removed so a config result that arrives late,
        // or an interstitial that never loads, does not touch this destroyed activity.
        AdHolder.release();
        // A null token removes every pending runnable, which stops the interstitial polling.
        this.handler.removeCallbacksAndMessages(null);
        if (this.fetchTask != null) {
            this.fetchTask.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        // Each menu action opens its screen with FLAG_ACTIVITY_NEW_TASK, and other ids only reach
        // the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_fav:
                intent = new Intent(this, FavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.action_search:
                intent = new Intent(this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.action_settings:
                intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The class is static, so it holds no implicit reference to the activity. The callback is its
     * only link back and is cleared on destroy.
     */
    private static class FetchConfigTask extends AsyncTask<String, Void, ConfigInfo> {
        private ConfigCallback callback;

        public interface ConfigCallback {
            void onConfigResult(ConfigInfo configInfo);
        }

        FetchConfigTask(ConfigCallback configCallback) {
            this.callback = configCallback;
        }

        @Override
        protected ConfigInfo doInBackground(String... params) {
            try {
                // Any exception yields null, which the callback treats like a missing config and
                // answers by showing the content.
                return AppUtils.fetchConfig();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ConfigInfo configInfo) {
            super.onPostExecute(configInfo);
            // After onDestroy the callback is null and the result is dropped.
            if (this.callback != null) {
                this.callback.onConfigResult(configInfo);
            }
        }

        public void setCallback(ConfigCallback configCallback) {
            this.callback = configCallback;
        }
    }
}
