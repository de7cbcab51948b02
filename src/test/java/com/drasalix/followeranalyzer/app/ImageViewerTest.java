/*
 * Drives the post viewer end to end under Robolectric: each test signs in as alice, opens her
 * account's detail screen, then taps the first thumbnail of one ranking section of the posts tab
 * to launch the viewer. open builds the started viewer through AppDriver.follow, gives it window
 * focus and lays it out so the pager's pages exist. page finds a page by the position tag on its
 * playback view, and videoOf follows that view's click into the video viewer. The carousel test
 * also walks the tagged users and the toolbar menu, reading each profile dialog back through
 * profileShown.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;
import app.instagram.model.UserTag;
import app.ui.FollowerProfileFragment;
import app.ui.MediaFragment;
import app.view.FullscreenMediaController;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.View.ImageTop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One post in the viewer: its pages, zoom, texts, tagged users, menu and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppTest {

    /**
     * Set afresh by setUp before each test; open reads the posts tab from it and follows the
     * viewer it starts.
     */
    private Activity_Detail detail;

    @Before
    public void setUp() throws Exception {
        // Zeroed because it is static state, so a value left by whatever ran earlier would
        // otherwise carry into this test.
        MyApplication.sessionCounter = 0;
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        detail = AppDriver.openAccount(main);
    }

    /** Taps the first thumbnail of a section of the posts tab, and the viewer gets the window's focus. */
    private Activity_ImageViewer open(int section) throws Exception {
        // section is a child index of the posts list, so the list is laid out first; without that,
        // getChildAt finds no rows.
        RecyclerView posts = AppDriver.fragment(detail, MediaFragment.class).getView().findViewById(R.id.recycle_view);
        AppDriver.layout(posts);
        ((ImageTop) posts.getChildAt(section).findViewById(R.id.item_0)).getImageView().performClick();
        // Focus and a layout pass come before returning: the first page's image must be loaded and
        // zoomable, and page() needs the pager's children to exist.
        ActivityController<Activity_ImageViewer> viewer = AppDriver.follow(detail);
        viewer.windowFocusChanged(true);
        AppDriver.idle();
        AppDriver.layout(viewer.get().getWindow().getDecorView());
        return viewer.get();
    }

    /** The pager's view of a page (its views carry the page's position). */
    private static View page(Activity_ImageViewer viewer, int position) {
        // Pager children are not kept in position order, so each child's iv_playback tag is
        // compared with the boxed position; returns null when that page was not created.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++)
            if (Integer.valueOf(position).equals(viewer.viewPager.getChildAt(i).findViewById(R.id.iv_playback).getTag()))
                return viewer.viewPager.getChildAt(i);
        return null;
    }

    private static Media videoOf(Activity_ImageViewer viewer, int position) throws Exception {
        // Clicking playback starts the video viewer; the asserts check it plays the media's
        // videoUrl with a FullscreenMediaController, read by reflection from the VideoView's
        // mMediaController field.
        page(viewer, position).findViewById(R.id.iv_playback).performClick();
        Activity_VideoViewer video = AppDriver.<Activity_VideoViewer>follow(viewer).get();
        assertEquals(video.mediaData.videoUrl, shadowOf(video.videoView).getVideoURIString());
        assertTrue(ReflectionHelpers.getField(video.videoView, "mMediaController") instanceof FullscreenMediaController);
        return video.mediaData;
    }

    @Test
    public void aCarouselPostShowsItsPagesTaggedUsersAndMenu() throws Exception {
        // the most liked post, 2003: a carousel of an image, a video and an image
        Activity_ImageViewer viewer = open(2);
        assertEquals("alice|1 / 3|2 / 3|5|4|Lisbon Riverside|alice: Weekend #travel #food|2 September 2023|Users in this post|",
                AppDriver.texts(viewer.findViewById(android.R.id.content)));
        assertEquals(3, viewer.viewPager.getAdapter().getCount());
        // the first page's image has loaded, which turns on its zoom
        assertTrue(((PhotoViewAttacher) shadowOf((View) page(viewer, 0).findViewById(R.id.iv_image)).getOnTouchListener()).canZoom());
        // An image page hides its playback button, while page 1, the video, is reached through
        // that button below.
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.iv_playback).getVisibility());
        assertTrue(videoOf(viewer, 1).videoUrl.endsWith("/video/p2003_1.mp4"));

        // The first table row holds the tagged users' avatars; its second child is carol.
        TableRow tagged = (TableRow) viewer.tableLayout.getChildAt(0);
        assertEquals(2, tagged.getChildCount());
        tagged.getChildAt(1).performClick();
        assertEquals("carol", profileShown(viewer));

        // The tagged user's dialog is popped before the menu opens the owner's, so profileShown
        // finds the new one under the same "dialog" tag.
        viewer.getSupportFragmentManager().popBackStackImmediate();
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_Analyze, 0);
        assertEquals("alice", profileShown(viewer));
        // The second menu item starts a view intent on the post's link, aimed at the network's app
        // package.
        toolbar.getMenu().performIdentifierAction(R.id.menu_Instagram, 0);
        Intent link = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.instagram.com/p/CaL1sb0n3/ com.instagram.android",
                link.getAction() + " " + link.getDataString() + " " + link.getPackage());
    }

    /**
     * Idles so the dialog's fragment transaction commits, then reads the user handed to it in its
     * arguments under follower_data.
     */
    private static String profileShown(Activity_ImageViewer viewer) throws Exception {
        AppDriver.idle();
        FollowerProfileFragment dialog = (FollowerProfileFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog");
        return ((UserTag) dialog.getArguments().getParcelable("follower_data")).username;
    }

    @Test
    public void aVideoPostPlaysInTheVideoViewer() throws Exception {
        // the most viewed video, 2006
        Activity_ImageViewer viewer = open(1);
        // A single video post gives a one-page pager and shows its view count, 1300 for this post.
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        assertEquals("1300", viewer.viewCountText.getText().toString());
        Media video = videoOf(viewer, 0);
        assertTrue(video.videoUrl.endsWith("/video/p2006.mp4"));
        assertEquals("alice", video.user.username);
    }
}
