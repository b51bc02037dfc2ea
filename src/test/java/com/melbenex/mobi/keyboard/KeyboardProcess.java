/*
 * Shared setup for the keyboard tests: start brings up the Application as LatinIME's process
 * through AppHost and can lay down the shipped English pack first. awaitValidated polls the engine
 * until a language's pack is validated. Tests call start first and awaitValidated before they use
 * the engine.
 */
package com.melbenex.mobi.keyboard;

import android.app.Application;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;

/**
 * The :keyboard process for the keyboard's tests; with the en pack, the engine is made once the pack
 * is there, as in a process that starts after the install wizard left it.
 */
final class KeyboardProcess {

    private KeyboardProcess() {
    }

    /** The Application in :keyboard; with installPack, the en pack as the install wizard leaves it. */
    static Application start(boolean installPack) throws Exception {
        // The Application is started as the process that hosts LatinIME.
        Application app = AppHost.start(LatinIME.class.getName());
        if (installPack) {
            // ActInstallManager's accept: the shipped pack unzipped into the languages folder
            // and, when no language is known yet, the default language's row
            SystemUtils2.unzipToDirectory(SystemUtils2.getLangDir(app), app.getAssets().open("langpacks/en.pkg"));
            // The default row is inserted only when getLanguageIds returns null, so a database
            // that already lists languages keeps its own rows.
            if (AdNewsDatabase.getInstance().getLanguageIds() == null) {
                AdNewsDatabase.getInstance().insertLanguage("en", 21, Language.ENGLISH.name, Language.ENGLISH.name, -1, -1, "");
            }
            // This runs after both the pack and the row are in place, so whatever it renews sees
            // them.
            AppHost.renewAfterStart();
        }
        return app;
    }

    /** Waits (at most 10 s) for the engine's validation of the language's pack to succeed. */
    static boolean awaitValidated(TextInputAPI api, Language language) throws InterruptedException {
        // 200 tries of 50 ms give the 10 s bound; the return re-reads the state, so a timeout
        // yields false rather than an exception.
        for (int i = 0; i < 200 && !api.isLanguageValidated(language); i++) {
            Thread.sleep(50);
        }
        return api.isLanguageValidated(language);
    }
}
