/*
 * Serializes a list of feed entries into an indented XML document held in memory, then overwrites
 * the given file with it on an AsyncTask worker thread. Each entry becomes one comment element
 * under a comment_list root. Any serializer or I/O failure is only printed, and the task's result
 * stays null either way.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Xml;

import app.instagram.model.FeedEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class CommentsExportTask extends AsyncTask<Void, Void, Void>
{

    public File file;
    /**
     * Each entry's media must be non-null, because its id is read for every comment.
     */
    public ArrayList<FeedEntry> comments;

    public CommentsExportTask(File file, ArrayList<FeedEntry> comments)
    {
        this.file = file;
        this.comments = comments;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

        StringWriter writer = new StringWriter();

        try
        {
            serializer.setOutput(writer);
            // No startDocument call is made, so the output has no XML declaration and begins at
            // this root. An empty list still yields a file holding just the root element.
            serializer.startTag("", "comment_list");

            for (FeedEntry comment : comments)
            {
                serializer.startTag("", "comment");

                serializer.attribute("", "created_time", comment.sortKey);
                serializer.attribute("", "media_id", comment.media.id);
                serializer.text(comment.label);

                serializer.endTag("", "comment");
            }

            serializer.endTag("", "comment_list");
            serializer.endDocument();

            // The file is opened only after serialization has finished, so a serializer exception
            // leaves any existing file untouched. Passing false truncates the file rather than
            // appending to it.
            FileWriter fileWriter = new FileWriter(file, false);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try
            {
                bw.write(writer.toString());
                bw.newLine();
            }
            finally
            {
                bw.close();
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

        return null;
    }
}
