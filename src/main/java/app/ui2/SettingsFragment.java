/*
 * Preference screen that attaches click handling to its entries, shows saved values as summaries
 * and launches the screen or intent each entry stands for. Language and API choices are made in
 * separate activities started for a result. onActivityResult writes the returned string to default
 * shared preferences and refreshes the matching summary; request codes 98 and 33 tie the launch to
 * the result. The other entries open a profile link, an email chooser, a translation dialog or a
 * web view screen.
 */
package app.ui2;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_InstaAPI;
import com.drasalix.followeranalyzer.preference.Activity_Language;
import com.drasalix.followeranalyzer.preference.Activity_Setting;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Default shared preferences, assigned in onCreate and used in onActivityResult to save the
     * returned choices.
     */
    public SharedPreferences sharedPrefs;
    public Preference instagramPref;
    public Preference emailPref;
    public Preference versionPref;
    public Preference translationPref;
    public Preference privacyPref;
    public Preference termsPref;
    public Preference openSourcePref;
    public Preference languagePref;
    public Preference instaApiPref;

    /**
     * Anchor view for the snackbar shown after a language change.
     */
    public CoordinatorLayout snackbarParent;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("LANGUAGE", "onActivityResult");

        // 98 is the code used when launching the language screen. Any other request code, or a
        // non-OK result, leaves preferences unchanged.
        if(requestCode == 98) {
            if (resultCode == Activity.RESULT_OK) {
                // Saved under key_language, the same key onCreate reads for the summary, so the
                // choice also shows the next time the screen is created.
                String language = data.getStringExtra("language");
                final SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("key_language", language);
                editor.apply();
                languagePref.setSummary(language);

                String snackText = getString(R.string.restart_the_app_new_language);
                // A duration of 0 equals Snackbar.LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(snackbarParent, snackText, 0);
                snackbar.show();
            }

        } else if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                // 33 is the code used when launching the API screen. The value is stored under
                // key_insta_api, which onCreate reads back with its default.
                String api = data.getStringExtra("insta_api");
                final SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("key_insta_api", api);
                editor.apply();
                instaApiPref.setSummary(api);
            }
        }
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preference);


        // Each key must match an entry in R.xml.preference, because findPreference returns null
        // for an unknown key and the listener calls below would then throw.
        languagePref = findPreference("key_language");
        instagramPref = findPreference("pref_instagram");
        emailPref = findPreference("pref_email");
        versionPref = findPreference("pref_version");
        translationPref = findPreference("pref_translation");
        privacyPref = findPreference("pref_privacypolicy");
        termsPref = findPreference("pref_termsconditions");
        openSourcePref = findPreference("pref_opensource");
        instaApiPref = findPreference("key_insta_api");




        emailPref.setOnPreferenceClickListener(this);
        instagramPref.setOnPreferenceClickListener(this);
        translationPref.setOnPreferenceClickListener(this);
        privacyPref.setOnPreferenceClickListener(this);
        termsPref.setOnPreferenceClickListener(this);
        openSourcePref.setOnPreferenceClickListener(this);
        languagePref.setOnPreferenceClickListener(this);
        instaApiPref.setOnPreferenceClickListener(this);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Summaries are taken from the stored values, so they match what onActivityResult saves.
        String currentLanguage = sharedPrefs.getString("key_language", "System Default");
        String currentApi = sharedPrefs.getString("key_insta_api", "Auto (Default)");

        languagePref.setSummary(currentLanguage);
        instaApiPref.setSummary(currentApi);

        // The version name is looked up for this app's own package; a NameNotFoundException only
        // prints a stack trace and leaves the summary unset.
        try {
            versionPref.setSummary(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }



    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Entries are matched by identity against the fields set in onCreate. A preference that
        // matches none of them falls through and still returns true.
        if (preference == instagramPref) {
            Uri uri = Uri.parse("http://instagram.com/_u/example.profile.main");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to that app package makes startActivity throw
            // ActivityNotFoundException when the app is not installed, which triggers the plain
            // web link fallback.
            intent.setPackage("com.instagram.android");

            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/example.profile")));
            }

        } else if (preference == emailPref) {

            String[] TO = {"contact@mail.example"};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion/Bug");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your email in English");

            // A null chooser title lets the system use its default title.
            startActivity(Intent.createChooser(emailIntent, null));


        } else  if (preference == translationPref) {
            DialogFragment dialog = new TranslationDialog();
            // The cast requires the host activity to be Activity_Setting, whose support fragment
            // manager shows the dialog. Adding the transaction to the back stack lets Back dismiss
            // the dialog.
            FragmentManager manager = ((Activity_Setting)getActivity()).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.addToBackStack(null);
            dialog.show(transaction, "dialog");

        } else if (preference == privacyPref) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            // The web-view entries differ only in the id extra: 44 here, 55 for terms and 77 for
            // open source.
            intent.putExtra("id", 44);
            startActivity(intent);
        } else if (preference == termsPref) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            intent.putExtra("id", 55);
            startActivity(intent);
        } else if (preference == openSourcePref) {
            Intent intent = new Intent(getActivity(), Activity_WebView.class);
            intent.putExtra("id", 77);
            startActivity(intent);
        } else if (preference == languagePref) {
            Log.e("LIST", "CALLED LANGUAGE");
            Intent intent = new Intent(getActivity(), Activity_Language.class);
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // under code 98.
            startActivityForResult(intent, 98);

        } else if (preference == instaApiPref) {
            Intent intent = new Intent(getActivity(), Activity_InstaAPI.class);
            startActivityForResult(intent, 33);
        }
        // Returning true marks every click as handled.
        return true;
    }


}
