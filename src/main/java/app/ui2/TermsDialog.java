package app.ui2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;

import java.util.ArrayList;

/**
 * Terms shown on first start. Neither back nor an outside touch closes it: Accept stores
 * "Accepted" in the "TermsAndCondition" preferences and lets the main menu load its accounts,
 * Decline closes the app.
 */
public class TermsDialog extends DialogFragment implements View.OnClickListener {

    public Button acceptButton;

    public interface Callback {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_terms_of_service, container, false);
        ArrayList<String> terms = new ArrayList<>();
        terms.add("This application uses a unique user identifier for advertising purposes, it is shared with third-party companies.");
        terms.add("This application collect error and crash reports and send it to a Firebase (Google) to analyze and process it.");
        terms.add("This application requires internet access.");
        terms.add("All details about the use of data are available in our Privacy Policies, as well as all Terms of Service links below.");
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TermsAdapter(terms));

        TextView tosText = (TextView) v.findViewById(R.id.tv_tos_text);
        tosText.setText(Html.fromHtml("If you click on Accept, you acknowledge that it makes the content present and it implies that you have read and agreed with our "
                + "<a href=\"https://pages.example/terms/home\">Terms of Service</a> and "
                + "<a href=\"https://pages.example/privacy-policy/home\">Privacy Policy</a>."));
        // The links open in a browser when tapped.
        tosText.setMovementMethod(LinkMovementMethod.getInstance());

        acceptButton = (Button) v.findViewById(R.id.bt_accept);
        acceptButton.setOnClickListener(this);
        v.findViewById(R.id.bt_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog spans the screen width less 15dp.
        getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels - SharedListHolder.dpToPx(15),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The host is the main menu, the only screen that shows this dialog.
        Activity_MainMenu activity = (Activity_MainMenu) getActivity();
        if (v == acceptButton) {
            activity.getSharedPreferences("TermsAndCondition", Context.MODE_PRIVATE).edit().putBoolean("Accepted", true).apply();
            activity.new LoadAccountsTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dismiss();
        } else {
            activity.finish();
        }
    }
}
