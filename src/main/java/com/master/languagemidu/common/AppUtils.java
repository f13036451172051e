/*
 * Static helpers: a connectivity check, a blocking HTTP fetch of the remote config parsed by Gson
 * into ConfigInfo, the status bar height, and dp-to-pixel conversion. The config address comes
 * from the CONFIG_URL system property, falling back to a built-in default, so tests can point the
 * fetch elsewhere without changing code.
 */
package com.master.languagemidu.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.master.languagemidu.model.ConfigInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {
    /**
     * The setting that points the config fetch at a server; by default the config server stand-in
     * on this machine.
     */
    public static final String CONFIG_URL = "config.url";
    private static final String DEFAULT_CONFIG_URL = "http://localhost:8765/config.json";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no network, hence the null check.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * GETs the config document and parses it; throws when the server does not answer.
     */
    public static ConfigInfo fetchConfig() throws IOException {
        // Blocking network I/O, which Android forbids on the main thread; getInputStream throws
        // IOException on an unreachable server or an HTTP error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(CONFIG_URL, DEFAULT_CONFIG_URL)).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            // Fields missing from the JSON keep their defaults, null for the strings and 0 for
            // appVersion.
            return new Gson().fromJson(reader, ConfigInfo.class);
        } finally {
            // The reader is closed before this finally block runs, then the connection is
            // released.
            connection.disconnect();
        }
    }

    public static int statusBarHeight(Context context) {
        // Looks up the platform dimen by name; id 0 means not found, which gives 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 1.5 gives 24 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
