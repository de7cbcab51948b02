package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drasalix.followeranalyzer.R;

public class TranslationDialog extends b.l.b.c_2 implements View.OnClickListener {

    public Button helpButton;

@Override
public void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);
        Z = 0;
        a0 = R.style.DialogRecognition;
        }

@Override
public View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_translation, container, false);
        helpButton = (Button) v.findViewById(R.id.bt_help);
        // The dialog handles its own click; onClick opens the email chooser.
        helpButton.setOnClickListener(this);
        return v;
        }

@Override
public void onClick(View v) {

        String[] TO = {"contact@mail.example"};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the share targets to mail apps.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Translation");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I want to help in translating this app :)");

        // The chooser has a null title and lists every app that accepts the mail type.
        n0(Intent.createChooser(emailIntent, null));
        }

}
