package veg.network.mediaplayer.util;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * An EditTextPreference for numbers: it stores the typed text as an int and shows it as a string.
 * Text that is not a number is not stored.
 */
public class IntEditTextPreference extends EditTextPreference {

	public IntEditTextPreference(Context context) {
		super(context);
	}

	public IntEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			// Text that is not a number or does not fit in an int returns false and keeps the old
			// value, e.g. "abc" or "3000000000".
			return persistInt(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// The int is read only when the key exists, so the 0 fallback is never shown.
		if (!shouldPersist() || !getSharedPreferences().contains(getKey()))
			return defaultReturnValue;
		return String.valueOf(getPersistedInt(0));
	}
}
