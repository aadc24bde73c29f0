package veg.network.mediaplayer.util;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose entry values are numbers: it stores the chosen value as an int and shows
 * it as a string.
 */
public class IntListPreference extends ListPreference {

	public IntListPreference(Context context) {
		super(context);
	}

	public IntListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		if (value == null)
			return false;
		// Entry values must be int strings; any other value throws NumberFormatException.
		return persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// A missing key yields the given default, never 0.
		if (!shouldPersist() || !getSharedPreferences().contains(getKey()))
			return defaultReturnValue;
		return String.valueOf(getPersistedInt(0));
	}
}
