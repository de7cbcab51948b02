/*
 * Writes a list of media items as an indented XML document. The whole document is built in a
 * StringWriter on a worker thread, and the file is overwritten only once serialization ends. Each
 * item becomes a media element with scalar attributes, optional location, caption, hashtag and
 * user-tag children, an owner element, and a posts element whose contents depend on the item's
 * type code. Failures are printed and swallowed, so the result is null whether or not the file was
 * written.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Xml;

import app.instagram.model.Hashtag;
import app.instagram.model.Media;
import app.instagram.model.UserTag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class MediaExportTask extends AsyncTask<Void, Void, Void>
{

    public File file;
    /**
     * Every item needs a non-null owner from getUser. A carousel item also needs non-null image
     * and video URL lists, because these are dereferenced without checks.
     */
    public ArrayList<Media> mediaList;

    public MediaExportTask(File file, ArrayList<Media> mediaList)
    {
        this.file = file;
        this.mediaList = mediaList;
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

            serializer.startTag("", "media_list");

            for (Media media : mediaList)
            {
                serializer.startTag("", "media");

                // XmlSerializer.attribute takes String values, so these getters and the location,
                // tag and owner getters below must yield text. All attributes must be added before
                // any child tag or text of this element.
                serializer.attribute("", "id", media.getId());
                serializer.attribute("", "created_time", media.getTakenAt());
                serializer.attribute("", "like_count", media.getLikeCount());
                serializer.attribute("", "comment_count", media.getCommentCount());
                // Concatenating with the empty string turns pk and link into text; a null link is
                // written as the text "null".
                serializer.attribute("", "pk", "" + media.getPk2());
                serializer.attribute("", "link", "" + media.getLink());

                // Location, caption and both tag lists are emitted only when present. The two
                // lists are also skipped when empty, so no empty list element appears.
                if (media.getLocation() != null)
                {
                    serializer.startTag("", "location");

                    serializer.attribute("", "longitude", media.getLocation().getLongitude());
                    serializer.attribute("", "latitude", media.getLocation().getLatitude());
                    serializer.text(media.getLocation().getName());

                    serializer.endTag("", "location");
                }

                if (media.getCaption() != null)
                {
                    serializer.startTag("", "caption");

                    serializer.text(media.getCaption());

                    serializer.endTag("", "caption");
                }

                if (media.getHashtags() != null)
                {
                    if (media.getHashtags().size() > 0)
                    {
                        serializer.startTag("", "hashtag_list");

                        for (Hashtag hashtag : media.getHashtags())
                        {
                            serializer.startTag("", "hashtag");

                            serializer.text(hashtag.getTag());

                            serializer.endTag("", "hashtag");
                        }

                        serializer.endTag("", "hashtag_list");
                    }
                }

                if (media.getUserTags() != null)
                {
                    if (media.getUserTags().size() > 0)
                    {
                        serializer.startTag("", "user_tag_list");

                        for (UserTag userTag : media.getUserTags())
                        {
                            serializer.startTag("", "user_tag");

                            serializer.attribute("", "id", userTag.getPk());
                            serializer.attribute("", "username", userTag.getUsername());
                            serializer.attribute("", "fullname", userTag.getFullName());
                            serializer.attribute("", "profile_pic", userTag.getProfilePicUrl());

                            serializer.endTag("", "user_tag");
                        }

                        serializer.endTag("", "user_tag_list");
                    }
                }

                // The owner element is written for every item, whatever its type.
                serializer.startTag("", "media_owner");
                serializer.attribute("", "id", media.getUser().getPk());
                serializer.attribute("", "username", media.getUser().getUsername());
                serializer.attribute("", "fullname", media.getUser().getFullName());
                serializer.attribute("", "profile_pic", media.getUser().getProfilePicUrl());
                serializer.endTag("", "media_owner");

                // Post type: 44 single post, 67 carousel, 99 video
                if (media.getType() == 44)
                {
                    // Each posts element records its type code as an attribute. Types other than
                    // the three handled here produce no posts element at all.
                    serializer.startTag("", "posts");
                    serializer.attribute("", "posts_type", "" + media.getType());

                    serializer.startTag("", "url");
                    serializer.text(media.getImageUrl());
                    serializer.endTag("", "url");

                    serializer.startTag("", "thumbnail_url");
                    serializer.text(media.getImageUrlLarge());
                    serializer.endTag("", "thumbnail_url");

                    serializer.endTag("", "posts");
                }
                else if (media.getType() == 67)
                {
                    serializer.startTag("", "posts");

                    serializer.attribute("", "posts_type", "" + media.getType());

                    serializer.startTag("", "url");
                    serializer.text(media.getImageUrl());
                    serializer.endTag("", "url");

                    serializer.startTag("", "thumbnail_url");
                    serializer.text(media.getImageUrlLarge());
                    serializer.endTag("", "thumbnail_url");

                    // Carousel image URLs come first, then video URLs, each as its own child. For
                    // example, three images and two video entries yield three carousel_image
                    // elements followed by two carousel_video elements.
                    for (String imageUrl : media.getCarouselImageUrls())
                    {
                        serializer.startTag("", "carousel_image");
                        serializer.text(imageUrl);
                        serializer.endTag("", "carousel_image");
                    }

                    for (String videoUrl : media.getCarouselVideoUrls())
                    {
                        serializer.startTag("", "carousel_video");

                        // A null video URL still produces a carousel_video element, written with
                        // empty text, so the number of carousel_video elements always matches the
                        // video list size.
                        if (videoUrl != null)
                            serializer.text(videoUrl);
                        else
                            serializer.text("");

                        serializer.endTag("", "carousel_video");
                    }

                    serializer.endTag("", "posts");
                }
                else if (media.getType() == 99)
                {
                    serializer.startTag("", "posts");

                    serializer.attribute("", "posts_type", "" + media.getType());

                    serializer.startTag("", "url");
                    serializer.text(media.getImageUrl());
                    serializer.endTag("", "url");

                    serializer.startTag("", "thumbnail_url");
                    serializer.text(media.getImageUrlLarge());
                    serializer.endTag("", "thumbnail_url");

                    serializer.startTag("", "video_url");

                    // view_count is set before the URL text because the serializer accepts
                    // attributes only before content is written inside video_url.
                    serializer.attribute("", "view_count", "" + media.getViewCount());
                    serializer.text(media.getVideoUrl());

                    serializer.endTag("", "video_url");

                    serializer.endTag("", "posts");
                }

                serializer.endTag("", "media");
            }

            serializer.endTag("", "media_list");

            serializer.endDocument();

            // The file is opened only after endDocument, so a serialization failure leaves any
            // existing file unchanged. Closing the BufferedWriter in finally also closes the
            // FileWriter beneath it.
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
