/*
 * Reads and writes app settings in the device's default SharedPreferences, with every key built as
 * a fixed prefix, a colon and a setting name. Each getter returns a fixed default when its key was
 * never written. Each setter puts one value through a shared editor and commits it before
 * returning.
 */
package com.master.languagemidu.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Every key depends on this prefix, so changing it would leave values saved under the old keys
     * unread.
     */
    private static final String PKG_NAME = "language.master.hindi";

    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The single editor is reused by all setters; commit() writes synchronously on the calling
        // thread.
        editor = prefs.edit();
    }

    public String getShowBanner() {
        // Stored as a string, defaulting to "1" when unset.
        return prefs.getString(PKG_NAME + ":showbanner", "1");
    }

    public boolean getConsent() {
        return prefs.getBoolean(PKG_NAME + ":consent", false);
    }

    public String getFavorite() {
        // Returns null until setFavorite has stored a value, so callers must handle null.
        return prefs.getString(PKG_NAME + ":favorite", null);
    }

    public String getLang() {
        return prefs.getString(PKG_NAME + ":lang", null);
    }

    public int getLangIndex() {
        // Falls back to 13 when no index has been saved.
        return prefs.getInt(PKG_NAME + ":langindex", 13);
    }

    public boolean getAutoPlayAudio() {
        return prefs.getBoolean(PKG_NAME + ":auto_play_audio", true);
    }

    public boolean getShowConsent() {
        return prefs.getBoolean(PKG_NAME + ":showconsent", true);
    }

    public void setAppVersion(int appversion) {
        editor.putInt(PKG_NAME + ":appversion", appversion);
        editor.commit();
    }

    public void setShowBanner(String showbanner) {
        editor.putString(PKG_NAME + ":showbanner", showbanner);
        editor.commit();
    }

    public void setConsent(boolean consent) {
        editor.putBoolean(PKG_NAME + ":consent", consent);
        editor.commit();
    }

    public void setFavorite(String favorite) {
        editor.putString(PKG_NAME + ":favorite", favorite);
        editor.commit();
    }

    public void setLang(String lang) {
        editor.putString(PKG_NAME + ":lang", lang);
        editor.commit();
    }

    public void setLangIndex(int langindex) {
        editor.putInt(PKG_NAME + ":langindex", langindex);
        editor.commit();
    }

    public void setAutoPlayAudio(boolean autoplay) {
        editor.putBoolean(PKG_NAME + ":auto_play_audio", autoplay);
        editor.commit();
    }

    public void setShowConsent(boolean showconsent) {
        editor.putBoolean(PKG_NAME + ":showconsent", showconsent);
        editor.commit();
    }

    public void setShowSplash(String showsplash) {
        editor.putString(PKG_NAME + ":showsplash", showsplash);
        editor.commit();
    }
}
