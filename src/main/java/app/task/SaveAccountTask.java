/*
 * Saves the logged-in account's fields as a single XML element to a file on a worker thread,
 * overwriting any previous content. The document is built in memory first, and the file is written
 * only after serialization ends. Each of the three failure kinds is printed, appended to the app's
 * error log through SharedListHolder, and reported as a SaveLoginFile analytics event carrying the
 * exception text.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import app.instagram.model.Account;
import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.app.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SaveAccountTask extends AsyncTask<Void, Void, Void>
{

    /**
     * Used only on the failure paths, to reach the error log.
     */
    public Context context;
    public File file;
    public Account account;

    public SaveAccountTask(Context context, File file, Account account)
    {
        this.context = context;
        this.file = file;
        this.account = account;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        // Copying the fields to locals means the whole run uses the values read here, even if the
        // public fields are reassigned while it runs.
        Context context = this.context;
        File file = this.file;
        Account account = this.account;

        XmlSerializer serializer = Xml.newSerializer();
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        StringWriter writer = new StringWriter();
        try
        {
            serializer.setOutput(writer);

            // The account is written as one element with no children, whose attributes carry all
            // six values.
            serializer.startTag("", "account");
            serializer.attribute("", "username", account.username);
            serializer.attribute("", "id", account.userId);
            serializer.attribute("", "access_token", account.password);
            serializer.attribute("", "media_count", account.mediaCount);
            serializer.attribute("", "followers_count", account.followerCount);
            serializer.attribute("", "following_count", account.followingCount);
            serializer.endTag("", "account");
            serializer.endDocument();

            // Passing false truncates the file, so only the latest saved account is kept.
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
            // Reached only after the file has been written and closed.
            Log.e("WRITING_USER", "writeLoginUserData");
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            // A failed append to the error log is only logged, and reporting continues with the
            // analytics event.
            if (!SharedListHolder.appendErrorLog(context, e.toString()))
                Log.e("WRITING_USER", "Print to file failed");
            Bundle bundle = new Bundle();
            bundle.putString("Exception", e.toString());
            MyApplication.getAnalytics().logEvent("SaveLoginFile", bundle);
            Log.e("WRITING_USER", "IllegalArgumentException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (!SharedListHolder.appendErrorLog(context, e.toString()))
                Log.e("WRITING_USER", "Print to file failed");
            Bundle bundle = new Bundle();
            bundle.putString("Exception", e.toString());
            MyApplication.getAnalytics().logEvent("SaveLoginFile", bundle);
            Log.e("WRITING_USER", "IllegalStateException");
        } catch (IOException e) {
            e.printStackTrace();
            if (!SharedListHolder.appendErrorLog(context, e.toString()))
                Log.e("WRITING_USER", "Print to file failed");
            Bundle bundle = new Bundle();
            bundle.putString("Exception", e.toString());
            MyApplication.getAnalytics().logEvent("SaveLoginFile", bundle);
            Log.e("WRITING_USER", "IOException");
        }
        return null;
    }
}
