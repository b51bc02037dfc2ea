/*
 * Types into an EditText through LatinIME on the English pack, sending keys with onKey, picking
 * suggestions, or sending touch swipes to the keyboard view. openKeyboardOnAnEditor fills the
 * shared fields. It starts the process unless a test did so already, waits for English to be
 * validated, and opens the keyboard on a new editor of the given input type. The tests then check
 * the editor's text, the candidate strip and, for marketing trigger words, the user-model file
 * written when input finishes.
 */
package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.Button;
import android.widget.EditText;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinKeyboardView;
import com.melbenex.mobi.R;
import com.melbenex.mobi.classes.MarketingModel.MarketingModel;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.utils.usermodel.UserModelUploader;
import com.melrizo.textinput.CoordPair;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Typing with the keyboard (LatinIME in :keyboard) into an editor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TypingTest {

    /**
     * Null until the first open; a test that must store data before the keyboard opens starts the
     * process and sets this itself.
     */
    private Application app;
    private LatinIME ime;
    private View inputView;
    private EditText editor;

    /** The keyboard created (in :keyboard, unless started already) and its input view started on an editor, as the system does it. */
    private void openKeyboardOnAnEditor(int inputType) throws Exception {
        if (app == null) {
            app = KeyboardProcess.start(true);
        }
        // Checked on every open, because the pack is validated asynchronously after the process
        // starts.
        assertTrue(KeyboardProcess.awaitValidated(TextInputProvider.getInstance(), Language.ENGLISH));
        editor = new EditText(app);
        editor.setInputType(inputType);
        ime = StartApp.openKeyboard(editor);
        // The root view holds the candidate strip as well as the keys, so candidate lookups go
        // through it.
        inputView = ime.getKeyboardView().getRootView();
    }

    @Test
    public void typedLettersShowCompletionsAndAPickedOneReplacesTheWord() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        for (char key : "hel".toCharArray()) {
            // The codes array holds only the key's own character.
            ime.onKey(key, new int[] {key});
        }
        // The letters are in the editor even while "hel" is still being composed.
        assertEquals("hel", editor.getText().toString());
        View candidates = inputView.findViewById(R.id.input_candidates);
        assertEquals(View.VISIBLE, candidates.getVisibility());
        Button picked = null;
        List<String> shown = new ArrayList<>();
        // Only the three candidate buttons are read; "hello" may be on any of them.
        for (int id : new int[] {R.id.btnCandidate1, R.id.btnCandidate2, R.id.btnCandidate3}) {
            Button button = candidates.findViewById(id);
            shown.add(button.getText().toString());
            // A button is kept only when its text is exactly "hello"; otherwise the earlier pick
            // stays.
            picked = button.getText().toString().equals("hello") ? button : picked;
        }
        assertTrue(shown.toString(), picked != null);
        picked.performClick();
        // Picking replaces the composed "hel" with "hello" and appends a space.
        assertEquals("hello ", editor.getText().toString());
    }

    @Test
    public void aMistypedWordIsCorrectedAtTheSpaceAndAStopGoesBeforeTheAutoSpace() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        // The space after "teh" is what triggers the correction.
        for (char key : "teh wor".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        // "teh" became "the" at the space, while "wor" is still being composed.
        assertEquals("the wor", editor.getText().toString());
        ime.pickSuggestion("word");
        // The picked word is followed by an automatic space; the stop goes before that space,
        // giving "the word. " rather than "the word .".
        ime.onKey('.', new int[] {'.'});
        assertEquals("the word. ", editor.getText().toString());
    }

    @Test
    public void swipesOverTheLettersComposeTheWordsTheyDraw() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        TextInputAPI api = TextInputProvider.getInstance();
        // The swipe layout becomes available asynchronously; after 10 s the test goes on anyway,
        // and the text assertion fails instead.
        for (int i = 0; i < 200 && api.getSwipeState(false) != TextInputAPI.SwipeLayoutState.AVAILABLE; i++) {
            Thread.sleep(50);
        }
        // Idling runs any main-looper work posted while the test was waiting.
        shadowOf(Looper.getMainLooper()).idle();
        // One word is sent as single-sample events and one as batched events, so both input paths
        // are covered; the expected "good time" also needs a space between the swiped words.
        swipe("good", false);
        swipe("time", true);
        assertEquals("good time", editor.getText().toString());
    }

    /** A swipe over the letters' keys: each move event one sample, or each move a batch of samples. */
    private void swipe(String letters, boolean batched) {
        // Centres are indexed by letter minus 'a', so letters must be lowercase a to z.
        CoordPair[] keys = ime.getKeyboardSwitcher().getLetters().getLetterCentres();
        LatinKeyboardView keyboard = ime.getKeyboardView();
        CoordPair from = keys[letters.charAt(0) - 'a'];
        // Every event shares this down time, which ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        long time = down;
        keyboard.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getX(), from.getY(), 0));
        for (char letter : letters.substring(1).toCharArray()) {
            CoordPair to = keys[letter - 'a'];
            MotionEvent move = null;
            // Eight samples per segment, each step/8 of the way, so step 4 is the midpoint and
            // step 8 lands on the next key's centre.
            for (int step = 1; step <= 8; step++) {
                float x = from.getX() + (to.getX() - from.getX()) * step / 8f;
                float y = from.getY() + (to.getY() - from.getY()) * step / 8f;
                // Samples are 10 ms apart, so "good" spans 3 × 8 × 10 = 240 ms before the up event
                // at 10 ms more.
                time += 10;
                // Batched: each segment's first sample creates the event and later ones are added
                // with addBatch at pressure 1 and size 1, so the last sample is the event's
                // current position and the earlier ones are its history.
                if (move == null || !batched) {
                    move = MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0);
                } else {
                    move.addBatch(time, x, y, 1f, 1f, 0);
                }
                // A batched event is sent once, after its eighth sample; an unbatched one is sent
                // at every step.
                if (!batched || step == 8) {
                    keyboard.onTouchEvent(move);
                }
            }
            // The next segment starts at the key just reached.
            from = to;
        }
        // The up event at the last key's centre ends the swipe.
        keyboard.onTouchEvent(MotionEvent.obtain(down, time + 10, MotionEvent.ACTION_UP, from.getX(), from.getY(), 0));
    }

    @Test
    public void aFetchedTriggerWordTypedOnTheKeyboardGoesIntoTheMarketingModelAndOtherWordsDoNot() throws Exception {
        // Started here so the marketing words can be stored first; openKeyboardOnAnEditor then
        // sees app set and does not start again.
        app = KeyboardProcess.start(true);
        // the words as the marketing model fetch stores them
        AdNewsDatabase.getInstance().insertMarketingModel(new MarketingModel("en", "tickets,kit,season", "20240501"));
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        // The trailing space completes the last word too; zzqx is a word that is not a trigger.
        for (char key : "zzqx tickets zzqx ".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        // The file below is read only after the input view has finished.
        ime.onFinishInputView(true);

        String marketing = Files.readString(Path.of(UserModelUploader.getUserModelDir(), "English.mm"));
        // matches needs the whole file to be one line of "tickets", a tab, digits and a newline,
        // so any line for another word fails.
        assertTrue(marketing, marketing.matches("tickets\\t\\d+\\n"));
    }

    @Test
    public void inAPasswordFieldLettersGoStraightInWithoutCompletions() throws Exception {
        // The password variation changes how the keyboard treats typed letters.
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        for (char key : "hel".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        assertEquals("hel", editor.getText().toString());
        // -1 means the editor holds no composing span, so the letters were committed straight
        // away.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editor.getText()));
        // GONE means the candidate strip takes no space at all, not just that it is hidden.
        assertEquals(View.GONE, inputView.findViewById(R.id.input_candidates).getVisibility());
    }
}
