/*
 * Settings screen built from R.xml.preference on the framework PreferenceFragment. A radius picker
 * shows its value in meters in the summary. The language entry launches Activity_Language for a
 * result and saves the choice under "key_language". Other entries open an Instagram profile, an
 * email draft, the translation dialog, or Activity_WebView with an "id" extra naming a page. The
 * host must be an Activity_Setting for the translation cast, and setCoordinatorLayout must run
 * before a language result arrives.
 */
package com.drasalix.followeranalyzer.preference;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;

public class Fragment_Setting extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Page ids sent as the "id" extra to Activity_WebView. This fragment sends only the privacy
     * policy, terms and open source ids.
     */
    public static final int WEB_OPEN_SOURCE = 77;
    public static final int WEB_TERMS_CONDITIONS = 55;
    public static final int WEB_PRIVACY_POLICY = 44;
    public static final int WEB_HELP = 99;
    public static final int WEB_IN_APP_PURCHASE_HELP = 100;
    public static final int WEB_WARNING_TOO_MANY_LIKERS = 874;
    private NumberPickerPreference pre_look_around_range;
    private Preference prefLanguage, prefInstagram, prefEmail, prefVersion, prefTranslation, prefPrivacyPolicy, prefTermsConditions, prefOpenSource;
    /**
     * The snackbar anchors to this layout, and Snackbar.make needs a non-null view to find a
     * parent.
     */
    private CoordinatorLayout coordinatorLayout;
    private SharedPreferences sharedPref;

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in the XML, because findPreference returns null for
        // an unknown key and the listener calls that follow would then throw.
        addPreferencesFromResource(R.xml.preference);
        pre_look_around_range = (NumberPickerPreference) findPreference("key_look_around_radius");
        // The first summary comes from Activity_Setting.getLookAroundRadius; later ones come from
        // NumberPickerPreference.convertToMeter in onPreferenceChange.
        pre_look_around_range.setSummary(Activity_Setting.getLookAroundRadius(getActivity()) + " meter");
        pre_look_around_range.setOnPreferenceChangeListener(this);
        prefLanguage = findPreference("key_language");
        prefInstagram = findPreference("pref_instagram");
        prefEmail = findPreference("pref_email");
        prefVersion = findPreference("pref_version");
        prefTranslation = findPreference("pref_translation");
        prefPrivacyPolicy = findPreference("pref_privacypolicy");
        prefTermsConditions = findPreference("pref_termsconditions");
        prefOpenSource = findPreference("pref_opensource");
        prefEmail.setOnPreferenceClickListener(this);
        prefInstagram.setOnPreferenceClickListener(this);
        prefTranslation.setOnPreferenceClickListener(this);
        prefPrivacyPolicy.setOnPreferenceClickListener(this);
        prefTermsConditions.setOnPreferenceClickListener(this);
        prefOpenSource.setOnPreferenceClickListener(this);
        prefLanguage.setOnPreferenceClickListener(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Shows "System Default" until a language has been saved.
        String lang = sharedPref.getString("key_language", "System Default");
        prefLanguage.setSummary(lang);

        try {
            // If the package lookup fails, the summary keeps whatever the XML defines.
            prefVersion.setSummary(appVersion());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == pre_look_around_range) {
            // The picker value arrives boxed as an Integer; any other type would throw
            // ClassCastException here.
            int meter = (Integer) newValue;
            pre_look_around_range.setSummary(NumberPickerPreference.convertToMeter(meter) + " meter");
        }
        // Returning true for every preference lets each change be stored.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == prefInstagram) {
            // The "_u/" URL, restricted by setPackage to the Instagram app, opens the profile in
            // that app. If the app is absent, the ActivityNotFoundException switches to the plain
            // profile URL in any viewer.
            Uri uri = Uri.parse("http://instagram.com/_u/" + "sample.account");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("com.instagram.android");

            try {
                getActivity().startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/" + "sample.account")));
            }
        } else if (preference == prefEmail) {
            String[] TO = {"support@contact.example"};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion/Bug");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your email in English");
            startActivity(Intent.createChooser(emailIntent, null));

        } else if (preference == prefTranslation) {
            Dialog_Translation dialog_translation = new Dialog_Translation();
            // The cast requires an Activity_Setting host. With addToBackStack, Back removes the
            // dialog through the fragment back stack.
            FragmentTransaction fragmentTransaction = ((Activity_Setting) getActivity()).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            dialog_translation.show(fragmentTransaction, "dialog");
        } else if (preference == prefPrivacyPolicy) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            intent.putExtra("id", WEB_PRIVACY_POLICY);
            startActivity(intent);
        } else if (preference == prefTermsConditions) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            intent.putExtra("id", WEB_TERMS_CONDITIONS);
            startActivity(intent);
        } else if (preference == prefOpenSource) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            intent.putExtra("id", WEB_OPEN_SOURCE);
            startActivity(intent);
        } else {
            if (preference == prefLanguage) {
                Log.e("LIST", "CALLED LANGUAGE");
                Intent intent = new Intent(getActivity(), Activity_Language.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("LANGUAGE", "onActivityResult");
        // A result needs both request code 1 and RESULT_OK. The returned Intent must then carry a
        // "language" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String lang = data.getStringExtra("language");

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("key_language", lang);
            editor.apply();

            // The summary updates immediately, while the new language takes effect only after a
            // restart.
            prefLanguage.setSummary(lang);

            // a changed language takes effect after restarting the app
            createSnackBar(getString(R.string.restart_the_app_new_language));
        }
    }


    /**
     * Reads versionName from this app's own package info. NameNotFoundException is caught in
     * onCreate, where the XML summary stays.
     */
    public String appVersion() throws PackageManager.NameNotFoundException {
        return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
    }

    private void createSnackBar(String message) {
        final Snackbar mSnackBar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        mSnackBar.show();
    }
}
