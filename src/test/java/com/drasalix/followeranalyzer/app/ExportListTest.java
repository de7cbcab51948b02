/*
 * Covers the export menu of user lists in alice's analysis. Without export_list, the menu shows a
 * purchase offer and starts nothing, and only the offer's action opens the purchase screen. With
 * the item owned, the export screen builds a preview from the ticked columns and the separator. It
 * then writes exactly that text to the document the create-document picker returns. The last test
 * builds a lost-followers history over three analyses and checks that new and earlier entries both
 * export.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

import app.ui.FollowerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Export of a user list: without the export_list purchase a purchase snackbar; with it the
 * export screen writes the chosen columns to the document it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportListTest extends AppTest {

    /**
     * Starts the main menu, adds alice and opens her analysis afresh on every call.
     */
    private Activity_Detail analysis() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        return AppDriver.openAnalysis(main).get();
    }

    @Test
    public void withoutThePurchaseExportOffersThePurchase() throws Exception {
        Activity_Detail detail = analysis();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);
        String offer = "Buy \"Export lists\" to export lists.";

        Activity_List_Follower fans = FollowerListTest.open(detail, tab.fanTotalLayout);
        // Drops the activities started while the list opened, so the null check below sees only
        // what the export tap started.
        shadowOf(fans).clearNextStartedActivities();
        FollowerListTest.tapMenu(fans, R.id.menu_export);
        AppDriver.idle();
        assertEquals(offer, DetailLoadingTest.snackbarText(fans));
        assertNull(shadowOf(fans).getNextStartedActivity());
        fans.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The offer's action starts the purchase screen.
        assertEquals(Activity_PurchaseV2.class.getName(), shadowOf(fans).getNextStartedActivity().getComponent().getClassName());

        tab.mostTaggedViewAllText.performClick();
        Activity_List_MostTaggedFollower tagged = AppDriver.nextScreen(detail, Activity_List_MostTaggedFollower.class).get();
        FollowerListTest.tapMenu(tagged, R.id.menu_export);
        AppDriver.idle();
        assertEquals(offer, DetailLoadingTest.snackbarText(tagged));
        assertNull(shadowOf(tagged).getNextStartedActivity());
    }

    @Test
    public void paidExportWritesTheChosenColumnsToTheGivenDocument() throws Exception {
        TestPurchases.own("export_list");
        Activity_Detail detail = analysis();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);

        Activity_List_Follower fans = FollowerListTest.open(detail, tab.fanTotalLayout);
        FollowerListTest.tapMenu(fans, R.id.menu_export);
        Activity_ExportList export = AppDriver.nextScreen(fans, Activity_ExportList.class).get();
        // The fans list holds erin, gina and hank, three users; the count column is hidden for
        // this plain list.
        assertEquals("3 users to export", export.countText.getText().toString());
        assertEquals(View.GONE, export.countDataCheckBox.getVisibility());
        export.numberCheckBox.setChecked(true);
        export.usernameCheckBox.setChecked(true);
        export.fullnameCheckBox.setChecked(true);
        // With the number, username and full name ticked and ";" as the separator, each row
        // becomes "n;username;full name".
        export.separatorInput.setText(";");
        String lines = "1;erin;Erin Esteves\n2;gina;Gina Gomes\n3;hank;Hank Henriques\n";
        assertEquals(lines, export.outputText.getText().toString());

        export.exportButton.performClick();
        // Export asks for a text/plain document with ACTION_CREATE_DOCUMENT; the test answers
        // under the request code from that call.
        ShadowActivity.IntentForResult picker = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("text/plain", picker.intent.getType());
        File document = File.createTempFile("export", ".txt");
        // Delivers RESULT_OK with the temp file's URI, as the system picker returns a chosen
        // document.
        export.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // The written file must match the preview exactly, read as UTF-8.
        assertEquals(lines, new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
        AppDriver.idle();
        assertEquals("Export successful.", DetailLoadingTest.snackbarText(export));

        // the most-tagged list adds a count column, here with the default separator
        tab.mostTaggedViewAllText.performClick();
        Activity_List_MostTaggedFollower tagged = AppDriver.nextScreen(detail, Activity_List_MostTaggedFollower.class).get();
        FollowerListTest.tapMenu(tagged, R.id.menu_export);
        Activity_ExportList counts = AppDriver.nextScreen(tagged, Activity_ExportList.class).get();
        counts.usernameCheckBox.setChecked(true);
        counts.countDataCheckBox.setChecked(true);
        // The default separator is "-" and the count column reads "n Tags"; rows keep the list
        // order, with bob and carol at 2 tags ahead of the ones at 1.
        assertEquals("bob-2 Tags\ncarol-2 Tags\ndave-1 Tags\nfrank-1 Tags\ngina-1 Tags\n", counts.outputText.getText().toString());
    }

    @Test
    public void paidExportOfAHistoryListHoldsItsNewAndEarlierEntries() throws Exception {
        TestPurchases.own("export_list");
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        // The first analysis saves the lists that later runs compare against.
        AppDriver.openAnalysis(main);
        server.setFollowing("bob", "alice", false);
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        // Opening the lost list once makes bob an earlier entry, as the history test in
        // FollowerListTest shows for the gained list.
        FollowerListTest.open(detail, FollowerAnalysisTest.fragment(detail).followerLostLayout);
        server.setFollowing("carol", "alice", false);
        // The third analysis records carol as a new loss after her unfollow.
        detail = AppDriver.openAnalysis(main).get();

        Activity_List_Follower lost = FollowerListTest.open(detail, FollowerAnalysisTest.fragment(detail).followerLostLayout);
        FollowerListTest.tapMenu(lost, R.id.menu_export);
        Activity_ExportList export = AppDriver.nextScreen(lost, Activity_ExportList.class).get();
        export.usernameCheckBox.setChecked(true);
        // New entries come before earlier ones, carol then bob, and no section header is exported.
        assertEquals("carol\nbob\n", export.outputText.getText().toString());
    }
}
