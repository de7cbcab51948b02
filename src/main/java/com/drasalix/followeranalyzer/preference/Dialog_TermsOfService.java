/*
 * Modal dialog fragment that lists data-use statements and a sentence linking to the terms and
 * privacy pages, then records whether the user accepted. Back presses and outside touches do
 * nothing, so only the two buttons act. Accept stores a boolean flag in SharedPreferences,
 * notifies the listener and dismisses the dialog. Cancel only notifies the listener and leaves
 * dismissal to it. isAcceptedBefore reads the same flag, so callers can skip showing the dialog
 * once it is set. The listener comes from an Activity_MainMenu host in onAttach or from the
 * setter.
 */
package com.drasalix.followeranalyzer.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.func.Calc;

import java.util.ArrayList;

public class Dialog_TermsOfService extends DialogFragment implements View.OnClickListener {
    /**
     * The preference file name and key are shared by onClick and isAcceptedBefore. Changing either
     * makes earlier acceptances read as false.
     */
    private static final String PREF_NAME_TOS = "TermsAndCondition";
    private static final String PREF_KEY_TOS = "Accepted";

    /**
     * onClick calls this without a null check, so a listener must be in place before either button
     * is tapped.
     */
    private OnTermAndRequestResponseListener listener;
    private final String TAG = "Dialog_TermsAndCondition";
    private RecyclerView recyclerView;
    private TextView tvTosText;
    private Button btAccept, btCancel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnTermAndRequestResponseListener(OnTermAndRequestResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a plain Dialog with the fragment's theme instead of the default one. Together with
     * setCanceledOnTouchOutside(false) in onCreateView, this leaves the buttons as the only way
     * out.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //STOP BACK BUTTON
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                //DO NOTHING
            }
        };
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // A window feature must be requested before the window gets content. DialogFragment
        // installs the view returned here afterwards, so this call has to come before the return.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_terms_of_service, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tvTosText = (TextView) view.findViewById(R.id.tv_tos_text);
        btAccept = (Button) view.findViewById(R.id.bt_accept);
        btCancel = (Button) view.findViewById(R.id.bt_cancel);

        // The adapter shows these four fixed statements as items 1 to 4.
        ArrayList<String> tosList = new ArrayList<>();
        tosList.add("This application uses a unique user identifier for advertising purposes, it is shared with third-party companies.");
        tosList.add("This application collect error and crash reports and send it to a Firebase (Google) to analyze and process it.");
        tosList.add("This application requires internet access.");
        tosList.add("All details about the use of data are available in our Privacy Policies, as well as all Terms of Service links below.");

        Adapter_TermsAndCondition adapter = new Adapter_TermsAndCondition(tosList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Html.fromHtml turns each anchor into a URLSpan, which setTextViewHTML then replaces with
        // a clickable span.
        String HtmlString =
                "If you click on Accept, you acknowledge that it makes the content present and it implies that you have read and agreed with our " +
                        "<a href=" + "https://terms.example/home" + ">" + "Terms of Service" + "</a>" + " and " +
                        "<a href=" + "https://privacy.example/home" + ">" + "Privacy Policy" + "</a>" + ".";
        setTextViewHTML(tvTosText, HtmlString);

        btAccept.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    /**
     * Puts a ClickableSpan over exactly the range and flags of the URLSpan, then drops the
     * URLSpan. A tap opens the URL with ACTION_VIEW, and startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                startActivity(webIntent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns a separate array, so replacing spans inside the loop does not disturb
        // the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan's
        // onClick.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Store access variables for window and blank point
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(size);
        // Set the width of the dialog to the screen width minus 15dp
        int width = size.x - Calc.dpToPx(15);
        // The width is the screen width minus 15 dp: a 1080 px screen at density 2.75 gives 1080 -
        // 41 = 1039 px. The height wraps the content.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity_MainMenu host is wired automatically; any other host has to call the
        // setter itself.
        if (context instanceof Activity_MainMenu)
            this.setOnTermAndRequestResponseListener((Activity_MainMenu) context);
    }

    @Override
    public void onClick(View view) {
        if (view == btAccept) {
            SharedPreferences preferences = getContext().getSharedPreferences(PREF_NAME_TOS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_KEY_TOS, true);
            // apply writes to disk in the background but updates the in-memory value at once, so
            // isAcceptedBefore returns true right after.
            editor.apply();
            listener.onAcceptResponse();
            dismiss();
        } else {
            // Any click that is not Accept lands here, and the dialog stays open until the
            // listener acts.
            listener.onCancelResponse();
        }
    }

    /**
     * Returns false until Accept has been tapped once; nothing in this class resets the flag.
     */
    public static boolean isAcceptedBefore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME_TOS, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREF_KEY_TOS, false);
    }

    public interface OnTermAndRequestResponseListener {
        void onAcceptResponse();

        void onCancelResponse();
    }

}
