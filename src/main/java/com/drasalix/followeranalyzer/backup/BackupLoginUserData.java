/*
 * Saves the logged-in account to an XML file, reads it back, and rebuilds a logged-in
 * Instagram4Android client from it. rebuildInstagram4Android takes the account from the shared
 * IntermediateActivityData cache or, failing that, from readLoginUserData. It then loads the saved
 * cookies for that user id and puts them into the client before checking the login.
 * readLoginUserData also refreshes the cached login user, and a successful rebuild caches the
 * client, so later callers reuse that shared state.
 */
package com.drasalix.followeranalyzer.backup;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.drasalix.followeranalyzer.app.IntermediateActivityData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.utils.Storage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Cookie;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BackupLoginUserData
{
    public final static String TAG_ACCOUNT = "account";
    public final static String TAG_USERNAME = "username";
    public final static String TAG_ID = "id";
    public final static String TAG_ACCESS_TOKEN = "access_token";
    public final static String TAG_MEDIA_COUNT = "media_count";
    public final static String TAG_FOLLOWER_COUNT = "followers_count";
    public final static String TAG_FOLLOWING_COUNT = "following_count";

    /**
     * Returns null when no account data is found, when no cookies are stored for the user, or when
     * the client does not report a login. On success the client is also cached.
     */
    public static Instagram4Android rebuildInstagram4Android(Context context)
    {
        UserData userData = IntermediateActivityData.getLoginUser();
        if(userData == null)
        {
            File userhome = GenerateFile.openLoginUserFile(context, false);
            userData = BackupLoginUserData.readLoginUserData(userhome);
        }
        if(userData == null)
        {
            return null;
        }
        final Instagram4Android instagram = new Instagram4Android(userData.getUserName(), userData.getAccessToken());
        // The stored id must be a decimal number such as "12345". parseLong throws for anything
        // else, and that exception is not caught here.
        instagram.setUserId(Long.parseLong(userData.getId()));
        // setup runs before the cookies are restored. The cookie lookup uses the id just set,
        // turned into a string by concatenation.
        instagram.setup();
        ArrayList<Cookie> cookieList = Storage.readCookieData(context, instagram.getUserId() + "");
        if(cookieList == null)
        {
            return null;
        }
        try
        {
            // Restore the saved cookies into the private cookie store
            Field cookieStoreField = Instagram4Android.class.getDeclaredField("cookieStore");
            cookieStoreField.setAccessible(true);
            HashMap<String, Cookie> cookieHashMap = (HashMap<String, Cookie>)cookieStoreField.get(instagram);

            for(Cookie cookie: cookieList)
            {
                // Cookies are keyed by name, so a later cookie in the list replaces an earlier one
                // with the same name.
                cookieHashMap.put(cookie.name(), cookie);
            }
            // This is called only after the store is filled, so it sees the restored cookies.
            instagram.setLoginCookie();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // This line is reached even when the reflection step fails. In that case no cookies were
        // restored, and this check alone decides the result.
        boolean success = instagram.isLoggedIn();
        if(!success)
        {
            return null;
        }
        IntermediateActivityData.setInstagram4Android(instagram);
        return instagram;
    }

    /**
     * Returns the first account element found, reading attributes by position in the order
     * writeLoginUserData writes them: username, id, access token, media count, followers count,
     * following count. Returns null when no account element exists or parsing fails. On success it
     * also stores the result as the cached login user.
     */
    public static UserData readLoginUserData(File userHome)
    {
        String data;
        UserData userData = new UserData();
        XmlPullParserFactory factory;
        data = Storage.readFileContentToString(userHome);
        try
        {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals(TAG_ACCOUNT))
                {
                    userData.setUserName(xpp.getAttributeValue(0));
                    userData.setId(xpp.getAttributeValue(1));
                    userData.setAccessToken(xpp.getAttributeValue(2));
                    userData.setMediaCount(xpp.getAttributeValue(3));
                    userData.setFollowersCount(xpp.getAttributeValue(4));
                    userData.setFollowingCount(xpp.getAttributeValue(5));
                    IntermediateActivityData.setLoginUser(userData);
                    return userData;
                }
                else
                {
                    xpp.next();
                }
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites userhome with a single account element and returns true once the file is closed.
     * Each caught failure is printed, passed to Storage.printToFile, and reported to Answers as an
     * Issue-Logged event carrying the exception text; the method then returns false.
     */
    public static boolean writeLoginUserData(Context context, File userhome, UserData userData)
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        StringWriter writer = new StringWriter();
        try
        {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", TAG_ACCOUNT);
            xmlSerializer.attribute("", TAG_USERNAME, userData.getUserName());
            xmlSerializer.attribute("", TAG_ID, userData.getId());
            xmlSerializer.attribute("", TAG_ACCESS_TOKEN, userData.getAccessToken());
            xmlSerializer.attribute("", TAG_MEDIA_COUNT, userData.getMediaCount());
            xmlSerializer.attribute("", TAG_FOLLOWER_COUNT, userData.getFollowersCount());
            xmlSerializer.attribute("", TAG_FOLLOWING_COUNT, userData.getFollowingCount());

            xmlSerializer.endTag("", TAG_ACCOUNT);
            xmlSerializer.endDocument();
            // Passing false means any earlier account data in the file is replaced.
            FileWriter fileWriter = new FileWriter(userhome, false);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try
            {
                bufferedWriter.write(writer.toString());
                bufferedWriter.newLine();
            }
            finally
            {
                bufferedWriter.close();
            }
            Log.e("WRITING_USER", "writeLoginUserData");
            return true;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            if(!Storage.printToFile(context, e.toString()))
            {
                Log.e("WRITING_USER", "Print to file failed");
            }
            Answers.getInstance().logCustom(new CustomEvent("Issue-Logged").putCustomAttribute("SaveData", e.toString()));
            Log.e("WRITING_USER", "IllegalArgumentException");
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            if(!Storage.printToFile(context, e.toString()))
            {
                Log.e("WRITING_USER", "Print to file failed");
            }
            Answers.getInstance().logCustom(new CustomEvent("Issue-Logged").putCustomAttribute("SaveData", e.toString()));
            Log.e("WRITING_USER", "IllegalStateException");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if(!Storage.printToFile(context, e.toString()))
            {
                Log.e("WRITING_USER", "Print to file failed");
            }
            Answers.getInstance().logCustom(new CustomEvent("Issue-Logged").putCustomAttribute("SaveData", e.toString()));
            Log.e("WRITING_USER", "IOException");
        }
        return false;
    }
}
