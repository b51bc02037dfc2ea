/*
 * A DialogPreference whose slider maps integer progress to min + progress * step and shows the
 * formatted value above it. Range, step and format come from plain XML attributes in the
 * constructor. The starting value comes from the store, or from the default, which is then
 * written. The value picked while dragging is kept as the text view's tag and is passed to the
 * change listener, stored and shown as summary only when the dialog closes positively. Subclasses
 * override getPersistedValue and persistValue to change how the value is stored.
 */
package com.melbenex.mobi;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbenex.mobi.prefs.TrayPreferenceManager;

import java.util.Locale;

/**
 * A number picked on a slider in a dialog, stored as a float (TrayPreferenceManager reads the
 * behaviour durations back with getFloat). In the preference XML: android:defaultValue, and the
 * plain attributes minValue, maxValue, step and displayFormat (a String.format pattern for the
 * value, e.g. "%.0f ms").
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private float min;
    private float max;
    private float step;
    private String displayFormat;
    private float value;
    private TextView valueText;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These attributes are read with a null namespace, so in XML they are written without the
        // android: prefix.
        min = attrs != null ? attrs.getAttributeFloatValue(null, "minValue", 0f) : 0f;
        max = attrs != null ? attrs.getAttributeFloatValue(null, "maxValue", 100f) : 100f;
        step = attrs != null ? attrs.getAttributeFloatValue(null, "step", 1f) : 1f;
        displayFormat = attrs != null ? attrs.getAttributeValue(null, "displayFormat") : null;
        if (displayFormat == null) {
            displayFormat = "%.0f";
        }
        // A step of zero or less is replaced with 1, because the slider maths divides by it.
        if (step <= 0) {
            step = 1f;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return parse(a.getString(index));
    }

    /**
     * Text that Float.parseFloat rejects, such as "150 ms", and null, which becomes the text
     * "null", go to parseLeadingFloat instead.
     */
    static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (RuntimeException e) {
            return TrayPreferenceManager.parseLeadingFloat(String.valueOf(text));
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The default from onGetDefaultValue is a Float; anything else is parsed from its text.
        float initial = defaultValue instanceof Number ? ((Number) defaultValue).floatValue()
                : parse(String.valueOf(defaultValue));
        value = restorePersistedValue ? getPersistedValue(initial) : initial;
        // When there is no stored value, the default is written so the store holds one from then
        // on.
        if (!restorePersistedValue) {
            persistValue(value);
        }
        updateSummary();
    }

    /** Reads the stored value; the String subclass stores it as text. */
    protected float getPersistedValue(float defaultValue) {
        return getPersistedFloat(defaultValue);
    }

    protected void persistValue(float newValue) {
        persistFloat(newValue);
    }

    public float getValue() {
        return value;
    }

    protected String formatValue(float v) {
        return String.format(Locale.US, displayFormat, v);
    }

    private void updateSummary() {
        setSummary(formatValue(value));
    }

    @Override
    protected View onCreateDialogView() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(valueText);
        SeekBar seekBar = new SeekBar(context);
        // For example, with min 0, max 1000 and step 50 the slider has 20 positions, and a value
        // of 275 starts at Math.round(5.5) = 6.
        seekBar.setMax(Math.round((max - min) / step));
        seekBar.setProgress(Math.round((value - min) / step));
        // The listener is attached after setProgress, so the tag stays null until the user moves
        // the slider.
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar);
        valueText.setText(formatValue(value));
        return layout;
    }

    private float progressToValue(int progress) {
        // For example, progress 6 with min 0 and step 50 gives 300.
        return min + progress * step;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(formatValue(progressToValue(progress)));
        // The last progress is kept on the view and read back when the dialog closes.
        valueText.setTag(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A null tag means the slider was never moved, so the value stays as it was.
        if (positiveResult && valueText != null && valueText.getTag() != null) {
            float newValue = progressToValue((Integer) valueText.getTag());
            // If a listener vetoes the change, nothing is stored and the summary is unchanged.
            if (callChangeListener(newValue)) {
                value = newValue;
                persistValue(value);
                updateSummary();
            }
        }
        // The reference is dropped so the next dialog starts with a fresh view and no leftover
        // tag.
        valueText = null;
    }
}
