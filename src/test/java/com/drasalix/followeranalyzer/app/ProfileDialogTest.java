/*
 * Opens another user's profile dialog from a search result on alice's detail screen, using
 * UserSearchTest's helpers, and checks its texts and actions against the test server the class
 * inherits. confirm answers the dialog each action raises and returns its title. usedToday seeds
 * the daily analysis count in both the stored preference and the static field, and lastStarted
 * takes the next activity the application started. The tests cover follow and unfollow, a request
 * to a private user, a follow refused after the server ends the session, the daily limit, and a
 * bought unlimited analyser.
 */
package com.drasalix.followeranalyzer.app;

import static com.drasalix.followeranalyzer.app.UserSearchTest.openDetail;
import static com.drasalix.followeranalyzer.app.UserSearchTest.pick;
import static com.drasalix.followeranalyzer.app.UserSearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.view.InstagramLauncher;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile dialog of another user: relation, follow and unfollow, analyse within the daily
 * quota. It is opened here from a search result of the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest extends AppTest {

    /** Answers the latest dialog with yes (ticking "don't show again" if asked): its title. */
    static String confirm(boolean dontShowAgain) throws Exception {
        // Ticks the box before reading the title and pressing yes, so the choice goes with the
        // answer; the idle lets the server request finish before the caller asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dontShowAgain)
            ((CheckBox) dialog.findViewById(R.id.checkbox_dont_show_again)).setChecked(true);
        String title = ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        return title;
    }

    /** Analyses already used today, as the app keeps them. */
    static void usedToday(int count) {
        // Written with commit, which writes synchronously, and mirrored into the static counter,
        // so the stored and in-memory counts agree before the dialog reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("counter", count).commit();
        MyApplication.analyzerCounter = count;
    }

    static Intent lastStarted() {
        // Each call takes one intent off the application's queue of started activities and returns
        // null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheRelationAndFollowThenUnfollowReachTheServer() throws Exception {
        Activity_Detail detail = openDetail();
        InstagramLauncher profile = pick(detail, "gina", 0);
        assertEquals("gina|Follows you|You don't follow them|1|Posts|1|Followers|2|Following|Analyze profile|Follow back|", texts(profile));

        profile.followButton.performClick();
        assertEquals("Follow?", confirm(false));
        // The follow raises gina's follower count from 1 to 2 and turns the button into Unfollow.
        assertTrue(server.isFollowing("alice", "gina"));
        assertEquals("gina|Follows you|You follow them|1|Posts|2|Followers|2|Following|Analyze profile|Unfollow|", texts(profile));

        profile.followButton.performClick();
        assertEquals("Unfollow?", confirm(false));
        assertFalse(server.isFollowing("alice", "gina"));
        assertEquals("You don't follow them", profile.followingStatusText.getText().toString());

        // the picture opens the profile in the network's app
        profile.profileImage.performClick();
        // Tapping the picture asks first; the dialog's title names the app, and yes starts a view
        // intent on the user's profile link aimed at that app's package.
        assertEquals("Instagram", confirm(false));
        Intent open = lastStarted();
        assertEquals("http://instagram.com/_u/gina", open.getDataString());
        assertEquals("com.instagram.android", open.getPackage());
    }

    @Test
    public void aPrivateUserGetsARequestAndDontShowAgainSkipsTheConfirmation() throws Exception {
        server.setFollowing("alice", "erin", false);
        Activity_Detail detail = openDetail();
        InstagramLauncher profile = pick(detail, "erin", 0);
        assertEquals("erin|Follows you|You don't follow them|1|Posts|1|Followers|2|Following|This profile is private or could not be loaded.|Analyze profile|Follow back|", texts(profile));
        // The private profile's container is disabled, so it cannot be tapped to analyse.
        assertFalse(profile.profileContainer.isEnabled());

        profile.followButton.performClick();
        // Ticking don't-show-again here is what lets the next tap skip the dialog.
        confirm(true);
        assertTrue(server.hasFollowRequest("alice", "erin"));
        assertFalse(server.isFollowing("alice", "erin"));
        assertEquals("Follow request sent", profile.followingStatusText.getText().toString());
        assertEquals("Requested", profile.followButton.getText().toString());

        // no confirmation any more: the tap cancels the request straight away
        Dialog asked = ShadowDialog.getLatestDialog();
        profile.followButton.performClick();
        AppDriver.idle();
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertFalse(server.hasFollowRequest("alice", "erin"));
        assertEquals("You don't follow them", profile.followingStatusText.getText().toString());
    }

    @Test
    public void aRefusedFollowLeavesTheRelationAndSaysSo() throws Exception {
        Activity_Detail detail = openDetail();
        InstagramLauncher profile = pick(detail, "hank", 0);
        // Ending alice's sessions on the server makes the follow fail after the user confirms it.
        server.endSessions("alice");
        profile.followButton.performClick();
        confirm(false);
        assertFalse(server.isFollowing("alice", "hank"));
        TextView snackbar = profile.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("The request failed. Try again later.", snackbar.getText().toString());
        // The button keeps its label because the relation did not change.
        assertEquals("Follow back", profile.followButton.getText().toString());
    }

    @Test
    public void theFifthAnalysisOfTheDayIsRefusedWhileUnpaid() throws Exception {
        // Three of four used: the dialog shows 3/4 and one more analysis is allowed.
        usedToday(3);
        Activity_Detail detail = openDetail();
        InstagramLauncher profile = pick(detail, "dave", 0);
        assertEquals("Profile analyses used today: 3/4", ((TextView) profile.findViewById(R.id.tv_purchase)).getText().toString());

        // the fourth: the detail screen of dave with its five tabs
        profile.profileContainer.performClick();
        Intent analyse = lastStarted();
        assertEquals(55, analyse.getIntExtra("mode_analyzer", 0));
        // Robolectric does not start activities on its own, so the detail screen is built by hand
        // from the recorded intent.
        Activity_Detail other = Robolectric.buildActivity(Activity_Detail.class, analyse).setup().get();
        AppDriver.idle();
        assertEquals("dave", other.collapsingToolbar.getTitle().toString());
        assertEquals(5, other.tabLayout.getTabCount());
        // That analysis raised the stored counter from 3 to 4.
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("counter", 0));

        // the fifth: refused, the purchase offered
        profile = pick(other, "bob", 0);
        assertEquals("Profile analyses used today: 4/4", ((TextView) profile.findViewById(R.id.tv_purchase)).getText().toString());
        while (lastStarted() != null);
        profile.profileContainer.performClick();
        assertNull(lastStarted());
        assertEquals("You have used all profile analyses for today.", ShadowToast.getTextOfLatestToast());
        profile.purchaseButton.performClick();
        assertEquals(Activity_PurchaseV2.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void aBoughtAnalyserHasNoDailyQuota() throws Exception {
        TestPurchases.own("unlimited_profile_analyzer");
        usedToday(4);
        Activity_Detail detail = openDetail();
        InstagramLauncher profile = pick(detail, "bob", 0);
        // Owning the product hides the quota row, and even with the counter already at 4 the tap
        // still starts an analysis of bob.
        assertFalse(profile.findViewById(R.id.layout_purchase).isShown());
        profile.profileContainer.performClick();
        assertEquals("bob", lastStarted().<app.instagram.model.Account>getParcelableExtra("user_data").username);
    }
}
