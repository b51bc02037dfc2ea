package com.melbenex.mobi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinKeyboardView;
import com.melbenex.mobi.R;
import com.melbenex.mobi.core.TextInputProvider;
import com.melrizo.textinput.CoordPair;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Typing with the keyboard (LatinIME in :keyboard) into an editor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TypingTest {

    private Application app;
    private LatinIME ime;
    private View inputView;
    private EditText editor;

    /** The keyboard created and its input view started on an editor, as the system does it. */
    private void openKeyboardOnAnEditor(int inputType) throws Exception {
        app = KeyboardProcess.start(true);
        assertTrue(KeyboardProcess.awaitValidated(TextInputProvider.getInstance(), Language.ENGLISH));
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        // the system binds the keyboard: its window gets a token, the input view shows in it
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        ime.setInputView(inputView);
        ime.getWindow().show();
        shadowOf(Looper.getMainLooper()).idle();
        editor = new EditText(app);
        editor.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ime.onStartInputView(info, false);
    }

    @Test
    public void typedLettersShowCompletionsAndAPickedOneReplacesTheWord() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        for (char key : "hel".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        assertEquals("hel", editor.getText().toString());
        View candidates = inputView.findViewById(R.id.input_candidates);
        assertEquals(View.VISIBLE, candidates.getVisibility());
        Button picked = null;
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.btnCandidate1, R.id.btnCandidate2, R.id.btnCandidate3}) {
            Button button = candidates.findViewById(id);
            shown.add(button.getText().toString());
            picked = button.getText().toString().equals("hello") ? button : picked;
        }
        assertTrue(shown.toString(), picked != null);
        picked.performClick();
        assertEquals("hello ", editor.getText().toString());
    }

    @Test
    public void aMistypedWordIsCorrectedAtTheSpaceAndAStopGoesBeforeTheAutoSpace() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        for (char key : "teh wor".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        assertEquals("the wor", editor.getText().toString());
        ime.pickSuggestion("word");
        ime.onKey('.', new int[] {'.'});
        assertEquals("the word. ", editor.getText().toString());
    }

    @Test
    public void aSwipeOverTheLettersComposesTheWordItDraws() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT);
        TextInputAPI api = TextInputProvider.getInstance();
        for (int i = 0; i < 200 && api.getSwipeState(false) != TextInputAPI.SwipeLayoutState.AVAILABLE; i++) {
            Thread.sleep(50);
        }
        // the next editor: the keyboard's swipe handler takes the engine's state as the input starts
        ime.onStartInputView(ime.getCurrentInputEditorInfo(), true);
        CoordPair[] keys = ime.getKeyboardSwitcher().getLetters().getLetterCentres();
        LatinKeyboardView keyboard = ime.getKeyboardView();
        CoordPair h = keys['h' - 'a'];
        long down = SystemClock.uptimeMillis();
        keyboard.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, h.getX(), h.getY(), 0));
        MotionEvent move = null;
        CoordPair from = h;
        long time = down;
        for (char letter : "elo".toCharArray()) {
            CoordPair to = keys[letter - 'a'];
            for (int step = 1; step <= 8; step++) {
                float x = from.getX() + (to.getX() - from.getX()) * step / 8f;
                float y = from.getY() + (to.getY() - from.getY()) * step / 8f;
                time += 10;
                if (move == null) {
                    move = MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x, y, 0);
                } else {
                    move.addBatch(time, x, y, 1f, 1f, 0);
                }
            }
            from = to;
        }
        move.addBatch(time + 10, from.getX(), from.getY(), 1f, 1f, 0);
        keyboard.onTouchEvent(move);
        keyboard.onTouchEvent(MotionEvent.obtain(down, time + 20, MotionEvent.ACTION_UP, from.getX(), from.getY(), 0));
        assertEquals("hello", editor.getText().toString());
    }

    @Test
    public void inAPasswordFieldLettersGoStraightInWithoutCompletions() throws Exception {
        openKeyboardOnAnEditor(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        for (char key : "hel".toCharArray()) {
            ime.onKey(key, new int[] {key});
        }
        assertEquals("hel", editor.getText().toString());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editor.getText()));
        assertEquals(View.GONE, inputView.findViewById(R.id.input_candidates).getVisibility());
    }
}
