/*
 * Checks alice's hashtag and location tabs: ranking by post count, filtering, the offline post
 * list of a tag or a place, and the online feed from the fake server. It also covers tag search
 * and a look-around search near a simulated GPS fix. tab lays out a tab's list before its texts
 * are read, and posts lists a screen's items by pk. AppDriver.follow takes the screen that the
 * last click started. Stopping the server drives the failure messages.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;
import app.ui.HashtagFragment;
import app.ui.HashtagFragment2;
import app.view.HashtagHeaderView;
import app.view.HashtagView;
import app.view.LocationHeaderView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hashtags and places of an account's posts, their posts offline and online, and the search
 * for tags and for places near the device.
 */
@RunWith(RobolectricTestRunner.class)
public class HashtagsAndLocationsTest extends AppTest {

    private Activity_Detail detail;

    @Before
    public void setUp() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        detail = AppDriver.openAccount(main);
    }

    /**
     * Finds the tab's fragment by class and lays out its list so that its child rows exist.
     */
    private RecyclerView tab(Class<? extends androidx.fragment.app.Fragment> cls) {
        RecyclerView list = AppDriver.fragment(detail, cls).getView().findViewById(R.id.recycle_view);
        AppDriver.layout(list);
        return list;
    }

    /** The posts a list screen holds, by their numbers. */
    private static String posts(Activity_List_Image screen) {
        // Appends each pk with a space and trims the end; an empty list gives "".
        StringBuilder out = new StringBuilder();
        for (Media m : screen.items) out.append(m.pk).append(' ');
        return out.toString().trim();
    }

    @Test
    public void tagsAndPlacesOfThePostsAreRankedAndFiltered() throws Exception {
        RecyclerView tags = tab(HashtagFragment.class);
        // Tags are counted over alice's six posts and listed by post count, highest first; the two
        // header rows come before the tags.
        assertEquals("Hashtags used|Discover other hashtags|#travel|4 Posts|#lisbon|2 Posts|#food|2 Posts|#sunrise|1 Posts|#sunset|1 Posts|",
                AppDriver.texts(tags));
        ((EditText) tags.getChildAt(0).findViewById(R.id.et_filter)).setText("SU");
        // The list is laid out again after the filter text changes; "SU" keeps #sunrise and
        // #sunset, and both header rows stay.
        AppDriver.layout(tags);
        assertEquals("Hashtags used|Discover other hashtags|#sunrise|1 Posts|#sunset|1 Posts|", AppDriver.texts(tags));

        assertEquals("Post locations|Lisbon Riverside|3 Posts|Belem Tower|1 Posts|Alfama Lookout|1 Posts|",
                AppDriver.texts(tab(HashtagFragment2.class)));
    }

    @Test
    public void aTagsPostsThenItsOnlineFeedPageAfterPage() throws Exception {
        // Child 0 is the header, so child 1 is the top tag, #travel.
        tab(HashtagFragment.class).getChildAt(1).findViewById(R.id.layout).performClick();
        Activity_List_Image offline = AppDriver.<Activity_List_Image>follow(detail).get();
        assertEquals(44, offline.contentMode);
        // The offline screen lists the four posts tagged #travel, newest first.
        assertEquals("2006 2003 2002 2001", posts(offline));
        HashtagHeaderView header = (HashtagHeaderView) offline.headerView;
        assertEquals("#travel|4 Posts|Search #travel|", AppDriver.texts(header));

        // the tag's media count comes from the search; its feed, 2 posts a page, loads all 3 pages
        header.searchButton.performClick();
        AppDriver.idle();
        Activity_List_Image online = AppDriver.<Activity_List_Image>follow(offline).get();
        assertEquals(47, online.contentMode);
        assertEquals("travel|6 Posts|", AppDriver.texts(online.headerView));
        // The feed ends with pageUrl null after its last page; post 2501 is not among alice's six
        // posts, and the header's count of 6 comes from the search.
        assertEquals("2006 2501 2201 2003 2002 2001", posts(online));
        assertEquals(null, online.pageUrl);
    }

    @Test
    public void aTagLookupOrSearchTheServerDoesNotAnswerSaysSo() throws Exception {
        tab(HashtagFragment.class).getChildAt(1).findViewById(R.id.layout).performClick();
        Activity_List_Image offline = AppDriver.<Activity_List_Image>follow(detail).get();
        // Both screens are opened before the server stops, so only their lookups fail.
        tab(HashtagFragment.class).getChildAt(0).findViewById(R.id.bt_search).performClick();
        Activity_List_Search search = AppDriver.<Activity_List_Search>follow(detail).get();
        server.stop();

        ((HashtagHeaderView) offline.headerView).searchButton.performClick();
        AppDriver.idleUntil(() -> DetailLoadingTest.snackbarText(offline) != null);
        assertEquals("Failed to load the hashtag image. Please try again", DetailLoadingTest.snackbarText(offline));
        // The first snackbar is let time out before the search runs.
        AppDriver.letSnackbarTimeOut();
        ((HashtagView) search.contentView).searchButton.performClick();
        AppDriver.idleUntil(() -> DetailLoadingTest.snackbarText(search) != null);
        assertEquals("Failed to search hashtag. Please try again", DetailLoadingTest.snackbarText(search));
    }

    @Test
    public void discoverFindsTagsOnTheServerAndOpensOnesFeed() throws Exception {
        tab(HashtagFragment.class).getChildAt(0).findViewById(R.id.bt_search).performClick();
        Activity_List_Search search = AppDriver.<Activity_List_Search>follow(detail).get();
        HashtagView box = (HashtagView) search.contentView;
        box.searchText.setText("su");
        box.searchButton.performClick();
        AppDriver.idle();
        AppDriver.layout(search.recyclerView);
        // The search for "su" finds #sunset with 2 posts ahead of #sunrise with 1.
        assertEquals("#sunset|2 posts|#sunrise|1 posts|", AppDriver.texts(search.recyclerView));

        search.recyclerView.getChildAt(0).performClick();
        // The first result, #sunset, opens a feed of posts 2006 and 2501.
        assertEquals("2006 2501", posts(AppDriver.<Activity_List_Image>follow(search).get()));
    }

    @Test
    public void aPlacesPostsThenItsOnlineFeedPageAfterPage() throws Exception {
        Activity_List_Image offline = openPlace(1);
        // Row 1, the top place Lisbon Riverside, holds three posts.
        assertEquals("2005 2003 2001", posts(offline));
        // the header's search button is hidden in the shipped screen; its click still works
        ((LocationHeaderView) offline.headerView).searchButton.performClick();
        Activity_List_Image online = AppDriver.<Activity_List_Image>follow(offline).get();
        assertEquals(39, online.contentMode);
        assertEquals("2005 2003 2001", posts(online));
        // The place feed has the same three posts and a null pageUrl, so no further page is left.
        assertEquals(null, online.pageUrl);
    }

    private Activity_List_Image openPlace(int row) throws Exception {
        tab(HashtagFragment2.class).getChildAt(row).performClick();
        Activity_List_Image offline = AppDriver.<Activity_List_Image>follow(detail).get();
        // Every place opened through this helper must show in content mode 32.
        assertEquals(32, offline.contentMode);
        return offline;
    }

    @Test
    public void aPlaceFeedTheServerDoesNotAnswerSaysSo() throws Exception {
        Activity_List_Image offline = openPlace(1);
        server.stop();
        ((LocationHeaderView) offline.headerView).searchButton.performClick();
        Activity_List_Image online = AppDriver.<Activity_List_Image>follow(offline).get();
        // With the server stopped the feed stays empty, and a snackbar says so.
        assertEquals("", posts(online));
        assertEquals("Could not load the posts.",
                ((TextView) online.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void lookAroundListsThePlacesNearTheDeviceAndOpensOnesFeed() throws Exception {
        // the device's GPS knows where it is and location is on
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7075);
        here.setLongitude(-9.1365);
        // The accuracy of 12.7 shows as "Accurate to 12 meters", with the fraction dropped.
        here.setAccuracy(12.7f);
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // High-accuracy mode makes location count as switched on for the search.
        Settings.Secure.putInt(detail.getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        // "look around" is hidden in the shipped header; its click still works
        tab(HashtagFragment2.class).getChildAt(0).findViewById(R.id.bt_search).performClick();
        Activity_List_Search search = AppDriver.<Activity_List_Search>follow(detail).get();
        // The search screen asks for location with request code 777; the test grants the
        // permission and then delivers the result as the system would.
        assertEquals(777, shadowOf(search).getLastRequestedPermission().requestCode);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        search.onRequestPermissionsResult(777, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                new int[] { PackageManager.PERMISSION_GRANTED });
        AppDriver.idle();

        // Tapping the container starts the look-around lookup.
        search.listener.findViewById(R.id.container).performClick();
        AppDriver.idle();
        AppDriver.layout(search.parent);
        // within 5 km: Belem Tower (7 km) and the places outside Lisbon are left out
        assertEquals("Accurate to 12 meters|Look around|Lisbon Riverside|0m|Alfama Lookout|0m|", AppDriver.texts(search.parent));

        search.recyclerView.getChildAt(1).performClick();
        Activity_List_Image place = AppDriver.<Activity_List_Image>follow(search).get();
        assertEquals(39, place.contentMode);
        // The chosen place opens online in content mode 39, with post 2002 only.
        assertEquals("2002", posts(place));
    }
}
