/*
 * Downloads one URL over HttpURLConnection and streams the body into a folder, creating the folder
 * if needed. The file is named after the last path segment of the URL. The call returns the saved
 * path on success or the DOWNLOAD_ERROR marker on any caught failure. Everything runs
 * synchronously on the calling thread, and Android rejects network access from the main thread.
 */
package com.drasalix.followeranalyzer.func;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Dowloader {
    /**
     * Returned in place of a path whenever the download fails, so callers compare the result
     * against this marker rather than checking for null.
     */
    public static final String DOWNLOAD_ERROR = "download_error";
    public static final String DOWNLOAD_INTERRUPT = "download_interrupted";

    /**
     * A null urlString throws NullPointerException before the try block, so it is not turned into
     * DOWNLOAD_ERROR.
     */
    public String downloadAndSaveBitmap(String urlString, File newFolder) {
        String ret = DOWNLOAD_ERROR;
        urlString = urlString.replace(" ", "%20"); // spaces are not allowed in the URL path
        // The name is the text after the last slash, so ".../a/pic%20one.jpg" becomes
        // "pic%20one.jpg" with the encoding kept. Because split drops trailing empty strings, a
        // URL ending in "/a/" yields "a".
        final String[] split = urlString.split("/");
        final String newFileName = split[split.length - 1];
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 10 s and each read may wait up to 35 s. When either limit
            // expires, a SocketTimeoutException is caught below and the method returns
            // DOWNLOAD_ERROR.
            urlConnection.setReadTimeout(35000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();

            // HttpURLConnection throws IOException here for 4xx/5xx status codes, so HTTP errors
            // also end as DOWNLOAD_ERROR.
            InputStream inputStream = urlConnection.getInputStream();
            // The result of mkdirs is not checked. If the folder still cannot be used, opening the
            // file fails and takes the null-stream branch below.
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }
            File destinationFile = new File(newFolder, newFileName);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(destinationFile);
            } catch (FileNotFoundException e) {
                String fileNotFound = "Failed. FileNotFoundException for " + newFolder.toString() + "/" + newFileName;
                Log.e("mangaking.SAVING_IMAGE", fileNotFound);
                e.printStackTrace();
            }
            // A null stream means the destination could not be opened, so the network side is
            // closed before returning the error marker.
            if (outputStream == null) {
                inputStream.close();
                urlConnection.disconnect();
                return ret;
            }

            byte[] buffer = new byte[1024];
            int bufferLength; //used to store a temporary size of the buffer
            // now, read through the input buffer and write the contents to the file
            try {
                // read returns -1 at end of stream. Only bufferLength bytes are written because
                // the last chunk is usually shorter than 1024.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bufferLength);
                }
            } finally {
                // close the output stream when done
                try {
                    outputStream.close();
                } finally {
                    // The nested finally still releases the input stream and connection if closing
                    // the output throws.
                    inputStream.close();
                    urlConnection.disconnect();
                }
            }

            // The path is reported only after every byte is written and the streams are closed. A
            // failure during the copy leaves whatever was written on disk and returns
            // DOWNLOAD_ERROR.
            String savedPath = newFolder.toString() + "/" + newFileName;
            ret = savedPath;
            Log.i("DOWNLOAD_AND_SAVE_IMAGE", "Success. Url = " + urlString);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
