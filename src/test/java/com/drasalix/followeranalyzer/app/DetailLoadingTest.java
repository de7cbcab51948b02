/*
 * Opens alice's analysis from the main menu and checks what the loaders leave in the view model,
 * the four progress texts, the tabs and the snackbar. setUp starts the main menu and adds alice
 * before each test. The "key_insta_api" preference picks the follower loader, and the fake
 * server's failure modes, ended sessions and stop drive the error branches. The Crashlytics log
 * shows which failure callback ran. The helpers flatten progress texts, usernames and post numbers
 * into strings so that whole results compare in one assertion; other test classes reuse them.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import app.follower.task.FollowerListTask;
import app.follower.task.FollowerListTaskV2;
import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.UserTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;

/**
 * An account's analysis from the main screen: posts, followers, following and recent likes
 * load to the tabs with either follower loader; blocked replies; restore after process death;
 * the skip-posts dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLoadingTest extends AppTest {

    /**
     * Started fresh in setUp; each test opens alice's analysis from this screen.
     */
    private Activity_MainMenu main;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
    }

    @Test
    public void openingAnAccountLoadsPostsListsAndRecentLikesToTheTabs() throws Exception {
        Activity_Detail detail = AppDriver.openAnalysis(main).get();

        // "Auto (Default)" below 8000 followers takes the web loader
        assertEquals(FollowerListTaskV2.class, detail.followerLoadTask.getClass());
        // Each part reads loaded / total; recent likes end with 4 found against a total of 100.
        assertEquals("6 / 6|6 / 6|4 / 4|4 / 100", progress(detail));
        Account profile = detail.viewModel.getProfile().getValue();
        assertEquals("bob carol erin frank gina hank", names(profile.followers));
        assertEquals("bob carol dave frank", names(profile.following));
        // Posts are held newest first.
        assertEquals("2006 2005 2004 2003 2002 2001", pks(profile.media));
        // The recent-likes list holds four posts, which matches the "4 / 100" text above.
        assertEquals("2501 2102 2201 2101", pks(detail.viewModel.getUserList().getValue()));

        assertEquals(View.VISIBLE, detail.pager.getVisibility());
        assertEquals(View.GONE, detail.loadingLayout.getVisibility());
        assertEquals(6, detail.tabLayout.getTabCount());
        StringBuilder tabs = new StringBuilder();
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            tabs.append(f.getClass().getSimpleName()).append(' ');
        // One fragment per tab, in tab order; other tests rely on the follower tab coming first.
        assertEquals("FollowerFragment RecentFragment MediaFragment HashtagFragment HashtagFragment2 TrendFragment ", tabs.toString());
    }

    @Test
    public void classicApiSettingLoadsTheListsWithTheClassicLoader() throws Exception {
        // commit() writes synchronously, so the setting is in place before the analysis starts.
        prefs().edit().putString("key_insta_api", "Classic API").commit();
        Activity_Detail detail = AppDriver.openAnalysis(main).get();

        assertEquals(FollowerListTask.class, detail.followerLoadTask.getClass());
        assertEquals(FollowerListTask.class, detail.followingLoadTask.getClass());
        // The classic loader reaches the same counts and lists as the web loader does in the first
        // test.
        assertEquals("6 / 6|6 / 6|4 / 4|4 / 100", progress(detail));
        assertEquals("bob carol erin frank gina hank", names(detail.viewModel.getProfile().getValue().followers));
        assertEquals("bob carol dave frank", names(detail.viewModel.getProfile().getValue().following));
        assertEquals(View.VISIBLE, detail.pager.getVisibility());
    }

    @Test
    public void blockedRepliesShowTheBlockedSnackbarWithEitherLoader() throws Exception {
        // the classic loader gets "Please wait a few minutes"
        prefs().edit().putString("key_insta_api", "Classic API").commit();
        server.setFailure("alice", "wait");
        Activity_Detail classic = AppDriver.openAnalysis(main).get();
        // The snackbar appears asynchronously; idleUntil keeps running the loopers until it shows.
        AppDriver.idleUntil(() -> snackbarText(classic) != null);
        assertEquals(classic.getString(R.string.request_follower_blocked), snackbarText(classic));
        // A blocked follower list leaves the pager invisible while the follower complete icon
        // shows.
        assertEquals(View.INVISIBLE, classic.pager.getVisibility());
        assertEquals(View.VISIBLE, classic.completeFollowerIcon.getVisibility());
        classic.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar action opens the web view screen with id 1422; getIntExtra falls back to 0
        // if the extra is absent, so a missing extra would fail this check.
        assertEquals(1422, AppDriver.nextScreen(classic, Activity_WebView.class).getIntent().getIntExtra("id", 0));

        // the web loader gets "rate limited"
        prefs().edit().putString("key_insta_api", "New API").commit();
        server.setFailure("alice", "rate_limited");
        Activity_Detail web = AppDriver.openAnalysis(main).get();
        // "New API" gives the web loader, the same class that "Auto (Default)" chose in the first
        // test.
        assertEquals(FollowerListTaskV2.class, web.followerLoadTask.getClass());
        AppDriver.idleUntil(() -> snackbarText(web) != null);
        assertEquals(web.getString(R.string.request_follower_blocked), snackbarText(web));
        assertEquals(View.INVISIBLE, web.pager.getVisibility());
    }

    @Test
    public void postsAndRecentLikesTheServerDoesNotAnswerEndInTheirFailureBranches() throws Exception {
        // With the server stopped, the posts request and the recent-likes request both fail; they
        // are separate requests, so the test waits until both Crashlytics lines are present.
        server.stop();
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        AppDriver.idleUntil(() -> logged("onRequestMediaFailed") && logged("onRequestRecentLikedMediaFailed"));
        // A failed load leaves the media and the recent list null rather than empty, and the posts
        // complete icon stays hidden.
        assertNull(detail.viewModel.getProfile().getValue().media);
        assertNull(detail.viewModel.getUserList().getValue());
        assertEquals(View.GONE, detail.completeMediaIcon.getVisibility());
    }

    @Test
    public void postsAndRecentLikesOfAnEndedSessionFailOnceTheRetriesAreUsedUp() throws Exception {
        // After alice's sessions end on the server, the test waits for both failure lines, which
        // carry alice's pk 1001 and the error text.
        server.endSessions("alice");
        AppDriver.openAnalysis(main);
        AppDriver.idleUntil(() -> logged("onRequestMediaFailed = 1001 , Error = Media Error")
                && logged("onRequestRecentLikedMediaFailed = 1001 , Error = Media Error. Unknown"));
    }

    /** The app's failure branches log to Crashlytics before they show their message. */
    private static boolean logged(String text) {
        // Checks every Crashlytics line for the text as a substring, so lines with a counter or a
        // longer message still match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics"))
            if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void afterProcessDeathTheListsComeBackFromTheCacheFilesOrElseFromTheServer() throws Exception {
        ActivityController<Activity_Detail> first = AppDriver.openAnalysis(main);
        Bundle state = new Bundle();
        // Saves the state and then tears the activity down as the system does before the process
        // is killed; the bundle is used again to rebuild it.
        first.saveInstanceState(state).pause().stop().destroy();
        // the process dies; its statics go, and here the saved follower list is missing too
        assertTrue(new File(first.get().getFilesDir(), "1001_follower.xml").delete());
        server.setFollowing("dave", "alice", true);
        server.setFollowing("alice", "erin", true);

        // Rebuilt from the same intent and saved state, as an activity is restored after process
        // death.
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, first.getIntent()).setup(state).get();
        AppDriver.idle();

        Account profile = detail.viewModel.getProfile().getValue();
        // dave is among the followers, so they were fetched again; the following list lacks erin
        // although alice now follows her, so it came from its cache file.
        assertEquals("bob carol dave erin frank gina hank", names(profile.followers));
        assertEquals("bob carol dave frank", names(profile.following));
        assertEquals("2006 2005 2004 2003 2002 2001", pks(profile.media));
        assertEquals(4, detail.viewModel.getUserList().getValue().size());
        // The follower text reads 7 / 6: seven refetched followers against a total of 6, the same
        // total as in the first load.
        assertEquals("6 / 6|7 / 6|4 / 4|4 / 100", progress(detail));
        assertEquals(View.VISIBLE, detail.pager.getVisibility());
    }

    @Test
    public void alwaysSkipStopsLoadingPostsFromThenOn() throws Exception {
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        detail.layoutMediaSkip.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the skip dialog is the always-skip choice, which is stored under
        // key_skip_loading_posts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(prefs().getBoolean("key_skip_loading_posts", false));

        Activity_Detail again = AppDriver.openAnalysis(main).get();
        // On the next analysis no post task exists, media stays null and the progress reads
        // Skipped, yet the pager still shows.
        assertNull(again.mediaLoadTask);
        assertNull(again.viewModel.getProfile().getValue().media);
        assertEquals("Skipped|6 / 6|4 / 4|4 / 100", progress(again));
        assertEquals(View.VISIBLE, again.pager.getVisibility());
    }

    /**
     * The app's default shared preferences, which hold the settings used in these tests.
     */
    static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins the post, follower, following and recent-likes texts with bars, in that order.
     */
    static String progress(Activity_Detail d) {
        return d.tvProgressMedia.getText() + "|" + d.tvProgressFollower.getText() + "|" + d.tvProgressFollowing.getText()
                + "|" + d.tvProgressRecent.getText();
    }

    /**
     * Returns null while no snackbar is attached, so callers can poll it with idleUntil.
     */
    static String snackbarText(android.app.Activity a) {
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Joins usernames with single spaces and no trailing space; an empty list gives "".
     */
    static String names(ArrayList<UserTag> users) {
        StringBuilder b = new StringBuilder();
        for (UserTag u : users) b.append(b.length() > 0 ? " " : "").append(u.username);
        return b.toString();
    }

    /**
     * Joins post pks the same way as names, in list order.
     */
    static String pks(ArrayList<Media> media) {
        StringBuilder b = new StringBuilder();
        for (Media m : media) b.append(b.length() > 0 ? " " : "").append(m.pk);
        return b.toString();
    }
}
