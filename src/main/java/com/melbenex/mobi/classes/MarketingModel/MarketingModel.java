/*
 * Holds one language's marketing model as the database reads or writes it: the language id, the
 * raw comma-separated words (split by MarketingModelActionUtils.splitActions), and the server's
 * date text, which MarketingModelTriggerWordsLoader compares as text to decide whether a download
 * is needed. All fields are final.
 */
package com.melbenex.mobi.classes.MarketingModel;

/**
 * The trigger words of one language's marketing model, as one comma-separated text, with the date
 * (version) the server gave them. Stored as one row per language in marketing_model_words.
 */
public class MarketingModel {

    private final String languageId;
    private final String words;
    private final String date;

    public MarketingModel(String languageId, String words, String date) {
        this.languageId = languageId;
        this.words = words;
        this.date = date;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getWords() {
        return words;
    }

    public String getDate() {
        return date;
    }
}
