/*
 * Resolves where each backup list for a logged-in user lives on disk, and can create that file
 * empty. Each open method builds a path from the app's internal files or cache directory, the
 * username and a fixed XML suffix. If the file already exists, it returns that File. Otherwise it
 * returns null, unless createFile is true and File.createNewFile succeeds. The two methods that
 * take a fileType pick the suffix from the int codes declared here, and throw on any code they do
 * not list. Follower and following snapshots and their gain, lost, new and unfollow lists go under
 * the files directory. Activity, media and comment lists go under the cache directory, which
 * Android may clear on its own.
 */
package com.drasalix.followeranalyzer.backup;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * All members are static and the class holds no state, so every call works out the path again from
 * the Context it is given.
 */
public class GenerateFile {
    /**
     * Codes 1, 2 and 5 to 8 select the per-user snapshot and change lists under getFilesDir, and
     * only openFollowerFile accepts them. Values in between, such as 3 or 4, are not mapped and
     * make openFollowerFile throw.
     */
    public final static int FILE_TYPE_FOLLOWER_ALL = 1;
    public final static int FILE_TYPE_FOLLOWING_ALL = 2;
    public final static int FILE_TYPE_FOLLOWER_GAIN = 5;
    public final static int FILE_TYPE_FOLLOWER_LOST = 6;
    public final static int FILE_TYPE_FOLLOWING_NEW = 7;
    public final static int FILE_TYPE_FOLLOWING_UNFOLLOW = 8;
    /**
     * The unread variants 20 to 23 get their own files with an _unread_ infix, so an unread list
     * and its matching change list are separate files, e.g. _unread_gain.xml and _gain.xml.
     */
    public final static int FILE_TYPE_UNREAD_FOLLOWER_GAIN = 20;
    public final static int FILE_TYPE_UNREAD_FOLLOWER_LOST = 21;
    public final static int FILE_TYPE_UNREAD_FOLLOWING_NEW = 22;
    public final static int FILE_TYPE_UNREAD_FOLLOWING_UNFOLLOW = 23;

    /**
     * Codes 31 to 44 select activity lists stored in getCacheDir rather than getFilesDir, and they
     * are resolved by openFollowerFile, not by the media method.
     */
    public final static int FILE_TYPE_ACTIVITY_LIST_FOLLOWER_TOTAL = 31;
    public final static int FILE_TYPE_ACTIVITY_LIST_FOLLOWING_TOTAL = 34;
    public final static int FILE_TYPE_ACTIVITY_LIST_FRIEND = 37;
    public final static int FILE_TYPE_ACTIVITY_LIST_FANS = 38;
    public final static int FILE_TYPE_ACTIVITY_LIST_NOT_FOLLOW_BACK = 39;
    public final static int FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_LIKER = 41;
    public final static int FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_LIKER_FRIEND = 42;
    public final static int FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_COMMENTER = 43;
    public final static int FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_COMMENTER_FRIEND = 44;

    /**
     * Only openBackupSpecifiMediaListFile accepts codes 100 to 105; passing them to
     * openFollowerFile reaches its final else and throws.
     */
    public final static int FILE_TYPE_LIST_MEDIA_MOST_TAGGED = 100;
    public final static int FILE_TYPE_LIST_MEDIA_HASHTAG_OFFLINE = 101;
    public final static int FILE_TYPE_LIST_MEDIA_LOCATION_OFFLINE = 102;
    public final static int FILE_TYPE_LIST_MEDIA_LIKED = 103;
    public final static int FILE_TYPE_LIST_MEDIA_COMMENTED = 104;
    public final static int FILE_TYPE_LIST_MEDIA_TOP_IMAGE = 105;

    /**
     * Returns the single login_user.xml in the files directory. The name has no username in it, so
     * all logins share this one file. Returns null when the file is missing and createFile is
     * false, or when creation fails.
     */
    public static File openLoginUserFile(Context context, boolean createFile) {
        File loginUserFile = new File(context.getFilesDir().toString() + "/login_user.xml");
        if (!loginUserFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    // An IOException is only printed and leaves createNewFile false, so the method
                    // returns null instead of passing the error on to the caller.
                    createNewFile = loginUserFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!createNewFile) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return loginUserFile;
    }

    /**
     * Maps fileType to a per-user file name, then applies the same exists, create or null rule as
     * openLoginUserFile. The username is joined into the name as given, so a null username yields
     * a name starting with "null_".
     */
    public static File openFollowerFile(Context context, int fileType, String loginUsername, boolean createFile) {
        File followerFile;
        if (fileType == FILE_TYPE_FOLLOWER_ALL) {
            // For example, loginUsername "user1" with code 1 gives <filesDir>/user1_follower.xml,
            // and with code 2 gives <filesDir>/user1_following.xml.
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_follower.xml");
        } else if (fileType == FILE_TYPE_FOLLOWING_ALL) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_following.xml");
        } else if (fileType == FILE_TYPE_FOLLOWER_GAIN) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_gain.xml");
        } else if (fileType == FILE_TYPE_FOLLOWER_LOST) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_lost.xml");
        } else if (fileType == FILE_TYPE_FOLLOWING_NEW) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_new.xml");
        } else if (fileType == FILE_TYPE_FOLLOWING_UNFOLLOW) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_unfollow.xml");
        } else if (fileType == FILE_TYPE_UNREAD_FOLLOWER_GAIN) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_unread_gain.xml");
        } else if (fileType == FILE_TYPE_UNREAD_FOLLOWER_LOST) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_unread_lost.xml");
        } else if (fileType == FILE_TYPE_UNREAD_FOLLOWING_NEW) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_unread_new.xml");
        } else if (fileType == FILE_TYPE_UNREAD_FOLLOWING_UNFOLLOW) {
            followerFile = new File(context.getFilesDir().toString() + "/" + loginUsername +  "_unread_unfollow.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_FOLLOWER_TOTAL) {
            // From here on the base is getCacheDir; e.g. code 31 for "user1" gives
            // <cacheDir>/user1_activity_list_follower_total.xml.
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_follower_total.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_FOLLOWING_TOTAL) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_following_total.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_FRIEND) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_friend.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_FANS) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_fans.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_NOT_FOLLOW_BACK) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_not_followback.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_LIKER) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_others_top_liker.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_LIKER_FRIEND) {
            // The two friend variants use a shortened _fr suffix, so code 42 maps to
            // ..._others_top_liker_fr.xml, next to code 41's ..._others_top_liker.xml.
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_others_top_liker_fr.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_COMMENTER) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_others_top_commenter.xml");
        } else if (fileType == FILE_TYPE_ACTIVITY_LIST_OTHERS_TOP_COMMENTER_FRIEND) {
            followerFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_activity_list_others_top_commenter_fr.xml");
        } else {
            // Any code not matched above throws NullPointerException instead of returning null, so
            // callers cannot treat an unknown code as a missing file.
            throw new NullPointerException("NO FOLLOWER FILE SPECIFY");
        }

        // An existing file is returned untouched with its contents kept; only a missing file is
        // created, and it starts empty.
        if (!followerFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    createNewFile = followerFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!createNewFile){
                    return null;
                }
            } else {
                return null;
            }
        }
        return followerFile;
    }

    /**
     * Per-user recent media list in the cache directory, with the same return rules as the other
     * open methods.
     */
    public static File openBackupRecentMediaListFile(Context context, String loginUsername, boolean createFile) {
        File backupRecentMediaListFile;
        backupRecentMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_backup_recent_media_list.xml");

        if (!backupRecentMediaListFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    createNewFile = backupRecentMediaListFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!createNewFile){
                    return null;
                }
            } else {
                return null;
            }
        }
        return backupRecentMediaListFile;
    }

    /**
     * Per-user full media list in the cache directory. Its suffix _media_full_list.xml differs
     * from the recent list's _backup_recent_media_list.xml, so the two never share a file.
     */
    public static File openBackupFullMediaListFile(Context context, String loginUsername, boolean createFile) {
        File backupFullMediaListFile;
        backupFullMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_full_list.xml");

        if (!backupFullMediaListFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    createNewFile = backupFullMediaListFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!createNewFile){
                    return null;
                }
            } else {
                return null;
            }
        }
        return backupFullMediaListFile;
    }

    /**
     * Accepts only codes 100 to 105 and resolves them to cache-directory files, such as
     * <cacheDir>/user1_media_top.xml for code 105.
     */
    public static File openBackupSpecifiMediaListFile(Context context, int fileType, String loginUsername, boolean createFile) {
        File backupSpecifiMediaListFile;
        if (fileType == FILE_TYPE_LIST_MEDIA_MOST_TAGGED) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_most_tagged.xml");
        } else if (fileType == FILE_TYPE_LIST_MEDIA_HASHTAG_OFFLINE) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_hashtag_offline.xml");
        } else if (fileType == FILE_TYPE_LIST_MEDIA_LOCATION_OFFLINE) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_location_offline.xml");
        } else if (fileType == FILE_TYPE_LIST_MEDIA_LIKED) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_liked.xml");
        } else if (fileType == FILE_TYPE_LIST_MEDIA_COMMENTED) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_commented.xml");
        } else if (fileType == FILE_TYPE_LIST_MEDIA_TOP_IMAGE) {
            backupSpecifiMediaListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_media_top.xml");
        } else {
            // Any other code, including the follower codes, throws NullPointerException before the
            // file system is touched.
            throw new NullPointerException("NO SPECIFIC MEDIA FILE SPECIFY");
        }

        if (!backupSpecifiMediaListFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    createNewFile = backupSpecifiMediaListFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!createNewFile){
                    return null;
                }
            } else {
                return null;
            }
        }
        return backupSpecifiMediaListFile;
    }

    /**
     * Per-user comment list in the cache directory. Like the other cache files, it may be gone
     * after Android clears the cache, and then a false createFile gives null.
     */
    public static File openBackupCommentListFile(Context context, String loginUsername, boolean createFile) {
        File backupCommentListFile;
        backupCommentListFile = new File(context.getCacheDir().toString() + "/" + loginUsername +  "_comment_list.xml");

        if (!backupCommentListFile.exists()) {
            if (createFile) {
                boolean createNewFile = false;
                try {
                    createNewFile = backupCommentListFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!createNewFile){
                    return null;
                }
            } else {
                return null;
            }
        }
        return backupCommentListFile;
    }
}
