/*
 * Post-download stage that asks the text input engine to validate the language pack named by the
 * task key, and tells the keyboard once the pack validates and its model loads with predictions.
 */
package com.melbenex.mobi.process;

import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.core.TextInputProvider;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;

/**
 * Validates a downloaded language pack
 */
public class LanguagePackValidator extends ProcessStage {

    /**
     * Create the validator for lang packs
     */
    public LanguagePackValidator(int level, LogSink messageSink) {
        // The language downloader builds this stage with level 2 and no message sink, chained
        // after the unpack stage.
        super(level, messageSink);
    }

    /**
     * Validates the language pack and loads it into the keyboard
     */
    @Override
    public void process(final DownloadManager.DownloadTask task) {
        Language language;
        final TextInputAPI textInput;
        textInput = TextInputProvider.getInstance();
        // With no text input engine the stage does nothing, and the task state is left as it was.
        if (textInput != null) {
            language = Language.fromString(task.getKey());
            // The outcome is handled only inside this listener, and process itself reports nothing
            // about it.
            textInput.validateLanguagePack(language, new TextInputAPI.ValidationResultListener() {
                
                @Override
                public void validationFinished(Language language, boolean success) {
                    // The model check runs only after a successful validation, because the &&
                    // operator stops at a false first operand.
                    if (success && textInput.makeSureModelIsLoadedAndHasPredictions(language)) {
                        LatinIME latinIME = LatinIME.getInstance();
                        // A null instance skips the notification, so nothing else learns of the
                        // loaded language.
                        if (latinIME != null) {
                            latinIME.onLanguageLoaded(language);
                        }    
                    }
                }
            });
        }
    }

}
