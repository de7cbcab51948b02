/*
 * Lets the user export a list of followers as plain text and previews the result while options
 * change. bindIntent takes the follower list from SharedListHolder and the header, profile and
 * count type from the intent extras, then resets the count option. Every checkbox or separator
 * change calls updatePreview, which redraws a shortened sample from the current widget state. The
 * export button opens the system document picker, and onActivityResult writes buildExportText into
 * the chosen document. Both methods build rows with the same field order and separator rules, so a
 * change to the row format must be made in both.
 */
package com.drasalix.followeranalyzer.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.instagram.model.Account;
import app.instagram.model.UserTag;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Activity_ExportList extends LocalizedActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher {
    private static final String TAG = "Activity_ExportList";

    /**
     * Passed with the create-document intent in onClick and matched in onActivityResult; results
     * that carry any other request code are ignored here.
     */
    public int exportRequestCode = 1112;

    /**
     * Rows to export, in output order, where each row number is list position plus one. It is
     * replaced on every bind and read by both updatePreview and buildExportText, so it must be set
     * before either runs.
     */
    public ArrayList<UserTag> followers;
    public String title, detail;
    public Account userData;
    /**
     * Chooses the count column: 0 hides its checkbox, and the three known codes each pick a
     * checkbox label and a unit string; any other nonzero value shows the checkbox with its layout
     * label.
     */
    public int countType;

    public CoordinatorLayout coordinatorLayout;
    public CheckBox usernameCheckBox, fullnameCheckBox, profileImageCheckBox, countDataCheckBox, numberCheckBox;
    public Button exportButton;
    public EditText outputText, separatorInput;
    public TextView titleText, countText;

    public CustomCircularImageView profileImage;
    public CardView sampleOutputCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.export);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        usernameCheckBox = (CheckBox) findViewById(R.id.cb_username);
        fullnameCheckBox = (CheckBox) findViewById(R.id.cb_fullname);
        profileImageCheckBox = (CheckBox) findViewById(R.id.cb_profile_image);
        countDataCheckBox = (CheckBox) findViewById(R.id.cb_count_data);
        numberCheckBox = (CheckBox) findViewById(R.id.cb_number);

        exportButton = (Button) findViewById(R.id.bt_export);
        outputText = (EditText) findViewById(R.id.et_output);
        titleText = (TextView) findViewById(R.id.tv_title);
        countText = (TextView) findViewById(R.id.tv_count);

        profileImage = (CustomCircularImageView) findViewById(R.id.iv_profile);

        sampleOutputCard = (CardView) findViewById(R.id.cv_sample_output);
        separatorInput = (EditText) findViewById(R.id.et_separator);

        // Every option change and every separator edit rebuilds the preview through the listener
        // callbacks below.
        usernameCheckBox.setOnCheckedChangeListener(this);
        fullnameCheckBox.setOnCheckedChangeListener(this);
        profileImageCheckBox.setOnCheckedChangeListener(this);
        countDataCheckBox.setOnCheckedChangeListener(this);
        numberCheckBox.setOnCheckedChangeListener(this);
        separatorInput.addTextChangedListener(this);

        // Long rows scroll sideways instead of wrapping, so each follower stays on one visual line
        // of the sample.
        outputText.setHorizontallyScrolling(true);
        exportButton.setOnClickListener(this);

        // Binding runs last because it ends in updatePreview, which needs every view and listener
        // above to be in place.
        bindIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the list, header and count type; the other checkboxes and the
        // separator keep their current state.
        bindIntent(intent);
    }

    @SuppressLint("SetTextI18n")
    public final void bindIntent(Intent intent) {
        // The list comes from the shared holder, not from the extras; getExtras() returns null for
        // an intent without extras, so such an intent fails at the next line.
        followers = SharedListHolder.takeFollowers();
        title = intent.getExtras().getString("title");
        detail = intent.getExtras().getString("detail");
        userData = intent.getExtras().getParcelable("user_data");
        countType = intent.getExtras().getInt("count_type");

        Glide.with(this).load(userData.profilePicUrl).into(profileImage);

        // With title Followers and detail 30 days the header reads Followers (30 days); a null
        // detail shows the title alone.
        if (detail == null) {
            titleText.setText(title);
        } else {
            titleText.setText(title + " (" + detail + ")");
        }

        // The count checkbox is unchecked on every bind, so the option never carries over from an
        // earlier list; for type 0 it is also hidden, which keeps countDataChecked false for both
        // the preview and the export.
        if (countType == 0) {
            countDataCheckBox.setChecked(false);
            countDataCheckBox.setVisibility(View.GONE);
        } else {
            countDataCheckBox.setChecked(false);
            countDataCheckBox.setVisibility(View.VISIBLE);
            // 886 = likes, 563 = comments, 124 = tags
            if (countType == 886) {
                countDataCheckBox.setText(R.string.like_data);
            } else if (countType == 563) {
                countDataCheckBox.setText(R.string.comment_data);
            } else if (countType == 124) {
                countDataCheckBox.setText(R.string.tag_data);
            }
        }

        String tempString = getString(R.string.followers_to_export);
        // The string resource holds a literal ($total) placeholder; with 250 followers it becomes
        // 250, and a text without the placeholder is shown unchanged.
        tempString = tempString.replace("($total)", "" + followers.size());
        countText.setText(tempString);

        updatePreview(separatorInput.getText().toString(), usernameCheckBox.isChecked(), fullnameCheckBox.isChecked(), profileImageCheckBox.isChecked(), countDataCheckBox.isChecked(), numberCheckBox.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            FirebaseCrashlytics.getInstance().log(") " + TAG + ". Top Back Icon Pressed");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the export request is handled; a result code other than OK or CANCELED does
        // nothing.
        if (requestCode == exportRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    // The Uri names the document the user just created; the text is built now from
                    // the widgets' current state, so the file matches the choices behind the last
                    // preview.
                    OutputStream outputStream = getContentResolver().openOutputStream(resultData.getData());

                    String outputString = buildExportText(separatorInput.getText().toString(),
                            usernameCheckBox.isChecked(), fullnameCheckBox.isChecked(), profileImageCheckBox.isChecked(), countDataCheckBox.isChecked(),
                            numberCheckBox.isChecked());

                    // The writer uses the platform default charset, which is UTF-8 on Android.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                    // Closing flushes the buffered text into the document. The success message is
                    // only reached when the write and the close both succeed. An IOException is
                    // printed and reported as a failed export.
                    try {
                        outputStreamWriter.write(outputString);
                    } finally {
                        outputStreamWriter.close();
                    }

                    Snackbar.make(coordinatorLayout, getString(R.string.export_successful), Snackbar.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                    Snackbar.make(coordinatorLayout, getString(R.string.export_failed), Snackbar.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Leaving the picker without choosing a file is reported as a failed export with a
                // file-not-found note.
                Snackbar.make(coordinatorLayout, getString(R.string.export_failed) + ". " + getString(R.string.file_not_found), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preview is rebuilt from every widget's state, so it does not matter which checkbox
        // changed.
        updatePreview(separatorInput.getText().toString(), usernameCheckBox.isChecked(), fullnameCheckBox.isChecked(), profileImageCheckBox.isChecked(), countDataCheckBox.isChecked(), numberCheckBox.isChecked());
    }

    /**
     * Left empty; the preview waits for afterTextChanged, when the edit is complete.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Left empty for the same reason as beforeTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text is passed on directly; only its first character becomes the separator.
        updatePreview(s.toString(), usernameCheckBox.isChecked(), fullnameCheckBox.isChecked(), profileImageCheckBox.isChecked(), countDataCheckBox.isChecked(), numberCheckBox.isChecked());
    }

    @Override
    public void onClick(View v) {
        if (v == exportButton) {
            // Asks the system picker to create a new text/plain document; the chosen Uri arrives
            // in onActivityResult under exportRequestCode, and a snackbar appears when no app can
            // handle the request.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain");
            try {
                startActivityForResult(intent, exportRequestCode);
            } catch (ActivityNotFoundException ex) {
                Snackbar.make(coordinatorLayout, "Error. Cannot start file manager", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds one line per follower, each ending in a newline, with fields in a fixed order:
     * number, username, full name, picture URL, count. The number is always followed by the
     * separator, and each later field is preceded by it only when an earlier non-number field is
     * present. Example: separator ;, with number and full name checked, gives 1;Alice. Only the
     * first character of separatorText counts, and an empty text falls back to -.
     */
    public final String buildExportText(String separatorText, boolean usernameChecked,
                                   boolean fullnameChecked, boolean profileImageChecked, boolean countDataChecked, boolean numberChecked) {
        char separator;
        if (separatorText.equals("")) {
            separator = '-';
        } else {
            separator = separatorText.charAt(0);
        }

        StringBuilder exportText = new StringBuilder();

        // The unit word written after each count; it stays null when countType matches none of the
        // three codes.
        String localizedType = null;
        if (countType == 886) {
            localizedType = getString(R.string.likes);
        } else if (countType == 563) {
            localizedType = getString(R.string.comments);
        } else if (countType == 124) {
            localizedType = getString(R.string.tag);
        }

        for (int i = 0; i < followers.size(); i++) {
            UserTag follower = followers.get(i);
            // Rows are numbered from 1 by list position, so the row for index 0 gets 1.
            if (numberChecked) {
                exportText.append(i + 1);
                exportText.append(separator);
            }

            if (usernameChecked) {
                exportText.append(follower.username);
            }

            if (fullnameChecked) {
                if (usernameChecked) {
                    exportText.append(separator);
                }
                exportText.append(follower.fullName);
            }

            if (profileImageChecked) {
                if (usernameChecked || fullnameChecked) {
                    exportText.append(separator);
                }
                exportText.append(follower.profilePicUrl);
            }

            if (countDataChecked) {
                if (usernameChecked || fullnameChecked || profileImageChecked) {
                    exportText.append(separator);
                }
                // The follower's index field is written as the count, followed by a space and the
                // unit word, for example 12 and the likes string.
                exportText.append(follower.index);
                exportText.append(" ");
                exportText.append(localizedType);
            }
            exportText.append("\n");
        }

        return exportText.toString();
    }

    /**
     * Fills the sample box with rows in the same format as buildExportText but keeps it short.
     * With 7 or more followers it shows rows 1 to 4, two lines holding only a colon, and then the
     * last row; for example, 10 followers show rows 1 to 4 and then row 10. With 6 or fewer, every
     * row is shown. When no data field is chosen, the sample, the export button and the number
     * option are all hidden.
     */
    public final void updatePreview(String separatorText, boolean usernameChecked, boolean fullnameChecked, boolean profileImageChecked, boolean countDataChecked, boolean numberChecked) {
        // Numbering alone is not a usable export: its checkbox, the sample and the export button
        // appear only once at least one data field is chosen.
        if (usernameChecked || fullnameChecked || profileImageChecked || countDataChecked) {
            numberCheckBox.setVisibility(View.VISIBLE);

            char separator;
            if (separatorText.equals("")) {
                separator = '-';
            } else {
                separator = separatorText.charAt(0);
            }

            StringBuilder sampleText = new StringBuilder();

            String localizedType = null;
            if (countType == 886) {
                localizedType = getString(R.string.likes);
            } else if (countType == 563) {
                localizedType = getString(R.string.comments);
            } else if (countType == 124) {
                localizedType = getString(R.string.tag);
            }

            if (followers.size() >= 7) {
                for (int i = 0; i < 4; i++) {
                    UserTag follower = followers.get(i);
                    if (numberChecked) {
                        sampleText.append(i + 1);
                        sampleText.append(separator);
                    }

                    if (usernameChecked) {
                        sampleText.append(follower.username);
                    }

                    if (fullnameChecked) {
                        if (usernameChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.fullName);
                    }

                    if (profileImageChecked) {
                        if (usernameChecked || fullnameChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.profilePicUrl);
                    }

                    if (countDataChecked) {
                        if (usernameChecked || fullnameChecked || profileImageChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.index);
                        sampleText.append(" ");
                        sampleText.append(localizedType);
                    }

                    sampleText.append("\n");
                }
                sampleText.append(":");
                sampleText.append("\n");
                sampleText.append(":");
                sampleText.append("\n");
                // The last row is numbered with the list size rather than a loop index, so its
                // number matches its row in the exported file.
                UserTag follower = followers.get(followers.size() - 1);
                if (numberChecked) {
                    sampleText.append(followers.size());
                    sampleText.append(separator);
                }

                if (usernameChecked) {
                    sampleText.append(follower.username);
                }

                if (fullnameChecked) {
                    if (usernameChecked) {
                        sampleText.append(separator);
                    }
                    sampleText.append(follower.fullName);
                }

                if (profileImageChecked) {
                    if (usernameChecked || fullnameChecked) {
                        sampleText.append(separator);
                    }
                    sampleText.append(follower.profilePicUrl);
                }

                if (countDataChecked) {
                    if (usernameChecked || fullnameChecked || profileImageChecked) {
                        sampleText.append(separator);
                    }
                    sampleText.append(follower.index);
                    sampleText.append(" ");
                    sampleText.append(localizedType);
                }
                sampleText.append("\n");
            } else {
                // Lists of 0 to 6 followers are shown in full, and an empty list gives empty
                // sample text.
                for (int i = 0; i < followers.size(); i++) {
                    UserTag follower = followers.get(i);
                    if (numberChecked) {
                        sampleText.append(i + 1);
                        sampleText.append(separator);
                    }

                    if (usernameChecked) {
                        sampleText.append(follower.username);
                    }

                    if (fullnameChecked) {
                        if (usernameChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.fullName);
                    }

                    if (profileImageChecked) {
                        if (usernameChecked || fullnameChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.profilePicUrl);
                    }

                    if (countDataChecked) {
                        if (usernameChecked || fullnameChecked || profileImageChecked) {
                            sampleText.append(separator);
                        }
                        sampleText.append(follower.index);
                        sampleText.append(" ");
                        sampleText.append(localizedType);
                    }

                    sampleText.append("\n");
                }
            }
            sampleOutputCard.setVisibility(View.VISIBLE);
            exportButton.setVisibility(View.VISIBLE);
            outputText.setText(sampleText.toString());
        } else {
            // Hiding the number checkbox does not uncheck it, so numbering comes back when a field
            // is chosen again.
            numberCheckBox.setVisibility(View.GONE);
            sampleOutputCard.setVisibility(View.GONE);
            exportButton.setVisibility(View.GONE);
            outputText.setText("");
        }
    }
}
