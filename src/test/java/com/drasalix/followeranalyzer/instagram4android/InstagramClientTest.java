/*
 * Exercises the Instagram request classes against a local test server that is started fresh for
 * each test, with alice logged in. Each paged call loops, passing back the previous page's next id
 * or cursor until it comes back null, and collects the pages. The tests cover login state and
 * profile counts, follower and following paging, the web follower loader, feed items turned into
 * Media, likers and comments, user and tag search, and follow and unfollow. They also cover the
 * blocked-account and follow-request lists, and refused calls that come back as "fail" results.
 * tearDown stops the server so the next test starts clean.
 */
package com.drasalix.followeranalyzer.instagram4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.instagram.model.Media;
import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.TestServer;
import com.drasalix.followeranalyzer.instagram4android.custom.InstagramCustomRequest;
import com.drasalix.followeranalyzer.instagram4android.custom.InstagramFollowerRequest_V2;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramCurrentUserRequest;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramGetFriendshipRequest;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramLikedFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.*;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstagramClientTest {

    /**
     * Stopped after every test. setUp replaces it and the session with new ones before the next.
     */
    private LocalServer server;
    private Instagram4Android alice;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        alice = TestServer.login("alice", "alice-pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pages through alice's followers or her following, starting with a null maxId and feeding
     * each page's next_max_id back in. Names go into a TreeSet, so they come back sorted and a
     * name repeated across pages counts once. The check that more than one page came back makes
     * sure the paging path is really exercised.
     */
    private Set<String> pagedUsers(boolean followers) throws Exception {
        Set<String> names = new TreeSet<>();
        String maxId = null;
        int pages = 0;
        do {
            // Both request kinds return the same result type, so one loop serves both lists.
            InstagramGetUserFollowersResult page = alice.sendRequest(followers
                    ? new InstagramGetUserFollowersRequest(alice.getUserId(), maxId)
                    : new InstagramGetUserFollowingRequest(alice.getUserId(), maxId));
            assertEquals("ok", page.getStatus());
            for (InstagramUserSummary user : page.getUsers()) names.add(user.getUsername());
            maxId = page.getNext_max_id();
            pages++;
        } while (maxId != null);
        assertTrue("more than one page", pages > 1);
        return names;
    }

    @Test
    public void loginCookiesGiveTheSessionAndTheCurrentUser() throws Exception {
        assertTrue(alice.isLoggedIn());
        assertEquals(1001, alice.getUserId());
        assertTrue(alice.getCookie().contains("sessionid="));
        InstagramCurrentUserResult me = alice.sendRequest(new InstagramCurrentUserRequest());
        assertEquals("ok", me.getStatus());
        assertEquals("alice", me.getUser().getUsername());
        InstagramSearchUsernameResult info = alice.sendRequest(new InstagramSearchUsernameRequest("alice"));
        assertEquals(6, info.getUser().getFollower_count());
        assertEquals(4, info.getUser().getFollowing_count());
        assertEquals(6, info.getUser().getMedia_count());
    }

    @Test
    public void followersAndFollowingArePagedToTheEnd() throws Exception {
        assertEquals(new TreeSet<>(Arrays.asList("bob", "carol", "erin", "frank", "gina", "hank")), pagedUsers(true));
        assertEquals(new TreeSet<>(Arrays.asList("bob", "carol", "dave", "frank")), pagedUsers(false));
    }

    @Test
    public void theWebLoaderPagesFollowersThroughItsCursor() {
        ArrayList<UserTag> users = new ArrayList<>();
        String cursor = null;
        do {
            // startRequest appends the page's users to the shared list and returns the next
            // cursor, or null after the last page.
            cursor = new InstagramFollowerRequest_V2(InstagramFollowerRequest_V2.MODE_FOLLOWER, "1001", alice.getCookie()).startRequest(users, cursor);
        } while (cursor != null);
        assertEquals(6, users.size());
    }

    @Test
    public void userFeedFillsMediaOfEveryType() throws Exception {
        List<Media> media = new ArrayList<>();
        String maxId = null;
        do {
            // Each page holds raw feed items. fillFrom turns each one into the app's Media model.
            InstagramFeedResult page = alice.sendRequest(new InstagramUserFeedRequest(alice.getUserId(), maxId, 0));
            for (InstagramFeedItem item : page.getItems()) {
                Media m = new Media();
                m.fillFrom(item);
                media.add(m);
            }
            maxId = page.getNext_max_id();
        } while (maxId != null);
        assertEquals(6, media.size());
        // get() throws if no post 2003 came back, which fails the test.
        Media carousel = media.stream().filter(m -> m.pk == 2003L).findFirst().get();
        assertEquals(67, carousel.type);
        assertEquals(3, carousel.carouselImageUrls.size());
        assertNull(carousel.carouselVideoUrls.get(0));
        // Video URLs are built on the test server's base URL.
        assertTrue(carousel.carouselVideoUrls.get(1).startsWith(server.baseUrl() + "/video/"));
        assertTrue(media.stream().anyMatch(m -> m.type == 99 && m.viewCount == 1300));

        InstagramFeedResult liked = alice.sendRequest(new InstagramLikedFeedRequest(null));
        // Joining with "" compares the pk as text, whatever number type getPk returns.
        assertEquals("2501", "" + liked.getItems().get(0).getPk());
    }

    @Test
    public void likersAndCommentsOfAPost() throws Exception {
        InstagramGetMediaLikersResult likers = alice.sendRequest(new InstagramGetMediaLikersRequest(2003L));
        assertEquals(5, likers.getUsers().size());
        List<String> texts = new ArrayList<>();
        String maxId = null;
        do {
            // The comment request takes a combined id: post 2003 and alice's user id 1001, as
            // asserted in the login test.
            InstagramGetMediaCommentsResult page = alice.sendRequest(new InstagramGetMediaCommentsRequest("2003_1001", maxId));
            for (InstagramComment comment : page.getComments()) {
                // Every comment must carry a user with a non-empty name, on every page.
                assertTrue(comment.getUser().getUsername().length() > 0);
                texts.add(comment.getText());
            }
            maxId = page.getNext_max_id();
        } while (maxId != null);
        assertEquals(4, texts.size());
    }

    @Test
    public void userAndTagSearch() throws Exception {
        List<InstagramSearchUsersResultUser> users = alice.sendRequest(new InstagramSearchUsersRequest("car")).getUsers();
        assertEquals("carol", users.get(0).getUsername());
        assertEquals(1003, users.get(0).getPk());
        InstagramSearchTagsResultTag tag = alice.sendRequest(new InstagramSearchTagsRequest("#lisbon")).getResults().get(0);
        assertEquals("lisbon", tag.getName());
        assertTrue(tag.getMedia_count() > 0);
        InstagramFeedResult feed = alice.sendRequest(new InstagramTagFeedRequest("lisbon", null));
        // The tag feed is expected to return at most two items here, or fewer if the tag has fewer
        // posts.
        assertEquals(Math.min(2, tag.getMedia_count()), feed.getItems().size());
    }

    @Test
    public void followThenUnfollowShowInTheFriendship() throws Exception {
        assertFalse(alice.sendRequest(new InstagramGetFriendshipRequest(1008)).following);
        assertEquals("ok", alice.sendRequest(new InstagramFollowRequest(1008)).getStatus());
        assertTrue(alice.sendRequest(new InstagramGetFriendshipRequest(1008)).following);
        // Checks the follow on the server side too, not only through the friendship request.
        assertTrue(server.isFollowing("alice", "hank"));
        assertEquals("ok", alice.sendRequest(new InstagramUnfollowRequest(1008)).getStatus());
        assertFalse(alice.sendRequest(new InstagramGetFriendshipRequest(1008)).following);
        // a private account gets a request instead
        InstagramFriendshipStatus erin = alice.sendRequest(new InstagramGetFriendshipRequest(1005));
        assertTrue(erin.outgoing_request);
        assertFalse(erin.following);
        assertTrue(erin.followed_by);
    }

    @Test
    public void accessToolPagesListRequestsAndBlockedAccounts() {
        InstagramCustomRequest first = new InstagramCustomRequest(InstagramCustomRequest.MODE_GET_BLOCKED_ACCOUNT, null, alice.getCookie());
        // doInBackground is called directly, so the request runs on the test thread and returns
        // the first page.
        ArrayList<UserTag> blocked = new ArrayList<>(first.doInBackground(null));
        assertEquals(2, blocked.size());
        final String[] cursor = new String[1];
        // The next cursor reaches the caller only through the listener that onPostExecute calls,
        // so a one-slot array captures it.
        first.setOnInstagramCustomRequestListener(new InstagramCustomRequest.OnInstagramCustomRequestListener() {
            public void onInstagramCustomRequestSuccess(ArrayList<UserTag> users, String nextCursor) { cursor[0] = nextCursor; }
            public void onInstagramCustomRequestFail() { }
        });
        first.onPostExecute(blocked);
        // A new request started from the captured cursor fetches the second page, bringing the
        // total from 2 to 4.
        blocked.addAll(new InstagramCustomRequest(InstagramCustomRequest.MODE_GET_BLOCKED_ACCOUNT, cursor[0], alice.getCookie()).doInBackground(null));
        assertEquals(4, blocked.size());
        ArrayList<UserTag> requests = new InstagramCustomRequest(InstagramCustomRequest.MODE_GET_CURRENT_FOLLOW_REQUEST, null, alice.getCookie()).doInBackground(null);
        assertEquals("erin", requests.get(0).username);
    }

    @Test
    public void refusedCallsComeBackAsResultsNotExceptions() throws Exception {
        // From here on, the server refuses alice's calls with a wait message. The client reports
        // this as a "fail" status with the message instead of throwing.
        server.setFailure("alice", "wait");
        InstagramGetUserFollowersResult blocked = alice.sendRequest(new InstagramGetUserFollowersRequest(1001, null));
        assertEquals("fail", blocked.getStatus());
        assertTrue(blocked.getMessage().contains("Please wait a few minutes"));
        InstagramFollowerRequest_V2 web = new InstagramFollowerRequest_V2(InstagramFollowerRequest_V2.MODE_FOLLOWER, "1001", alice.getCookie());
        // The web loader returns "rate limited" in place of a cursor and records a "fail" status.
        assertEquals("rate limited", web.startRequest(new ArrayList<>(), null));
        assertEquals("fail", web.getStatus());

        // Ending alice's sessions makes calls made with her old cookie come back as "fail".
        server.endSessions("alice");
        assertEquals("fail", alice.sendRequest(new InstagramCurrentUserRequest()).getStatus());
        assertEquals("fail", alice.sendRequest(new InstagramSearchUsernameRequest("nobody")).getStatus());
    }
}
