/*
 * Builds the settings screen from an XML preference resource, stores that resource's default
 * values, and shows three entry titles as white HTML text. Choosing a language applies it through
 * AppInitializer and recreates the host activity so the screen is rebuilt in that language.
 * Choosing a currency copies the value into GeneralPrefs under "default_currency". Both listeners
 * return true, so the preference library also saves the new value itself.
 */
package com.telvonor.ub.zebracomics.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.telvonor.ub.zebracomics.AppInitializer;
import com.telvonor.ub.zebracomics.R;
import com.telvonor.ub.zebracomics.session.GeneralPrefs;

import java.util.Objects;

public class SettingsFragment extends PreferenceFragmentCompat
{
	private GeneralPrefs currencyPreferences;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		Preference languagePreference;
		Preference currencyPreference;
		Preference subscriptionPreference;

		requireActivity().setTitle(getResources().getString(R.string.settings));
		setPreferencesFromResource(R.xml.setting_preference, rootKey);
		// With false, defaults are written only if they were never applied before, so the user's
		// earlier choices are not reset each time the screen opens.
		PreferenceManager.setDefaultValues(requireContext(), R.xml.setting_preference,false);

		subscriptionPreference = findPreference("zebra_subscription");
		languagePreference = findPreference("language_setting");
		currencyPreference = findPreference("currency_setting");

		// requireNonNull throws a NullPointerException at once if any of the three keys is missing
		// from the XML resource, rather than failing later on a null preference.
		Objects.requireNonNull(subscriptionPreference)
			   .setTitle(androidx.core.text.HtmlCompat.fromHtml("<font color=#ffffff>"+getResources().getString(R.string.subscribe_to_newsletter)+"</font>",androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
		Objects.requireNonNull(languagePreference)
			   .setTitle(androidx.core.text.HtmlCompat.fromHtml("<font color=#ffffff>"+getResources().getString(R.string.default_language)+"</font>",androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
		Objects.requireNonNull(currencyPreference)
			   .setTitle(androidx.core.text.HtmlCompat.fromHtml("<font color=#ffffff>"+getResources().getString(R.string.default_currency)+"</font>",androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
		languagePreference
			   .setOnPreferenceChangeListener((preference, newValue) -> {
			   		// recreate must follow setLocale so the activity inflates its views again
			   		// under the new locale.
			   		AppInitializer.setLocale(getActivity(), newValue.toString());
			   		requireActivity().recreate();
			   		return true;
			   });
		currencyPreference
			   .setOnPreferenceChangeListener((preference, newValue) -> {
			   	    // The GeneralPrefs instance is fetched again on each change and kept in the
			   	    // field, and its only use here is the single putString write.
			   	    this.currencyPreferences = GeneralPrefs.getInstance(getContext());
			   	    this.currencyPreferences.putString("default_currency",
			   	    								   newValue.toString());
			   		return true;
			   });
	}
}
