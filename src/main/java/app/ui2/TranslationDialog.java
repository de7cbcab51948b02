/*
 * Dialog fragment with a single help button that opens an email chooser with a preset recipient,
 * subject and text for offering translation help. The style is set in onCreate, before the dialog
 * is built. The fragment itself handles the button's clicks.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.drasalix.followeranalyzer.R;

public class TranslationDialog extends DialogFragment implements View.OnClickListener {

    public Button helpButton;

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // is done in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogRecognition);
        }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_translation, container, false);
        helpButton = (Button) v.findViewById(R.id.bt_help);
        helpButton.setOnClickListener(this);
        return v;
        }

@Override
public void onClick(View v) {

        String[] TO = {"contact@mail.example"};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Translation");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I want to help in translating this app :)");

        // Wrapping the intent in a chooser lets the user pick an email app; a null title uses the
        // system default.
        startActivity(Intent.createChooser(emailIntent, null));
        }

}
