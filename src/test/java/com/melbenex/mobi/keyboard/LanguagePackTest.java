/*
 * Exercises the engine from TextInputProvider on the English pack in the languages folder. After
 * KeyboardProcess.start, one test waits for validation and then asks for completions. Another
 * alters the pack's files and revalidates through the validate helper. The third starts without a
 * pack, stores the backend's language list and activates English so the pack is fetched. validate
 * clears the engine's earlier result and returns the callback's verdict through a one-slot queue.
 */
package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.melbenex.mobi.utils.request.language.LanguagesRequest;
import com.melrizo.textinput.Completions;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The text-input engine with the shipped English pack, through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LanguagePackTest {

    @Test
    public void theShippedEnglishPackIsValidatedAndItsWordsComplete() throws Exception {
        KeyboardProcess.start(true);
        TextInputAPI api = TextInputProvider.getInstance();
        assertTrue(KeyboardProcess.awaitValidated(api, Language.ENGLISH));
        // Validation alone is not enough: this call also makes sure the model is loaded and has
        // predictions before completions are asked for.
        assertTrue(api.makeSureModelIsLoadedAndHasPredictions(Language.ENGLISH));
        Completions completions = api.NextKeyboardState("hel", TextInputAPI.UserAction.KEY_PRESS, "");
        assertTrue(completions.toString(), completions.contains("hello"));
    }

    @Test
    public void aPackWithAChangedFileOrNoChecksumsIsRefused() throws Exception {
        Application app = KeyboardProcess.start(true);
        TextInputAPI api = TextInputProvider.getInstance();
        assertTrue(KeyboardProcess.awaitValidated(api, Language.ENGLISH));
        // The pack is a folder under the languages folder named after the language's name.
        File pack = new File(SystemUtils2.getLangDir(app), Language.ENGLISH.name);
        // The writer appends, so one tab-separated line is added to words.txt and the file's other
        // lines stay as they were.
        try (FileWriter words = new FileWriter(new File(pack, "words.txt"), true)) {
            words.write("zzyzx\t1\n");
        }
        // The changed words file no longer matches the pack's checksums, so this validation must
        // fail.
        assertFalse(validate(api, Language.ENGLISH));
        // delete returns true only if the checksums file existed and was removed; without it
        // validation must fail as well.
        assertTrue(new File(pack, "checksums").delete());
        assertFalse(validate(api, Language.ENGLISH));
    }

    @Test
    public void aLanguageWhosePackIsMissingIsDownloadedFromTheBackendAndValidated() throws Exception {
        // false: no pack is unzipped and no language row is inserted, so English can only come
        // from the backend.
        Application app = KeyboardProcess.start(false);
        TextInputAPI api = TextInputProvider.getInstance();
        // the languages the backend offers, as the install process stores them
        new LanguagesRequest(TextInputAPI.getLanguagePackFormat(), app.getPackageName()).send();
        StartApp.settle();
        // Activating "en" starts the fetch and validation of the missing pack.
        LanguageUtils.activateLanguage("en");
        assertTrue(KeyboardProcess.awaitValidated(api, Language.ENGLISH));
        // The fetched pack's words file now lies on disk under the language's folder.
        assertTrue(new File(SystemUtils2.getLangDir(app), Language.ENGLISH.name + "/words.txt").isFile());
    }

    /** A new validation of the language's pack, as the language screen asks for one. */
    private static boolean validate(TextInputAPI api, Language language) throws InterruptedException {
        BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
        // The earlier result is invalidated first, so the callback reports a new check of the
        // files on disk.
        api.invalidateLanguagePack(language);
        // The callback can run on another thread; the queue of capacity 1 carries its second
        // argument, the verdict, back to the test.
        api.validateLanguagePack(language, (validated, valid) -> result.add(valid));
        // poll returns null if no verdict arrives within 10 s, and the assertion turns that into a
        // clear failure before the value is unboxed.
        Boolean valid = result.poll(10, TimeUnit.SECONDS);
        assertNotNull("validation finished", valid);
        return valid;
    }
}
