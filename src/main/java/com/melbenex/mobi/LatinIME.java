package com.melbenex.mobi;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.KeyboardAction;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.gesture.GestureTrailsView;
import com.melbenex.mobi.gesture.SwipeHandler;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferenceManager;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.language.LanguageUtils;
import com.melbenex.mobi.views.KeyboardMenuView;
import com.melbenex.mobi.views.KeyboardViewBrand;
import com.melbenex.mobi.views.ViewCandidatesNew;
import com.melbenex.mobi.views.YahooSearchKeyboardLayout;
import com.melrizo.textinput.Completions;
import com.melrizo.textinput.CoordPair;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;

/**
 * The keyboard (an input method, in the :keyboard process). Its input view is the Yahoo search
 * bar, the brand strip, the candidates and the keys with the gesture trails and the keyboard
 * menu over them. The word being typed is composed in the editor and goes to the text-input
 * engine; its completions show in the candidates.
 */
public class LatinIME extends InputMethodService implements Animation.AnimationListener,
        KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "LatinIME";
    private static final String SENTENCE_PUNCTUATION = ".,;:!?";
    private static final int DOUBLE_TAP_MS = 300;

    private static LatinIME instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private KeyboardSwitcher keyboardSwitcher;
    private LatinKeyboardView keyboardView;
    private ViewCandidatesNew candidatesView;
    private KeyboardViewBrand brandView;
    private KeyboardMenuView menuView;
    private FrameLayout keyboardContainer;
    private YahooSearchKeyboardLayout searchBar;
    private TutorialBubbles tutorial;
    private EventManager analytics;

    private final StringBuilder composing = new StringBuilder();
    private Completions completions;
    private boolean predictionOn;
    private boolean autoCap;
    private boolean autoSpace;
    private boolean capsLock;
    private long lastShiftTime;
    private boolean justAddedAutoSpace;
    private boolean layoutSent;
    private int rowsHeight;

    public static LatinIME getInstance() {
        return instance;
    }

    /** Whether the language is one of the selected input languages. */
    public static boolean isLanguageEnabled(String languageCode) {
        return KeyboardSettings.getInstance().getLanguageCodes().contains(Language.fromString(languageCode).code);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        keyboardSwitcher = new KeyboardSwitcher(this);
        analytics = EventManager.getInstance(this);
        TrayPreferences.INSTANCE.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        TrayPreferences.INSTANCE.unregisterOnSharedPreferenceChangeListener(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.input_view, null);
        searchBar = (YahooSearchKeyboardLayout) root.findViewById(R.id.input_search_bar);

        brandView = new KeyboardViewBrand(this);
        ((ViewGroup) root.findViewById(R.id.input_brand)).addView(brandView);

        candidatesView = (ViewCandidatesNew) root.findViewById(R.id.input_candidates);
        candidatesView.setService(this);

        keyboardContainer = (FrameLayout) root.findViewById(R.id.input_keyboard_container);
        KeyboardSettings.getInstance().setKeyboardContainer(keyboardContainer);
        keyboardView = (LatinKeyboardView) root.findViewById(R.id.input_keyboard_view);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setIme(this);

        GestureTrailsView trailsView = new GestureTrailsView(this);
        keyboardContainer.addView(trailsView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keyboardView.setTrailsView(trailsView);

        // the menu is one instance for the process; it moves to the new container
        menuView = KeyboardMenuView.getInstance(getApplicationContext(), this);
        if (menuView.getParent() != null) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        keyboardContainer.addView(menuView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuView.setKeyboardMenuOpen(false);
        menuView.setVisibility(View.GONE);

        keyboardSwitcher.setKeyboardView(keyboardView);
        reloadKeyboards();
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        if (keyboardView == null) {
            return;
        }
        TrayPreferences prefs = TrayPreferences.INSTANCE;
        autoCap = prefs.getBoolean("check_box_key_behavior_auto_cap", PrefDefaults.autoCapitalization);
        autoSpace = prefs.getBoolean("check_box_key_behavior_auto_spacing", PrefDefaults.autoSpace);
        boolean showSuggestions = prefs.getBoolean("show_suggestions", PrefDefaults.suggestionsEnabled);

        if (rowsHeight != computeRowsHeight()) {
            reloadKeyboards();
        }

        int inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        boolean textField = inputClass == InputType.TYPE_CLASS_TEXT;
        keyboardSwitcher.setAlphabetMode(textField || inputClass == 0);
        predictionOn = showSuggestions && textField
                && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && variation != InputType.TYPE_TEXT_VARIATION_URI
                && (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
        candidatesView.setVisibility(predictionOn ? View.VISIBLE : View.GONE);

        composing.setLength(0);
        completions = null;
        capsLock = false;
        justAddedAutoSpace = false;
        candidatesView.setSuggestions(null, false);
        if (menuView.isKeyboardMenuOpen()) {
            setMenuOpen(false);
        }

        boolean searchBarOn = prefs.getBoolean("config_should_enable_yahoo", false)
                && prefs.getBoolean("switch_preference_enable_search_bar", false);
        searchBar.setVisibility(searchBarOn ? View.VISIBLE : View.GONE);

        TextInputAPI api = TextInputProvider.getInstance();
        applyEngineSettings(api);
        String before = textBeforeCursor(1000);
        api.onViewStart(before, before.length() == 0);
        sendSwipeLayout();
        keyboardView.getSwipeHandler().setSwipeEnabled(predictionOn
                && prefs.getBoolean("enableSwipeInput", PrefDefaults.swipeInputEnabled));

        updateShiftKeyState(attribute);

        if (!restarting && analytics != null) {
            analytics.trackEvent(EventCategory.GA_CAT_KEYBOARD, KeyboardAction.GA_ACT_KEYBOARD_OPEN,
                    KeyboardAnalytics.buildEventJson("package", String.valueOf(attribute.packageName)),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_KEYBOARD_KEYBOARD_OPEN));
        }

        if (!prefs.getBoolean("keyboard_tutorial_done", false) && tutorial == null) {
            keyboardView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tutorial == null && keyboardView.getWidth() > 0 && keyboardView.isShown()) {
                        tutorial = new TutorialBubbles(LatinIME.this, keyboardView);
                        tutorial.start();
                    }
                }
            }, 500);
        }
    }

    private void applyEngineSettings(TextInputAPI api) {
        TrayPreferences prefs = TrayPreferences.INSTANCE;
        Language language = Language.fromString(prefs.getString("input_language", "en"));
        api.SwitchLanguage(language);
        // the fetched marketing words of this language: the engine records those the user types
        api.setTriggerWords(language, AdNewsDatabase.getInstance().getMarketingModelWords(language.code).toArray(new String[0]));
        api.SetAutoCorrect(prefs.getBoolean("check_box_key_behavior_auto_correction", PrefDefaults.autoCorrection));
        api.SetAutoCompleteOff(!prefs.getBoolean("check_box_key_behavior_auto_completion_partial_word", PrefDefaults.autoCompletion));
        api.SetAutoCapitalization(autoCap);
        api.SetAutoSpacing(autoSpace);
        api.SetAutoPunctuation(prefs.getBoolean("check_box_key_behavior_auto_punctuation", PrefDefaults.autoPunctuation));
        api.SetNextWordPrediction(prefs.getBoolean("enableCompletionPrediction", true));
        api.SetInformalMode(prefs.getBoolean("allow_sms_abbreviations", PrefDefaults.smsAbbreviationsAllowed));
        api.BlockOffensiveWords(prefs.getBoolean("block_offensive_words", PrefDefaults.blockOffensiveWords));
    }

    /** Gives the engine the letter keys' centres once per keyboard build, for swipes. */
    private void sendSwipeLayout() {
        KeyboardLayout letters = keyboardSwitcher.getLetters();
        CoordPair[] centres = letters != null ? letters.getLetterCentres() : null;
        if (layoutSent || centres == null) {
            return;
        }
        layoutSent = true;
        TextInputAPI.SwipeBuilderListener listener = new TextInputAPI.SwipeBuilderListener() {
            @Override
            public void swipeLoadFinished(Language lang, boolean primary, boolean success, String errorMsg) {
                Log.d(TAG, "swipe layout " + lang + " primary=" + primary + " ok=" + success + " " + errorMsg);
                // the swipe handler takes the state now that the layout is loaded
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (keyboardView != null) {
                            keyboardView.getSwipeHandler().updateModelState();
                        }
                    }
                });
            }
        };
        TextInputAPI api = TextInputProvider.getInstance();
        api.SetKeyboardLayout(centres, true, listener);
        api.SetKeyboardLayout(centres, false, listener);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        InputConnection ic = getCurrentInputConnection();
        if (ic != null && composing.length() > 0) {
            ic.finishComposingText();
        }
        composing.setLength(0);
        if (tutorial != null) {
            tutorial.cancel();
            tutorial = null;
        }
        TextInputProvider.getInstance().FlushUserModel();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // the cursor left the word being composed: that word stays as it is
        if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composing.setLength(0);
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            updateSuggestions(TextInputAPI.UserAction.MOVEMENT);
        }
    }

    /**
     * A setting changed (on the settings screen, or by the remote configuration): one that the
     * built keyboard depends on (height, suggestions, layouts) rebuilds the input view at once.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        if (!TrayPreferenceManager.ResetScope.NEED_RELOAD.isInScope(key)
                && !TrayPreferenceManager.ResetScope.RESET_KEYBOARDS.isInScope(key)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView == null) {
                    return;
                }
                boolean shown = isInputViewShown();
                if (shown) {
                    onFinishInputView(false);
                }
                setInputView(onCreateInputView());
                if (shown) {
                    onStartInputView(getCurrentInputEditorInfo(), true);
                }
            }
        });
    }

    // ------------------------------------------------------------------ keys

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleBackspace();
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                keyboardSwitcher.toggleSymbols();
                if (keyboardSwitcher.isAlphabetMode()) {
                    updateShiftKeyState(getCurrentInputEditorInfo());
                }
                break;
            case '\n':
                handleSeparator(primaryCode);
                break;
            default:
                if (Character.isLetter(primaryCode) || (primaryCode == '\'' && composing.length() > 0)) {
                    handleCharacter(primaryCode);
                } else {
                    handleSeparator(primaryCode);
                }
        }
    }

    private void handleCharacter(int code) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        justAddedAutoSpace = false;
        if (keyboardView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        if (predictionOn) {
            composing.appendCodePoint(code);
            ic.setComposingText(composing, 1);
            updateSuggestions(TextInputAPI.UserAction.KEY_PRESS);
        } else {
            ic.commitText(new String(Character.toChars(code)), 1);
        }
        if (keyboardView.isShifted() && !capsLock) {
            keyboardView.setShifted(false);
        }
    }

    private void handleSeparator(int code) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        if (composing.length() > 0) {
            // the engine's auto-correction or auto-completion replaces the typed word
            String word = composing.toString();
            if (completions != null && completions.getAutoCompMode() == Completions.AutoCompleteMode.REPLACE
                    && completions.getAutoCompStr().length() > 0) {
                word = completions.getAutoCompStr();
            }
            commitWord(ic, word);
        }
        if (justAddedAutoSpace && SENTENCE_PUNCTUATION.indexOf(code) >= 0) {
            // "word ." becomes "word. "
            ic.deleteSurroundingText(1, 0);
            ic.commitText(new String(Character.toChars(code)) + " ", 1);
        } else if (code == '\n' && sendEditorAction()) {
            // the editor's action key (go, send, search...)
        } else {
            ic.commitText(new String(Character.toChars(code)), 1);
        }
        justAddedAutoSpace = false;
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    private boolean sendEditorAction() {
        EditorInfo info = getCurrentInputEditorInfo();
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                || action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        getCurrentInputConnection().performEditorAction(action);
        return true;
    }

    private void handleBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        justAddedAutoSpace = false;
        if (composing.length() > 0) {
            composing.setLength(composing.length() - 1);
            ic.setComposingText(composing, 1);
            updateSuggestions(TextInputAPI.UserAction.BACKSPACE);
        } else {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    private void handleShift() {
        if (!keyboardSwitcher.isAlphabetMode()) {
            keyboardSwitcher.toggleSymbolsShift();
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (capsLock) {
            capsLock = false;
            keyboardView.setShifted(false);
        } else if (keyboardView.isShifted() && now - lastShiftTime < DOUBLE_TAP_MS) {
            capsLock = true;
            keyboardView.setShifted(true);
        } else {
            keyboardView.setShifted(!keyboardView.isShifted());
        }
        lastShiftTime = now;
        sendShiftState();
    }

    /** Shift on at the start of a sentence, when auto-capitalization is on. */
    private void updateShiftKeyState(EditorInfo attr) {
        InputConnection ic = getCurrentInputConnection();
        if (attr == null || ic == null || keyboardView == null || !keyboardSwitcher.isAlphabetMode() || capsLock) {
            return;
        }
        boolean shift = autoCap && attr.inputType != InputType.TYPE_NULL
                && ic.getCursorCapsMode(attr.inputType) != 0;
        keyboardView.setShifted(shift);
        sendShiftState();
    }

    private void sendShiftState() {
        TextInputProvider.getInstance().SetFieldShiftState(capsLock ? TextInputAPI.ShiftState.CAPS_LOCK
                : keyboardView.isShifted() ? TextInputAPI.ShiftState.SHIFT : TextInputAPI.ShiftState.REGULAR);
    }

    // ------------------------------------------------------------------ words and suggestions

    private void updateSuggestions(TextInputAPI.UserAction action) {
        if (!predictionOn || candidatesView == null) {
            return;
        }
        if (composing.length() == 0) {
            completions = null;
            candidatesView.setSuggestions(null, false);
            return;
        }
        completions = TextInputProvider.getInstance().NextKeyboardState(composing.toString(), action, previousWord());
        candidatesView.setSuggestions(completions, false);
    }

    /** Commits the word in place of the composed one and tells the engine it was taken. */
    private void commitWord(InputConnection ic, String word) {
        String previous = previousWord();
        ic.commitText(word, 1);
        TextInputProvider.getInstance().NextKeyboardState(word, TextInputAPI.UserAction.WORD_SELECTION, previous);
        composing.setLength(0);
        completions = null;
        candidatesView.setSuggestions(null, false);
    }

    /**
     * A candidate was tapped: it replaces the word being typed (or the last swiped one), with a
     * space after it when auto-spacing is on.
     */
    public void pickSuggestion(CharSequence suggestion) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || suggestion == null || suggestion.length() == 0) {
            return;
        }
        ic.beginBatchEdit();
        commitWord(ic, suggestion.toString());
        if (autoSpace) {
            ic.commitText(" ", 1);
            justAddedAutoSpace = true;
        }
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    /**
     * A swipe ended: its best word is composed (a candidate tap replaces it), the others show as
     * candidates; the status toast tells why when swiping can't be used yet.
     */
    void onSwipeDone(SwipeHandler handler) {
        if (handler.updateModelState() != SwipeHandler.ModelState.SWIPE_LAYOUT_STATE_AVAILABLE) {
            handler.showStatusToast();
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        Completions result = TextInputProvider.getInstance().Swipe(previousWord(),
                handler.getSwipeHandler().getPath(), SystemUtils2.isLandscape());
        if (result.isEmpty()) {
            return;
        }
        ic.beginBatchEdit();
        if (composing.length() > 0) {
            commitWord(ic, composing.toString());
            ic.commitText(" ", 1);
        } else {
            String before = textBeforeCursor(1);
            if (before.length() > 0 && Character.isLetterOrDigit(before.charAt(0))) {
                ic.commitText(" ", 1);
            }
        }
        String word = result.getAutoCompStr().length() > 0 ? result.getAutoCompStr() : result.get(0);
        if (keyboardView.isShifted() && word.length() > 0) {
            word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
        }
        composing.append(word);
        ic.setComposingText(composing, 1);
        ic.endBatchEdit();
        completions = result;
        candidatesView.setSuggestions(result, false);
        if (keyboardView.isShifted() && !capsLock) {
            keyboardView.setShifted(false);
        }
    }

    private String textBeforeCursor(int length) {
        InputConnection ic = getCurrentInputConnection();
        CharSequence text = ic != null ? ic.getTextBeforeCursor(length, 0) : null;
        return text != null ? text.toString() : "";
    }

    /** The word before the one being composed, the engine's context. */
    private String previousWord() {
        String before = textBeforeCursor(64);
        if (composing.length() > 0 && before.endsWith(composing.toString())) {
            before = before.substring(0, before.length() - composing.length());
        }
        String[] words = before.trim().split("[^\\p{L}']+");
        return words.length > 0 ? words[words.length - 1] : "";
    }

    // ------------------------------------------------------------------ languages

    public KeyboardSettings getLanguageSettings() {
        return KeyboardSettings.getInstance();
    }

    public Language getCurrentLanguagePack() {
        return TextInputProvider.getInstance().getCurrentLanguage();
    }

    /**
     * A language pack was validated and its model loaded (called from the validation thread).
     */
    public void onLanguageLoaded(final Language language) {
        LanguageUtils.sLanguageLoaded = true;
        LanguageUtils.sModelReady = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardView != null && language == getCurrentLanguagePack()) {
                    layoutSent = false;
                    sendSwipeLayout();
                    updateSuggestions(TextInputAPI.UserAction.KEY_PRESS);
                }
            }
        });
    }

    // ------------------------------------------------------------------ keyboard, theme, menu

    public KeyboardSwitcher getKeyboardSwitcher() {
        return keyboardSwitcher;
    }

    public LatinKeyboardView getKeyboardView() {
        return keyboardView;
    }

    /** Height of the rows, from the height setting: a percentage of the screen's height. */
    private int computeRowsHeight() {
        int percent = SystemUtils2.isLandscape() ? TrayPreferenceManager.getLandscapeSettingsHeight()
                : TrayPreferenceManager.getPortraitSettingsHeight();
        return getResources().getDisplayMetrics().heightPixels * percent / 100;
    }

    /** Builds the key layouts again (height setting, theme) and puts them on the keyboard view. */
    public void reloadKeyboards() {
        rowsHeight = computeRowsHeight();
        keyboardSwitcher.makeKeyboards(rowsHeight);
        layoutSent = false;
    }

    /**
     * Height of the keyboard, px: the keyboard view with its padding, or only its rows.
     */
    public int getKeyboardHeight(boolean withPadding) {
        if (keyboardView == null) {
            return rowsHeight;
        }
        int padding = keyboardView.getPaddingTop() + keyboardView.getPaddingBottom();
        return withPadding ? rowsHeight + padding : rowsHeight;
    }

    public void applyThemeCandidateSwitchThemes() {
        if (candidatesView != null) {
            candidatesView.applyTheme();
        }
        if (searchBar != null) {
            searchBar.applyBackground();
        }
    }

    /** The brand strip's menu button: the keyboard menu, with the store, opens or closes. */
    public void showStore() {
        toggleMenu();
    }

    public void toggleMenu() {
        if (menuView != null) {
            setMenuOpen(!menuView.isKeyboardMenuOpen());
        }
    }

    /** Slides the keyboard menu open (over the keys) or closed (off to the left). */
    public void setMenuOpen(boolean open) {
        if (menuView == null || keyboardContainer == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuView.getLayoutParams();
        int width = keyboardContainer.getWidth();
        if (menuView.getVisibility() != View.VISIBLE) {
            params.leftMargin = -width;
            menuView.setLayoutParams(params);
            menuView.setVisibility(View.VISIBLE);
        }
        menuView.setKeyboardMenuOpen(open);
        int target = open ? 0 : -width;
        menuView.slideTo(0, target - params.leftMargin);
        if (brandView != null) {
            brandView.setKeyboardMenuImage(open);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menuView.clearAnimation();
        menuView.applyOpenState();
        if (!menuView.isKeyboardMenuOpen()) {
            menuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void onTutorialDone() {
        TrayPreferences.INSTANCE.getEditor().putBoolean("keyboard_tutorial_done", true);
        tutorial = null;
    }

    // ------------------------------------------------------------------ KeyboardView callbacks

    /** A key is pressed: it vibrates for the set duration and clicks at the set volume. */
    @Override
    public void onPress(int primaryCode) {
        int vibration = TrayPreferenceManager.getVibrationDuration();
        if (vibration > 0) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(vibration);
        }
        float volume = TrayPreferences.INSTANCE.getFloat("pref_key_behavior_sound_volume", 0.1f);
        if (volume > 0) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
