/*
 * Gathers static helpers and shared state for a follower-analysis app. It maps numeric list codes
 * to per-user XML files under the app's files or cache directory, reads and writes followers,
 * media, accounts and cookies as flat XML with XmlPullParser and XmlSerializer, and restores a
 * logged-in client from saved cookies. Readers fetch attribute values by position, so a reader and
 * the writer that feeds it must agree on attribute order: saveAccounts feeds readAccount and
 * readAccounts, saveCookies feeds loadCookies, and saveFollowers feeds readFollowers. Static
 * fields carry lists and per-user groupings between screens. The take methods hand a pending list
 * over once and clear it, and the sort methods write each user's group size into UserTag.index
 * before sorting. The remaining helpers cover ads, a daily alarm for a counter-reset service,
 * layout direction, dp conversion, an error log, HTML parsing and argument checks.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.service.CounterResetService;

import androidx.collection.SimpleArrayMap;

import app.ads.AdEventListener;
import app.ads.AdVisibilityListener;
import app.comparator.FollowerCommentComparator;
import app.comparator.FollowerInteractionComparator;
import app.comparator.FollowerMediaComparator;
import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.Hashtag;
import app.instagram.model.Location;
import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SharedListHolder {
    /**
     * Client set by restoreLogin only after its login check passes; a failed restore leaves
     * whatever value was here before.
     */
    public static Instagram4Android loggedInInstance;
    /**
     * Follower list parked here for another component to pick up; takeFollowers returns it and
     * clears the field, so one list is handed over at most once.
     */
    public static ArrayList<UserTag> pendingFollowers;
    /**
     * Media list handed over the same way through takeMedia.
     */
    public static ArrayList<Media> pendingMedia;
    public static ArrayList<UserTag> pendingFollowing;
    public static ArrayList<FeedEntry> pendingComments;
    /**
     * These maps key on UserTag, so lookups rely on UserTag's equals and hashCode; the group
     * methods fill a map passed to them and the sort methods rank a map's keys by list size.
     */
    public static SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentsByFollower;
    public static SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentsByFollowing;
    public static SimpleArrayMap<UserTag, ArrayList<MediaRef>> tagsByFollower;
    public static SimpleArrayMap<UserTag, ArrayList<MediaRef>> interactionsByFollower;
    public static SimpleArrayMap<UserTag, ArrayList<Media>> mediaByFollower;
    /**
     * Account last parsed by readAccount; restoreLogin uses it before falling back to the login
     * file.
     */
    public static Account currentAccount;

    /**
     * Resolves a list code to an XML file named after the user, e.g. code 6 with user "bob" gives
     * bob_lost.xml in the files directory. Codes 1 to 23 live in the files directory and codes 31
     * to 44 in the cache directory, which the system may clear. With create false a missing file
     * gives null; with create true it is made empty, and null comes back if creation throws or
     * createNewFile returns false.
     */
    public static File followerFile(Context context, int pos, String myUsername, boolean create) {
        File file = null;

        if (pos == 1) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_follower.xml");
        } else if (pos == 2) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_following.xml");
        } else if (pos == 5) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_gain.xml");
        } else if (pos == 6) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_lost.xml");
        } else if (pos == 7) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_new.xml");
        } else if (pos == 8) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_unfollow.xml");
        } else if (pos == 20) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_unread_gain.xml");
        } else if (pos == 21) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_unread_lost.xml");
        } else if (pos == 22) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_unread_new.xml");
        } else if (pos == 23) {
            file = new File(context.getFilesDir().toString() + "/" + myUsername + "_unread_unfollow.xml");
        } else if (pos == 31) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_follower_total.xml");
        } else if (pos == 34) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_following_total.xml");
        } else if (pos == 37) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_friend.xml");
        } else if (pos == 38) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_fans.xml");
        } else if (pos == 39) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_not_followback.xml");
        } else if (pos == 41) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_others_top_liker.xml");
        } else if (pos == 42) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_others_top_liker_fr.xml");
        } else if (pos == 43) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_others_top_commenter.xml");
        } else if (pos == 44) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_activity_list_others_top_commenter_fr.xml");
        } else {
            // Any other code ends the call with a NullPointerException instead of returning null,
            // so callers must pass one of the codes above.
            throw new NullPointerException("NO FOLLOWER FILE SPECIFY");
        }

        if (!file.exists()) {
            if (create == false) {
                return null;
            }


            try {
                // createNewFile returns false when the file appeared between the exists check and
                // this call; that case also yields null.
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Same contract as followerFile for media list codes 100 to 105, all stored in the cache
     * directory; any other code throws NullPointerException.
     */
    public static File mediaFile(Context context, int pos, String myUsername, boolean create) {
        File file = null;

        if (pos == 100) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_most_tagged.xml");
        } else if (pos == 101) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_hashtag_offline.xml");
        } else if (pos == 102) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_location_offline.xml");
        } else if (pos == 103) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_liked.xml");
        } else if (pos == 104) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_commented.xml");
        } else if (pos == 105) {
            file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_top.xml");
        } else {
            throw new NullPointerException("NO SPECIFIC MEDIA FILE SPECIFY");
        }

        if (!file.exists()) {
            if (create == false) {
                return null;
            }

            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * The name joins the key and "cookie.xml" with no separator, so key "123" gives 123cookie.xml
     * in the files directory; restoreLogin passes the numeric user id as the key. With create true
     * this returns the File even when createNewFile throws, so the result may not exist on disk.
     */
    public static File cookieFile(Context context, String myUsername, boolean create) {
        File file = new File(context.getFilesDir().toString() + "/" + myUsername + "cookie.xml");
        if (file.exists()) {
            return file;
        } else {
            if (create) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    System.out.println("Cannot create data file");
                    e.printStackTrace();
                }
                return file;
            } else {
                return null;
            }
        }
    }

    /**
     * Backup of the recent media list in the cache directory; null when the file is missing and
     * create is false, or when creating it fails.
     */
    public static File recentMediaBackupFile(Context context, String myUsername, boolean create) {
        File file = new File(context.getCacheDir().toString() + "/" + myUsername + "_backup_recent_media_list.xml");
        if (!file.exists()) {
            if (create == false) {
                return null;
            }


            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Full media list in the cache directory, with the same null rules as the backup file above.
     */
    public static File mediaFullListFile(Context context, String myUsername, boolean create) {
        File file = new File(context.getCacheDir().toString() + "/" + myUsername + "_media_full_list.xml");
        if (!file.exists()) {
            if (create == false) {
                return null;
            }


            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Comment list in the cache directory; missing with create false, or failed creation, gives
     * null.
     */
    public static File commentListFile(Context context, String myUsername, boolean create) {
        File file = new File(context.getCacheDir().toString() + "/" + myUsername + "_comment_list.xml");
        if (!file.exists()) {
            if (create == false) {
                return null;
            }

            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * One login file for the whole app, not per user, in the files directory; readAccount takes
     * the first account element from it.
     */
    public static File loginUserFile(Context context, boolean create) {
        File file = new File(context.getFilesDir().toString() + "/login_user.xml");
        if (!file.exists()) {
            if (create == false) {
                return null;
            }


            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Returns the parked follower list and clears the field, so a second call with no new list in
     * between returns null and the holder keeps no reference.
     */
    public static ArrayList<UserTag> takeFollowers() {
        ArrayList<UserTag> f = pendingFollowers;
        pendingFollowers = null;
        return f;
    }

    /**
     * Same one-time hand-off for the parked media list.
     */
    public static ArrayList<Media> takeMedia() {
        ArrayList<Media> m = pendingMedia;
        pendingMedia = null;
        return m;
    }

    /**
     * Appends the media under every user tagged in it, creating a list the first time a user is
     * seen; a null or empty tag list changes nothing. A user listed twice in taggedUsers gets the
     * media twice. Example: tags [a, b] on m1, then [a] on m2, give a → [m1, m2] and b → [m1].
     */
    public static void groupMedia(SimpleArrayMap<UserTag, ArrayList<Media>> followerMedia, ArrayList<UserTag> taggedUsers,
                                  Media media) {

        if (taggedUsers == null || taggedUsers.size() == 0) {
            return;
        }

        for (UserTag user : taggedUsers) {
            if (!followerMedia.containsKey(user)) {
                ArrayList<Media> m = new ArrayList<>();
                m.add(media);
                followerMedia.put(user, m);
            } else {
                followerMedia.get(user).add(media);
            }
        }
    }

    /**
     * Stores each tag's own mediaRef under its user. When an equal user is already a key, the new
     * tag's mediaRef joins the existing list and the first key object stays in the map. A null
     * list throws NullPointerException from the for-each loop.
     */
    public static void groupInteractions(SimpleArrayMap<UserTag, ArrayList<MediaRef>> followerInteractions, ArrayList<UserTag> taggedUsers) {

        for (UserTag user : taggedUsers) {
            if (!followerInteractions.containsKey(user)) {
                ArrayList<MediaRef> m = new ArrayList<>();
                m.add(user.mediaRef);
                followerInteractions.put(user, m);
            } else {
                followerInteractions.get(user).add(user.mediaRef);
            }
        }
    }

    /**
     * Same grouping as groupInteractions, but each tag's entry field is collected, so one
     * FeedEntry per tag is appended under its user.
     */
    public static void groupComments(SimpleArrayMap<UserTag, ArrayList<FeedEntry>> followerComments, ArrayList<UserTag> taggedUsers) {
        for (UserTag user : taggedUsers) {
            if (!followerComments.containsKey(user)) {
                ArrayList<FeedEntry> c = new ArrayList<>();
                c.add(user.entry);
                followerComments.put(user, c);
            } else {
                followerComments.get(user).add(user.entry);
            }
        }
    }

    /**
     * Depth-first walk. visitor.head sees each node on the way down, with its depth below root (0
     * for root). visitor.tail sees it on the way back up, children before parents.
     */
    public static void walkNodes(NodeVisitor visitor, Node root) {
        NodeTraversor.traverse(visitor, root);
    }

    /**
     * Returns every element from root downward, root included, that the evaluator matches, in
     * document order.
     */
    public static Elements traverseNodes(Evaluator visitor, Element root) {
        return Collector.collect(visitor, root);
    }

    /**
     * Parses the first account element into an Account, reading its first six attributes by
     * position in the order saveAccounts writes them: username, id, password, media count,
     * follower count, following count. The result is also stored in currentAccount. Null comes
     * back when parsing fails or the document ends with no account element.
     */
    public static Account readAccount(File file) {
        Account me = new Account();
        String xmlData = readFile(file);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));

            // Starting at START_DOCUMENT, each pass either handles an account start tag or
            // advances one event; the check below stops once an advance reaches END_DOCUMENT.
            while (true) {
                if (xpp.getEventType() == XmlPullParser.START_TAG
                        && xpp.getName().equals("account")) {
                    me.username = xpp.getAttributeValue(0);
                    me.userId = xpp.getAttributeValue(1);
                    me.password = xpp.getAttributeValue(2);
                    me.mediaCount = xpp.getAttributeValue(3);
                    me.followerCount = xpp.getAttributeValue(4);
                    me.followingCount = xpp.getAttributeValue(5);
                    // Caching here lets later restoreLogin calls skip reading the login file.
                    currentAccount = me;
                    return me;
                } else {
                    xpp.next();
                }

                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Joins the encoded path and query with "?" only when the query is not null. "/p" and "a=1"
     * give "/p?a=1", and a null query gives "/p" alone.
     */
    public static String toFullUrl(HttpUrl url) {
        String uri = url.encodedPath();
        String params = url.encodedQuery();
        if (params != null) {
            uri += "?" + params;
        }
        return uri;
    }

    /**
     * Concatenates lines with no separator, so "a\nb" reads as "ab", and line breaks inside stored
     * text are lost too. Returns null when the file cannot be opened or read.
     */
    public static String readFile(File file) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            br.close();

            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is loaded when ad removal is set; the listener is attached before loadAd so it is
     * already in place for the load result.
     */
    public static void loadBannerAd(final Context context, AdView adView) {
        if (MyApplication.isRemoveAds(context)){
            return;
        }

        adView.setAdListener(new AdVisibilityListener(context, adView));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Builds and loads a new interstitial for the given ad unit string resource on each call. This
     * method does not show it; the AdEventListener receives the activity and the ad. With ad
     * removal set, nothing is created.
     */
    public static void showInterstitialAd(final LocalizedActivity activity, int adResId) {
        if (MyApplication.isRemoveAds(activity)) {
            return;
        }

        InterstitialAd adInterstitial = new InterstitialAd(activity);
        adInterstitial.setAdUnitId(activity.getString(adResId));

        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);

        adInterstitial.setAdListener(new AdEventListener(activity, adInterstitial));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Uses the system-wide display density, not the app's resources, and truncates: 10 dp at
     * density 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Same conversion against the given Resources with a fractional dp: 1.5 dp at density 3.0
     * gives 4.5, truncated to 4.
     */
    public static int dpToPxWith(Resources resources, float dp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Rebuilds a logged-in client from the saved account and cookies. Returns null when no account
     * or no cookies are saved or the restored client is not logged in. loggedInInstance is set only
     * on success.
     */
    public static Instagram4Android restoreLogin(Context context) {
        // The account cached by readAccount is used first; only when none is cached is the login
        // file read, which also fills that cache.
        Account me = currentAccount;
        if (me == null) {
            File loginXMLFile = loginUserFile(context, false);
            if (loginXMLFile == null) {
                return null;
            }
            me = readAccount(loginXMLFile);
            if (me == null) {
                return null;
            }
        }

        Instagram4Android instagram = new Instagram4Android(me.username, me.password);
        // userId holds the numeric user id, or NumberFormatException leaves this method.
        instagram.setUserId(Long.parseLong(me.userId));
        instagram.setup();

        // The lookup key is the numeric id as text, e.g. 12345 looks for 12345cookie.xml; no saved
        // cookies means no restore and a null result.
        ArrayList<Cookie> cookies = loadCookies(context, instagram.getUserId() + "");
        if (cookies == null) {
            return null;
        }

        // If the field is missing or not accessible, the exception is printed, setLoginCookie is
        // skipped, and the client's own login check below decides the result.
        Field cookieField = null;
        try {
            // the client keeps its cookies in a private map, filled here with the saved ones
            cookieField = Instagram4Android.class.getDeclaredField("cookieStore");
            cookieField.setAccessible(true);

            @SuppressWarnings("unchecked")
            HashMap<String, Cookie> cookieMap = (HashMap<String, Cookie>) cookieField.get(instagram);
            for (Cookie cookie : cookies) {
                // Cookies are keyed by name, so a later cookie in the file with the same name
                // replaces an earlier one.
                cookieMap.put(cookie.name(), cookie);
            }
            instagram.setLoginCookie();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Final gate: a client that fails this check is discarded, and loggedInInstance keeps its
        // previous value.
        if (!instagram.isLoggedIn()) {
            return null;
        }

        loggedInInstance = instagram;
        return instagram;
    }

    /**
     * Rebuilds okhttp cookies from the file saveCookies writes, reading nine attributes by
     * position: name, value, expiry, domain, path, secure, httpOnly, hostOnly, persistent. Returns
     * null when no file exists, when parsing fails, or when no COOKIE element is found, so callers
     * cannot tell an empty file from a broken one.
     */
    public static ArrayList<Cookie> loadCookies(Context context, String username) {
        File cookieDataFile = cookieFile(context, username, false);
        if (cookieDataFile == null) {
            return null;
        }

        String xmlData = readFile(cookieDataFile);

        ArrayList<Cookie> cookieList = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));

            while (true) {
                if (xpp.getEventType() == XmlPullParser.START_TAG
                        && xpp.getName().equals("COOKIE")) {
                    String name = xpp.getAttributeValue(0);
                    String value = xpp.getAttributeValue(1);
                    // Expiry is read as epoch milliseconds; a non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    long expiresAt = Long.parseLong(xpp.getAttributeValue(2));
                    String domain = xpp.getAttributeValue(3);
                    String path = xpp.getAttributeValue(4);
                    // parseBoolean gives true only for "true" in any letter case; anything else,
                    // null included, is false.
                    boolean secure = Boolean.parseBoolean(xpp.getAttributeValue(5));
                    boolean httpOnly = Boolean.parseBoolean(xpp.getAttributeValue(6));
                    boolean hostOnly = Boolean.parseBoolean(xpp.getAttributeValue(7));
                    boolean persist = Boolean.parseBoolean(xpp.getAttributeValue(8));
                    Cookie.Builder builder = new Cookie.Builder();
                    builder.name(name);
                    builder.value(value);
                    builder.expiresAt(expiresAt);
                    builder.domain(domain);
                    // A path without a leading slash ends the whole load with
                    // IllegalArgumentException, because only parser and I/O exceptions are caught.
                    if (path.startsWith("/")) {
                        builder.path(path);
                    } else {
                        throw new IllegalArgumentException("path must start with '/'");
                    }

                    if (secure) {
                        builder.secure();
                    }
                    if (httpOnly) {
                        builder.httpOnly();
                    }
                    // hostOnlyDomain replaces the domain set above and marks the cookie host-only,
                    // so it matches only that exact host and not its subdomains.
                    if (hostOnly) {
                        builder.hostOnlyDomain(domain);
                    }
                    // build rejects a cookie missing name, value or domain with an exception that
                    // this method does not catch.
                    cookieList.add(builder.build());
                    xpp.next();
                } else {
                    xpp.next();
                }

                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (cookieList.size() <= 0) {
            return null;
        }

        return cookieList;
    }

    /**
     * Appends one line of text to error_log.txt in the cache directory, creating the file first
     * when missing. Returns true only when both the write and the close succeed; a creation
     * failure is logged and sent to analytics as a PrintToFile event before false is returned.
     */
    public static boolean appendErrorLog(Context context, String debugInfo) {
        File file = new File(context.getCacheDir().toString() + "/error_log.txt");
        if (!file.exists()) {
            boolean canCreate;
            try {
                canCreate = file.createNewFile();
            } catch (IOException e) {
                Log.e("WRITING_USER", "Cannot create file - IOException");

                Bundle bundle = new Bundle();
                bundle.putString("Exception", "Cannot create file");

                MyApplication.getAnalytics().logEvent("PrintToFile", bundle);
                canCreate = false;
            }

            if (!canCreate) {
                return false;
            }
        }

        try {
            // Append mode keeps earlier entries; newLine ends each entry with the platform line
            // separator.
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter out = new BufferedWriter(fw);
            try {
                out.write(debugInfo);
                out.newLine();
            } finally {
                out.close();
            }
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Treats every method except GET and HEAD as unsafe. The match is case-sensitive, so "get"
     * counts as unsafe, as does "POST"; a null method throws NullPointerException.
     */
    public static boolean isUnsafeMethod(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    /**
     * Parses with jsoup's default HTML parser and an empty base URI, so absUrl cannot turn
     * relative links into absolute ones.
     */
    public static Document parseHtml(String html) {
        return Jsoup.parse(html);
    }

    /**
     * Schedules a repeating daily alarm that starts CounterResetService at local midnight. The
     * first trigger is the coming midnight, moved back to today's midnight when the stored
     * LAST_ALARM_TIME plus one day falls before the coming midnight. That earlier time is already
     * past, so AlarmManager fires at once and then repeats every day.
     */
    public static void scheduleDailyReset(Context context) {
        Log.e("AlarmSetting", "Alarm Start");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CounterResetService.class);
        // Request code 0, flags 0 and the same service intent make this PendingIntent equal to the
        // one cancelDailyReset builds.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long begin = calendar.getTimeInMillis();
        // The calendar now holds the coming midnight, 24 hours after today's 00:00.
        calendar.add(Calendar.HOUR_OF_DAY, 24);

        // The value is 0 when the preference was never written, and 0 plus one day is far below
        // the coming midnight, so a first run always takes the earlier trigger.
        long lastAlarmTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("LAST_ALARM_TIME", 0);
        // Example: a last alarm at today's 00:00 plus one day equals the coming midnight, not
        // less, so the alarm waits. A last alarm at yesterday's 00:00 gives today's midnight, so
        // the missed reset runs now.
        if ((lastAlarmTime + AlarmManager.INTERVAL_DAY) < calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() - AlarmManager.INTERVAL_DAY);
        }
        // setRepeating with an equal PendingIntent replaces any alarm set earlier, so calling this
        // again does not stack alarms; RTC_WAKEUP wakes the device at each trigger.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Cancels the alarm by building an equal PendingIntent, with the same service class, request
     * code 0 and flags 0 that scheduleDailyReset uses.
     */
    public static void cancelDailyReset(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CounterResetService.class);
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
        alarmMgr.cancel(alarmIntent);
    }

    /**
     * Writes each user's comment count into UserTag.index, then sorts with
     * FollowerCommentComparator. The parameter hides the static field of the same name, so only
     * the map passed in is read. The UserTags are the map's own keys, so their index changes
     * wherever else those objects are held.
     */
    public static ArrayList<UserTag> sortFollowersByComments(SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentsByFollowing) {
        ArrayList<UserTag> followers = new ArrayList<>();
        for (int i = 0; i < commentsByFollowing.size(); i++) {
            UserTag user = commentsByFollowing.keyAt(i);
            user.index = commentsByFollowing.get(user).size();
            followers.add(user);
        }
        Collections.sort(followers, new FollowerCommentComparator());
        return followers;
    }

    /**
     * Same as above with media counts and FollowerMediaComparator; an earlier sort's index values
     * on the same UserTag objects are overwritten.
     */
    public static ArrayList<UserTag> sortFollowersByMedia(SimpleArrayMap<UserTag, ArrayList<Media>> mediaByFollower) {
        ArrayList<UserTag> followers = new ArrayList<>();
        for (int i = 0; i < mediaByFollower.size(); i++) {
            UserTag user = mediaByFollower.keyAt(i);
            user.index = mediaByFollower.get(user).size();
            followers.add(user);
        }
        Collections.sort(followers, new FollowerMediaComparator());
        return followers;
    }

    /**
     * Same pattern with interaction counts and FollowerInteractionComparator; here too the
     * parameter hides the static field of the same name.
     */
    public static ArrayList<UserTag> sortFollowersByInteractions(SimpleArrayMap<UserTag, ArrayList<MediaRef>> tagsByFollower) {
        ArrayList<UserTag> followers = new ArrayList<>();
        for (int i = 0; i < tagsByFollower.size(); i++) {
            UserTag user = tagsByFollower.keyAt(i);
            user.index = tagsByFollower.get(user).size();
            followers.add(user);
        }
        Collections.sort(followers, new FollowerInteractionComparator());
        return followers;
    }

    /**
     * Escapes & in both strings first, because the file holds serializer output where XML writes &
     * as &amp;. Without this, text containing & would never match. Every occurrence is replaced:
     * "A&B" is searched as "A&amp;B". The file is rewritten from readFile's result, so its line
     * breaks are dropped.
     */
    public static void replaceInFile(File file, String newString, String oldString) {
        String fileString = readFile(file);
        String newXmlDataString = oldString.replace("&", "&amp;");
        newString = newString.replace("&", "&amp;");
        // String.replace matches literal text, not a regex, so characters such as "." or "*" in
        // oldString match only themselves.
        newXmlDataString = fileString.replace(newXmlDataString, newString);
        try {
            // Overwrites rather than appends, so the file becomes the edited text plus one
            // trailing line separator.
            FileWriter fw = new FileWriter(file, false);
            BufferedWriter out = new BufferedWriter(fw);
            try {
                out.write(newXmlDataString);
                out.newLine();
            } finally {
                out.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    /**
     * Null and "" both fail; a string of spaces passes, since only the length is checked.
     */
    public static void checkNotEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static void checkNotEmpty(String string, String message) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Lowercases with the English locale, then trims: " Foo " gives "foo". The fixed locale keeps
     * "I" mapping to "i" even where the device locale is Turkish; a null string throws
     * NullPointerException.
     */
    public static String normalize(String string) {
        return toLowerCase(string).trim();
    }

    public static String toLowerCase(String string) {
        return string.toLowerCase(Locale.ENGLISH);
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException("Must be true");
    }

    /**
     * Reads every follower element by position: username, profile picture URL, id, and the full
     * name only when a fourth attribute exists, so older files leave fullName unset. A file with
     * no follower elements gives an empty list, while a parse error gives null.
     */
    public static ArrayList<UserTag> readFollowers(File file) {
        String xmlData = readFile(file);

        ArrayList<UserTag> followerList = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));

            while (true) {
                if (xpp.getEventType() == XmlPullParser.START_TAG
                        && xpp.getName().equals("follower")) {
                    UserTag user = new UserTag();
                    user.username = xpp.getAttributeValue(0);
                    user.profilePicUrl = xpp.getAttributeValue(1);
                    user.pk = xpp.getAttributeValue(2);
                    if (xpp.getAttributeCount() > 3) {
                        user.fullName = xpp.getAttributeValue(3);
                    }
                    followerList.add(user);
                    xpp.next();
                } else {
                    xpp.next();
                }

                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return followerList;
    }

    /**
     * Overwrites the cookie file for the given key with one COOKIE element per map entry.
     * Attribute order must stay as written, because loadCookies reads values by position, not by
     * name. An empty map writes no COOKIE element, which loadCookies reports as null.
     */
    public static void saveCookies(Context context, HashMap<String, Cookie> cookies, String processDataFile) {
        XmlSerializer serializer = Xml.newSerializer();
        // Indented output puts whitespace between elements; the readers step past it as ordinary
        // events while looking for start tags.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        File xmlFile = cookieFile(context, processDataFile, true);
        StringWriter writer = new StringWriter();
        Set<String> keys = cookies.keySet();
        try {
            serializer.setOutput(writer);
            for (String key : keys) {
                Cookie cookie = cookies.get(key);

                serializer.startTag("", "COOKIE");
                serializer.attribute("", "NAME", cookie.name());
                serializer.attribute("", "VALUE", cookie.value());
                // Expiry and the flags are written as decimal and "true"/"false" text, matching
                // the Long and Boolean parsing in loadCookies.
                serializer.attribute("", "EXPIRE_AT", cookie.expiresAt() + "");
                serializer.attribute("", "DOMAIN", cookie.domain());
                serializer.attribute("", "PATH", cookie.path());
                serializer.attribute("", "SECURE", cookie.secure() + "");
                serializer.attribute("", "HTTP_ONLY", cookie.httpOnly() + "");
                serializer.attribute("", "HOST_ONLY", cookie.hostOnly() + "");
                serializer.attribute("", "PERSISTENT", cookie.persistent() + "");
                serializer.endTag("", "COOKIE");
            }
            // endDocument closes any open tags and flushes the serializer into the writer before
            // its text is copied to the file.
            serializer.endDocument();

            FileWriter fw = new FileWriter(xmlFile, false);
            BufferedWriter out = new BufferedWriter(fw);
            try {
                out.write(writer.toString());
                out.newLine();
            } finally {
                out.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the whole file. With append, the old content is read first and written after the
     * new entries, so new followers come first. The new content goes to a temporary file that
     * then replaces the old one, so a failed write leaves the stored followers in place.
     */
    public static void saveFollowers(File xmlFile, ArrayList<UserTag> followerList, boolean append) {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        String fileData = null;
        StringWriter writer = new StringWriter();
        try {
            if (append) {
                fileData = readFile(xmlFile);
            }

            serializer.setOutput(writer);
            for (UserTag user : followerList) {
                serializer.startTag("", "follower");
                serializer.attribute("", "username", user.username);
                serializer.attribute("", "profile_picture", user.profilePicUrl);
                serializer.attribute("", "id", user.pk);
                // full_name is always written, as an empty string when the name is null or the
                // device runs API 21 or lower, so readFollowers finds four attributes either way
                // and sets fullName to "" in that case.
                if(user.fullName != null && Build.VERSION.SDK_INT > 21) {
                    serializer.attribute("", "full_name", user.fullName);
                }else{
                    serializer.attribute("", "full_name", "");
                }
                serializer.endTag("", "follower");
            }
            serializer.endDocument();
            File tempFile = new File(xmlFile.getPath() + ".tmp");
            FileWriter fw = new FileWriter(tempFile, false);
            BufferedWriter out = new BufferedWriter(fw);
            try {
                out.write(writer.toString());
                out.newLine();
                if (append) {
                    // The old content goes back exactly as readFile returned it, already without
                    // its line breaks.
                    out.write(fileData);
                    out.newLine();
                }
            } finally {
                out.close();
            }
            tempFile.renameTo(xmlFile);
        } catch (IllegalArgumentException e) {
            Log.e("STORAGE!!!", e.getMessage());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses media elements whose optional children are read in a fixed order: location, caption,
     * hashtag_list, user_tag_list, media_owner, then posts. A child out of that order is not read
     * into the item, and the outer loop skips it. Returns null on a parser or I/O error; number
     * format errors are not caught.
     */
    public static ArrayList<Media> readMedia(File file) {
        ArrayList<Media> mediaInList = new ArrayList<>();
        String xmlData = readFile(file);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));

            while (true) {
                if (xpp.getEventType() == XmlPullParser.START_TAG
                        && xpp.getName().equals("media")) {
                    // Attributes are read by position: id, taken-at, like count, comment count,
                    // pk and link. The fifth must parse as a long, or a
                    // NumberFormatException leaves the method uncaught.
                    Media item = new Media();
                    item.id = xpp.getAttributeValue(0);
                    item.takenAt = xpp.getAttributeValue(1);
                    item.likeCount = xpp.getAttributeValue(2);
                    item.commentCount = xpp.getAttributeValue(3);
                    item.pk = Long.parseLong(xpp.getAttributeValue(4));
                    item.link = xpp.getAttributeValue(5);
                    mediaInList.add(item);
                    // nextTag moves to the first child, or to media's end tag for an element with
                    // no children; each block below runs only if the parser now stands on its
                    // start tag.
                    xpp.nextTag();

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("location")) {
                        Location location = new Location();
                        // Attribute 0 is stored as longitude and attribute 1 as latitude; nextText
                        // then takes the element text as the name and leaves the parser on the end
                        // tag.
                        location.latitude = xpp.getAttributeValue(1);
                        location.longitude = xpp.getAttributeValue(0);
                        location.name = xpp.nextText();
                        item.location = location;
                        xpp.nextTag();
                    }

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("caption")) {
                        item.caption = xpp.nextText();
                        xpp.nextTag();
                    }

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("hashtag_list")) {
                        ArrayList<Hashtag> hashtags = new ArrayList<>();
                        // The list must hold at least one child: the loop reads text before
                        // testing for the closing tag, and nextText on an end tag throws, which
                        // makes the whole read return null.
                        xpp.nextTag();
                        while (true) {
                            Hashtag hashtag = new Hashtag();
                            hashtag.tag = xpp.nextText();
                            hashtags.add(hashtag);
                            xpp.nextTag();
                            if (!(xpp.getEventType() == XmlPullParser.END_TAG
                                    && xpp.getName().equals("hashtag_list"))) {
                                continue;
                            }

                            break;
                        }
                        item.hashtags = hashtags;
                        xpp.nextTag();
                    }

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("user_tag_list")) {
                        ArrayList<UserTag> usertags = new ArrayList<>();
                        xpp.nextTag();
                        while (true) {
                            UserTag media_tag = new UserTag();
                            // Each tag element carries pk, username, full name and picture URL by
                            // position, and must have no children.
                            media_tag.pk = xpp.getAttributeValue(0);
                            media_tag.username = xpp.getAttributeValue(1);
                            media_tag.fullName = xpp.getAttributeValue(2);
                            media_tag.profilePicUrl = xpp.getAttributeValue(3);
                            usertags.add(media_tag);

                            // The first nextTag lands on this tag's end tag, the second on the
                            // next tag's start or on the list's end tag.
                            xpp.nextTag();
                            xpp.nextTag();
                            if (!(xpp.getEventType() == XmlPullParser.END_TAG
                                    && xpp.getName().equals("user_tag_list"))) {
                                continue;
                            }

                            break;
                        }

                        item.userTags = usertags;
                        xpp.nextTag();
                    }

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("media_owner")) {
                        UserTag user = new UserTag();
                        user.pk = xpp.getAttributeValue(0);
                        user.username = xpp.getAttributeValue(1);
                        user.fullName = xpp.getAttributeValue(2);
                        user.profilePicUrl = xpp.getAttributeValue(3);
                        item.user = user;
                        // Two steps again: past media_owner's end tag to the next sibling, so
                        // media_owner must be empty.
                        xpp.nextTag();
                        xpp.nextTag();
                    }

                    if (xpp.getEventType() == XmlPullParser.START_TAG
                            && xpp.getName().equals("posts")) {
                        // The first attribute selects the layout: 44 holds an image and a large
                        // image, 67 adds carousel lists, and 99 adds a video child. Any other
                        // value sets no type, and the parser moves into posts' first child, which
                        // the outer loop then skips.
                        if (Integer.parseInt(xpp.getAttributeValue(0)) == 44) {
                            item.type = 44;
                            xpp.nextTag();
                            item.imageUrl = xpp.nextText();
                            xpp.nextTag();

                            item.imageUrlLarge = xpp.nextText();
                            xpp.nextTag();
                        } else if (Integer.parseInt(xpp.getAttributeValue(0)) == 67) {
                            item.type = 67;
                            xpp.nextTag();
                            item.imageUrl = xpp.nextText();
                            xpp.nextTag();

                            item.imageUrlLarge = xpp.nextText();
                            ArrayList<String> carousel = new ArrayList<>();
                            xpp.nextTag();
                            // The first child after the large image is always taken as a carousel
                            // image; collection stops at the first carousel_video start tag, which
                            // the next loop reads first.
                            while (true) {
                                carousel.add(xpp.nextText());
                                xpp.nextTag();
                                if (!(xpp.getEventType() == XmlPullParser.START_TAG
                                        && xpp.getName().equals("carousel_video"))) {
                                    continue;
                                }
                                break;
                            }
                            item.carouselImageUrls = carousel;

                            carousel = new ArrayList<>();
                            while (true) {
                                String c = xpp.nextText();
                                // Empty video text is stored as null, keeping an entry at that
                                // position instead of dropping it.
                                if (c.equals("")) {
                                    carousel.add(null);
                                } else {
                                    carousel.add(c);
                                }

                                xpp.nextTag();
                                if (!(xpp.getEventType() == XmlPullParser.END_TAG
                                        && xpp.getName().equals("posts"))) {
                                    continue;
                                }
                                break;
                            }
                            item.carouselVideoUrls = carousel;
                        } else if (Integer.parseInt(xpp.getAttributeValue(0)) == 99) {
                            item.type = 99;
                            xpp.nextTag();
                            item.imageUrl = xpp.nextText();
                            xpp.nextTag();

                            item.imageUrlLarge = xpp.nextText();
                            xpp.nextTag();
                            // The first attribute of this third child is read as the view count
                            // and must parse as an int.
                            item.viewCount = Integer.parseInt(xpp.getAttributeValue(0));

                            // nextText takes the same child's text as the video URL and leaves the
                            // parser on its end tag.
                            item.videoUrl = xpp.nextText();
                            xpp.nextTag();
                        }
                        // Each handled layout leaves the parser on the posts end tag; this step
                        // moves on to media's end tag.
                        xpp.nextTag();
                    }

                } else {
                    xpp.next();
                }

                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return mediaInList;
    }

    /**
     * Returns null when the file is missing, parsing fails or it has no account element. Older
     * records with fewer than nine attributes get false for loginWithFb, hasTwoFactorLogin and
     * needVerification.
     */
    public static ArrayList<Account> readAccounts(Context context) {
        // USER_DATA_LIST.xml in the files directory holds every saved account, apart from the
        // single login file that readAccount uses.
        File loginXMLFile = new File(context.getFilesDir().toString() + "/" + "USER_DATA_LIST.xml");
        if (!loginXMLFile.exists()) {
            return null;
        }

        ArrayList<Account> retAcc = new ArrayList<Account>();

        String xmlData = readFile(loginXMLFile);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));

            while (true) {
                if (xpp.getEventType() == XmlPullParser.START_TAG
                        && xpp.getName().equals("account")) {
                    // The first six attributes are read in the same positions as in readAccount;
                    // unlike readAccount, nothing read here is stored in currentAccount.
                    Account me = new Account();
                    me.username = xpp.getAttributeValue(0);
                    me.userId = xpp.getAttributeValue(1);
                    me.password = xpp.getAttributeValue(2);
                    me.mediaCount = xpp.getAttributeValue(3);
                    me.followerCount = xpp.getAttributeValue(4);
                    me.followingCount = xpp.getAttributeValue(5);
                    if (xpp.getAttributeCount() > 6) {
                        // Boolean.valueOf gives true only for "true" in any letter case, so other
                        // text reads as false.
                        me.loginWithFb = Boolean.valueOf(xpp.getAttributeValue(6));

                        if (xpp.getAttributeCount() > 7) {
                            me.hasTwoFactorLogin = Boolean.valueOf(xpp.getAttributeValue(7));

                            if (xpp.getAttributeCount() > 8) {
                                me.needVerification = Boolean.valueOf(xpp.getAttributeValue(8));
                                retAcc.add(me);
                            } else {
                                me.needVerification = false;
                                retAcc.add(me);
                            }
                        } else {
                            me.hasTwoFactorLogin = false;
                            me.needVerification = false;
                            retAcc.add(me);
                        }
                    } else {
                        me.loginWithFb = false;
                        me.hasTwoFactorLogin = false;
                        me.needVerification = false;
                        retAcc.add(me);
                    }

                    xpp.next();
                } else {
                    xpp.next();
                }

                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (retAcc.size() <= 0) {
            return null;
        }

        return retAcc;
    }

    /**
     * Overwrites USER_DATA_LIST.xml with one account element per entry, in list order. All nine
     * attributes are written in the positions readAccounts reads, so reloaded accounts take its
     * full branch. The password goes under the access_token attribute name; readers ignore names
     * and use positions. An empty list leaves no account element, which readAccounts returns as
     * null.
     */
    public static void saveAccounts(ArrayList<Account> retAcc, Context context) {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        File xmlFile = new File(context.getFilesDir().toString() + "/" + "USER_DATA_LIST.xml");
        if (!xmlFile.exists()) {
            try {
                // A failed create is only printed; FileWriter below creates the file itself when
                // it is missing, and its own failure is caught there.
                xmlFile.createNewFile();
            } catch (IOException e) {
                System.out.println("Cannot create data file");
                e.printStackTrace();
            }
        }
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            for (Account retAcd : retAcc) {
                serializer.startTag("", "account");
                serializer.attribute("", "username", retAcd.username);
                serializer.attribute("", "id", retAcd.userId);
                serializer.attribute("", "access_token", retAcd.password);
                serializer.attribute("", "media_count", retAcd.mediaCount);
                serializer.attribute("", "followers_count", retAcd.followerCount);
                serializer.attribute("", "following_count", retAcd.followingCount);
                // Flags are written as "true"/"false" text for Boolean.valueOf in readAccounts.
                serializer.attribute("", "FB", retAcd.loginWithFb + "");
                serializer.attribute("", "two_factor", retAcd.hasTwoFactorLogin + "");
                serializer.attribute("", "verification", retAcd.needVerification + "");
                serializer.endTag("", "account");
            }
            // endDocument closes open tags and flushes the serializer so the writer holds the
            // complete text before it is copied out.
            serializer.endDocument();
            FileWriter fw = new FileWriter(xmlFile, false);
            BufferedWriter out = new BufferedWriter(fw);
            try {
                out.write(writer.toString());
                out.newLine();
            } finally {
                out.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
