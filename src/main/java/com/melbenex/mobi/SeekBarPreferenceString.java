/*
 * Stores a seek bar's value either as text holding the rounded whole number, or as a float for
 * keys that TrayPreferenceManager.convertPrefValue turns into a Float. storedAsNumber checks that
 * mapping, so reads look up the value in the same form that persistValue writes it.
 */
package com.melbenex.mobi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.melbenex.mobi.prefs.TrayPreferenceManager;

/**
 * A SeekBarPreference whose value is written as text, the whole number it shows, except for the
 * keys TrayPreferenceManager.convertPrefValue turns into numbers (the behaviour durations), which
 * are stored as the float it reads back.
 */
public class SeekBarPreferenceString extends SeekBarPreference {

    public SeekBarPreferenceString(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    private boolean storedAsNumber() {
        // Probing with "0" only asks which type the key converts to. A null key counts as text.
        return getKey() != null && TrayPreferenceManager.convertPrefValue(getKey(), "0") instanceof Float;
    }

    @Override
    protected float getPersistedValue(float defaultValue) {
        if (storedAsNumber()) {
            return getPersistedFloat(defaultValue);
        }
        // The default goes through toText first, so a default of 2.6 is looked up as "3", and the
        // stored text is parsed back into the float.
        return parse(getPersistedString(toText(defaultValue)));
    }

    @Override
    protected void persistValue(float newValue) {
        Object value = TrayPreferenceManager.convertPrefValue(getKey(), toText(newValue));
        if (value instanceof Float) {
            persistFloat((Float) value);
        } else {
            persistString((String) value);
        }
    }

    private static String toText(float v) {
        // Math.round rounds halves up: 2.5 gives "3" and -2.5 gives "-2".
        return String.valueOf(Math.round(v));
    }
}
