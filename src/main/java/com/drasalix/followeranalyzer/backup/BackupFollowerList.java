/*
 * Stores followers as XML elements in a per-user file and reads them back into FollowerData
 * objects. writeFollowerData serializes each follower as a follower element with username, profile
 * picture, id and full name attributes, and can keep the earlier file content. readFollowerData
 * parses the elements by attribute position. No root element wraps the followers, so appended
 * content is simply a further run of follower elements.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.Build;
import android.util.Log;
import android.util.Xml;

import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.utils.Storage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BackupFollowerList
{
    public final static String TAG_FOLLOWER = "follower";
    public final static String TAG_USERNAME = "username";
    public final static String TAG_ID = "id";
    public final static String TAG_PROFILE_PICTURE = "profile_picture";
    public final static String TAG_FULLNAME = "full_name";

    /**
     * The file is always rewritten from the start. In append mode the old content is read first.
     * The new content goes to a temporary file that then replaces the old one, so a failed write
     * leaves the stored followers in place.
     */
    public static void writeFollowerData(File userhome, ArrayList<FollowerData> follower, boolean append)
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        StringWriter writer = new StringWriter();
        // Stays null unless append is set, and it is only written in the append branch below.
        String readData = null;
        // When appending, the previous file content is written after the new followers
        if (append)
        {
            readData = Storage.readFileContentToString(userhome);
        }
        try
        {
            xmlSerializer.setOutput(writer);
            for(FollowerData singleFollower : follower)
            {
                xmlSerializer.startTag("", TAG_FOLLOWER);
                xmlSerializer.attribute("", TAG_USERNAME, singleFollower.getUsername());
                xmlSerializer.attribute("", TAG_PROFILE_PICTURE, singleFollower.getProfilePicture());
                xmlSerializer.attribute("", TAG_ID, singleFollower.getId());
                // The full name is written only when it is present and the device runs an API
                // level above LOLLIPOP. Otherwise an empty string keeps the attribute, so every
                // written follower carries four attributes in the same order.
                if(singleFollower.getFullName() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                {
                    xmlSerializer.attribute("", TAG_FULLNAME, singleFollower.getFullName());
                }
                else
                {
                    xmlSerializer.attribute("", TAG_FULLNAME, "");
                }
                xmlSerializer.endTag("", TAG_FOLLOWER);
            }
            // endDocument closes the last open tag and flushes the serializer, so writer holds the
            // full text before it is copied to disk.
            xmlSerializer.endDocument();
            // The temporary file sits beside the target; for example, followers.xml becomes
            // followers.xml.tmp.
            File tempFile = new File(userhome.getPath() + ".tmp");
            FileWriter fileWriter = new FileWriter(tempFile, false);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try
            {
                bufferedWriter.write(writer.toString());
                bufferedWriter.newLine();

                if (append)
                {
                    bufferedWriter.write(readData);
                    bufferedWriter.newLine();
                }
            }
            finally
            {
                bufferedWriter.close();
            }
            // The temporary file takes the place of the original only after it has been closed.
            tempFile.renameTo(userhome);
        }
        catch (IllegalArgumentException e)
        {
            Log.e("STORAGE!!!", e.getMessage());
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collects every follower element from the file in document order. Returns an empty list if
     * there are none, and null if parsing or reading fails.
     */
    public static ArrayList<FollowerData> readFollowerData(File userHome)
    {
        XmlPullParserFactory factory;
        String data = Storage.readFileContentToString(userHome);
        ArrayList<FollowerData> saved_follower = new ArrayList<>();
        try
        {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals(TAG_FOLLOWER))
                {
                    FollowerData temp = new FollowerData();
                    // Attributes are read by position, matching the writer's order: username 0,
                    // profile picture 1, id 2, full name 3.
                    temp.setUsername(xpp.getAttributeValue(0));
                    temp.setProfilePicture(xpp.getAttributeValue(1));
                    temp.setId(xpp.getAttributeValue(2));

                    // Elements without a fourth attribute leave the full name unset rather than
                    // failing.
                    if (xpp.getAttributeCount() > 3)
                    {
                        temp.setFullName(xpp.getAttributeValue(3));
                    }
                    saved_follower.add(temp);
                    // Without this step the loop would see the same start tag forever.
                    xpp.next();
                }
                else
                {
                    xpp.next();
                }
            }
            return saved_follower;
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
}
