/*
 * Shows the preference screen from my_prefs_layout, keeping its values in the file named by
 * IceIceBaby.SHARED_PREFS_NAME.
 */
package com.galraro.iceicebaby;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings, kept in the preferences that its engines listen to.
 */
public class IceIceBabySettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource, so the inflated preferences use that named
		// file.
		getPreferenceManager().setSharedPreferencesName(IceIceBaby.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.my_prefs_layout);
	}
}
