package com.telvonor.ub.zebracomics.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.g_2;
import androidx.preference.j_2;

import com.telvonor.ub.zebracomics.AppInitializer;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;

import java.util.Objects;

public class SettingsFragment extends g_2
{
	private GeneralPrefs currencyPreferences;

	@Override
	public void b2(Bundle savedInstanceState, String rootKey)
	{
		Preference languagePreference;
		Preference curencyPreference;
		Preference subscriptionPreference;

		v1().setTitle(U().getString(R.string.settings));
		j2(R.xml.setting_preference, rootKey);
		j_2.m(w1(), R.xml.setting_preference,false);

		subscriptionPreference = g("zebra_subscription");
		languagePreference = g("language_setting");
		curencyPreference = g("currency_setting");

		// requireNonNull makes a missing key in setting_preference fail here with a
		// NullPointerException. The later listeners use these references without further checks.
		Objects.requireNonNull(subscriptionPreference)
			   .H0(b.h.j.b_2.a("<font color=#ffffff>"+U().getString(R.string.subscribe_to_newsletter)+"</font>",0));
		Objects.requireNonNull(languagePreference)
			   .H0(b.h.j.b_2.a("<font color=#ffffff>"+U().getString(R.string.default_language)+"</font>",0));
		Objects.requireNonNull(curencyPreference)
			   .H0(b.h.j.b_2.a("<font color=#ffffff>"+U().getString(R.string.default_currency)+"</font>",0));
		languagePreference
			   .B0((preference, newValue) -> {
			   		// The locale is set before recreate() so the rebuilt screen picks up the new
			   		// language.
			   		AppInitializer.setLocale(x(), newValue.toString());
			   		v1().recreate();
			   		return true;
			   });
		curencyPreference
			   .B0((preference, newValue) -> {
			   	    // The instance is fetched again on every change. The value is stored as text
			   	    // under "default_currency".
			   	    this.currencyPreferences = GeneralPrefs.getInstance(F());
			   	    this.currencyPreferences.putString("default_currency",
			   	    								   newValue.toString());
			   		return true;
			   });
	}
}
