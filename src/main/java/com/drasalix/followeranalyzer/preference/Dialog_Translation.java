/*
 * Dialog fragment styled with DialogRecognition whose single button opens an email chooser with a
 * prefilled recipient, subject and body offering to help translate.
 */
package com.drasalix.followeranalyzer.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.drasalix.followeranalyzer.R;

public class Dialog_Translation extends DialogFragment implements View.OnClickListener {
    Button btHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRecognition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_translation, container, false);

        btHelp = (Button) view.findViewById(R.id.bt_help);
        btHelp.setOnClickListener(this);
        return view;
    }

    /**
     * Does not check which view was clicked, since only btHelp registers this listener.
     */
    @Override
    public void onClick(View view) {
        // EXTRA_EMAIL expects a String array, even for one recipient.
        String[] TO = {"support@contact.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Translation");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I want to help in translating this app :)");
        // The message/rfc822 type narrows the chooser to mail-capable apps, and a null title
        // leaves the system's default chooser title.
        startActivity(Intent.createChooser(emailIntent, null));
    }
}
