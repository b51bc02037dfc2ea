package com.melbenex.mobi;

import android.content.Context;

/**
 * Holds the keyboard's layouts (letters, symbols and the second symbols page) and puts the one in
 * use on the keyboard view.
 */
public class KeyboardSwitcher {

    private final Context context;
    private LatinKeyboardView keyboardView;
    private KeyboardLayout letters;
    private KeyboardLayout symbols;
    private KeyboardLayout symbolsShifted;
    private KeyboardLayout current;

    public KeyboardSwitcher(Context context) {
        this.context = context;
    }

    public void setKeyboardView(LatinKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    /**
     * Reads the layouts again, rows stretched to rowsHeight px, and shows the letters.
     */
    public void makeKeyboards(int rowsHeight) {
        letters = new KeyboardLayout(context, R.xml.kbd_qwerty, rowsHeight);
        symbols = new KeyboardLayout(context, R.xml.kbd_symbols, rowsHeight);
        symbolsShifted = new KeyboardLayout(context, R.xml.kbd_symbols_shift, rowsHeight);
        show(letters);
    }

    private void show(KeyboardLayout keyboard) {
        current = keyboard;
        if (keyboardView != null && keyboard != null) {
            keyboardView.setKeyboard(keyboard);
        }
    }

    public boolean isAlphabetMode() {
        return current == letters;
    }

    public void setAlphabetMode(boolean alphabet) {
        if (alphabet != isAlphabetMode()) {
            show(alphabet ? letters : symbols);
        }
    }

    /** Letters to symbols and back. */
    public void toggleSymbols() {
        show(isAlphabetMode() ? symbols : letters);
    }

    /** On a symbols page, shift goes to the other symbols page. */
    public void toggleSymbolsShift() {
        show(current == symbols ? symbolsShifted : symbols);
    }

    public KeyboardLayout getLetters() {
        return letters;
    }

    public KeyboardLayout getCurrentKeyboard() {
        return current;
    }
}
