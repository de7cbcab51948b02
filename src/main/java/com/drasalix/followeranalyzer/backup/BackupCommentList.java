/*
 * Saves a list of comments as XML into one file and loads it back, linking each loaded comment to
 * its media item by id. writeCommentData serializes every comment as a comment element inside a
 * single comment_list root, with created time and media id as attributes and the comment text as
 * the element content. readCommenData parses that layout back. Reading depends on the attribute
 * order the writer uses, so the two methods must change together.
 */
package com.drasalix.followeranalyzer.backup;

import android.util.Xml;

import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.MediaData;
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

public class BackupCommentList
{
    public final static String TAG_COMMENT_LIST = "comment_list";
    public final static String TAG_COMMENT = "comment";
    public final static String TAG_MEDIA_ID = "media_id";
    public final static String TAG_CREATED_TIME = "created_time";

    /**
     * Builds the whole document in memory first, then overwrites userHome. A serializer or I/O
     * error is only printed, so callers get no signal that the file was not written.
     */
    public static void writeCommentData(File userHome, ArrayList<CommentData> comments)
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        StringWriter writer = new StringWriter();
        try
        {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag("", TAG_COMMENT_LIST);
            for (CommentData comment : comments)
            {
                xmlSerializer.startTag("", TAG_COMMENT);
                // Attribute order matters: created_time becomes index 0 and media_id index 1 when
                // the file is read back.
                xmlSerializer.attribute("", TAG_CREATED_TIME, comment.getCreatedTime());
                xmlSerializer.attribute("", TAG_MEDIA_ID, comment.getMediaData().getId());
                xmlSerializer.text(comment.getComment());
                xmlSerializer.endTag("", TAG_COMMENT);

            }
            xmlSerializer.endTag("", TAG_COMMENT_LIST);
            xmlSerializer.endDocument();
            // Passing false opens the file for overwrite, so comments saved earlier are replaced,
            // not kept.
            FileWriter fileWriter = new FileWriter(userHome, false);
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
        }
        catch (IllegalArgumentException e)
        {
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
     * Walks the parser events and turns each comment element into a CommentData, taking the media
     * object from the given list. Returns an empty list when the file has no comment elements, and
     * null when parsing or reading fails.
     */
    public static ArrayList<CommentData> readCommenData(File userHome, ArrayList<MediaData> media)
    {
        String data = Storage.readFileContentToString(userHome);

        ArrayList<CommentData> follower_list = new ArrayList<>();
        XmlPullParserFactory factory;
        try
        {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals(TAG_COMMENT))
                {
                    CommentData commentData = new CommentData();
                    commentData.setCreatedTime(xpp.getAttributeValue(0));
                    String mediaId = xpp.getAttributeValue(1);
                    // Searches the whole list without stopping, so if several media items share
                    // the id the last one wins. With no match, setMediaData is never called for
                    // this comment.
                    for (MediaData mediaData : media)
                    {
                        if (mediaData.getId().equals(mediaId))
                        {
                            commentData.setMediaData(mediaData);
                        }
                    }
                    // nextText reads the element text and leaves the parser on the closing tag,
                    // which the else branch then steps past.
                    commentData.setComment(xpp.nextText());
                    follower_list.add(commentData);
                }
                else
                {
                    xpp.next();
                }
            }
            return follower_list;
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
