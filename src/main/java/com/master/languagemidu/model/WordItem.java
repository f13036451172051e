package com.master.languagemidu.model;

/**
 * One word or phrase: its native text, transliteration and English, and the name its recording is
 * stored under. Favourites are stored as a JSON list of these.
 */
public class WordItem {
    /**
     * Gson reads and writes these fields by name, so renaming one breaks stored favourites.
     */
    private String nativeText;
    private String transliteration;
    private String english;
    private String audio;

    public WordItem(String nativeText, String transliteration, String english, String audio) {
        this.nativeText = nativeText;
        this.transliteration = transliteration;
        this.english = english;
        this.audio = audio;
    }

    public String getNativeText() {
        return nativeText;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public String getEnglish() {
        return english;
    }

    public String getAudio() {
        return audio;
    }

    /**
     * The "native~transliteration~english" form that RecordActivity splits.
     */
    public String getWords() {
        // ("नमस्ते", "namaste", "Hello") gives "नमस्ते~namaste~Hello"; an empty transliteration
        // gives "OK~~OK".
        return nativeText + "~" + transliteration + "~" + english;
    }
}
