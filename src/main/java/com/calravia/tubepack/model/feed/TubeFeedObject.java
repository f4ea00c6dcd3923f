/*
 * Wraps one feed entry JSON object and answers the Track questions by reading fixed key paths out
 * of it. Most getters return the raw value found, so callers may see a String, a number, a JSON
 * object, null, or the "0" marker that valueForPath uses for a missing intermediate key. A few
 * methods derive values: persistID keeps the last colon-separated part of the id, imageUrlOfWidth
 * searches the thumbnail array, and userFields and linkOfRelated scan arrays of link objects by
 * their rel text.
 */
package com.calravia.tubepack.model.feed;

import com.calravia.tubepack.model.Track;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TubeFeedObject implements Track
{
    public Date date;
    public JSONObject entry;

    @Override
    public boolean isYouTube()
    {
        return true;
    }

    @Override
    public boolean isVideo()
    {
        return true;
    }

    @Override
    public String contentUrl()
    {
        // A missing intermediate key on the path turns into the text "0" here.
        return mediaPlayerUrlObject().toString();
    }


    /**
     * Same walk as JSON.valueForPath: a missing intermediate key gives "0", a missing final key
     * gives null, and an array along the path is entered through its first element.
     */
    public static Object valueForPath(JSONObject inParent, String  inKeys)
    {
        String[] keyArray = inKeys.split("\\.");

        JSONObject docRoot = inParent;

        for (int i = 0; i < keyArray.length - 1; i++)
        {
            String key = keyArray[i];
            if (docRoot == null || !docRoot.has(key))
                return "0";
            if (docRoot.opt(key).getClass().equals(JSONArray.class))
            {
                JSONArray theArray = docRoot.optJSONArray(key);
                assert theArray.length() == 1;
                docRoot = theArray.optJSONObject(0);
            } else
                docRoot = docRoot.optJSONObject(key);
        }

        return   docRoot.opt(keyArray[keyArray.length - 1]);
    }


    public TubeFeedObject (JSONObject inEntry)
    {
        entry = inEntry ;
    }

    public Object mediaPlayerUrlObject()
    {
        return valueForPath( entry, "media$group.media$player.url");
    }

    public boolean isDontSyndication()
    {
        Object state = valueForPath( entry, "app$control.yt$state.name");
        // Null means not restricted; otherwise the value must be a String equal to "restricted",
        // so the "0" marker for a missing path also gives false.
        return state == null ? false : ((String)state).equals("restricted");
    }

     public Object title()
    {
        return valueForPath( entry, "title.$t");
    }

    public Object subtitle()
    {
        return null;
    }


    public Object authorName()
    {
        return valueForPath( entry, "author.name.$t");
    }

    public Object authorUserId()
    {
        return valueForPath( entry, "author.yt$userId.$t");
    }

    public Object authorThumbnailUrl()
    {
        String strFormat  = "http://i.ytimg.com/i/%s/1.jpg";
        // The author's user id text fills the %s slot of the fixed image pattern.
        return String.format(strFormat , authorUserId().toString());
    }

     public Object mediaTitle()
    {
        return valueForPath( entry, "media$group.media$title.$t");
    }

    public Object mediaThumbnailUrl()
    {
        Object firstPath = valueForPath( entry, "media$group.media$thumbnail.url");

        // "0" means media$group or its thumbnail key was missing, so the top-level media$thumbnail
        // path is tried instead.
        if (firstPath.equals("0"))
        {
            return valueForPath( entry, "media$thumbnail.url");
        }else
        {
            return firstPath;
        }
    }

    public Object coverArtUrl()
    {
        return null;
    }


    public Object thumbnails(){
        return valueForPath( entry, "media$group.media$thumbnail");
    }

    // Looks for a thumbnail of the given width, stepping down by 40 until one matches
    public Object imageUrlOfWidth(int width)
    {

       Object thumbNailsObj = thumbnails();

        if (thumbNailsObj instanceof JSONArray)
        {
            JSONArray thumbnails =  (JSONArray)thumbNailsObj;

            // Only widths of the form width - 40k are tried. For example, asking for 200 when the
            // entries are 120 and 480 tries 200, then 160, then 120, which matches; asking for 130
            // tries 130, 90, 50 and 10, finds nothing, and falls back to the first entry.
            while (width > 0)
            {
                for (int i=0; i<thumbnails.length(); i++)
                {
                    JSONObject thumbnail = thumbnails.optJSONObject(i);
                    // optInt gives 0 for a missing width, and the loop never tries 0, so such an
                    // entry is reachable only through the first-entry fallback.
                    int thumbnailWidth = thumbnail.optInt("width");

                    if (thumbnailWidth == width)
                    {
                        return (thumbnail.optString("url"));
                    }
                }
                width -= 40;
            }
            return(thumbnails.optJSONObject(0).optString("url"));
        }
        // A single object, null or the "0" marker all give an empty string.
        return ("");
    }

    public Object numDislikes()
    {
        return valueForPath( entry, "yt$rating.numDislikes");
    }

    public Object numLikes()
    {
        return valueForPath( entry, "yt$rating.numLikes");
    }

    public Object duration()
    {
        return valueForPath( entry, "media$group.yt$duration.seconds");
    }

    public Object playCount()
    {
        return valueForPath( entry, "yt$statistics.viewCount");
    }

    public Object published()
    {
        return valueForPath( entry, "published.$t");
    }

    public Object commentsCount()
    {
        return valueForPath( entry, "gd$comments.gd$feedLink.countHint");
    }

    public Object summary()
    {
        return valueForPath( entry, "summary.$t");
    }
     public Object content()
    {
        return valueForPath( entry, "content.$t");
    }

    public Object mediaDescription()
    {
        return valueForPath( entry, "media$group.media$description.$t");
    }

     public Object countHint()
    {
        return valueForPath( entry, "yt$countHint.$t");
    }

    public Object contentSrc()
    {
        return valueForPath( entry, "content.src");
    }

     public Object commentsHref()
    {
        Object obj = valueForPath( entry, "gd$comments.gd$feedLink.href");
        // Only a non-array value is passed through; an array is turned into null.
        if (obj instanceof JSONArray)
        {
            assert (false);

            JSONArray feedLinks =  (JSONArray)obj;
            obj = null;
        }

        return obj;
    }

    public Object userFields(String identifier, String whichField)
    {
        Object obj = valueForPath( entry, "gd$feedLink");
        if (obj instanceof JSONArray)
        {
            JSONArray feedLinks =  (JSONArray)obj;
            for (int i=0; i<feedLinks.length(); i++)
            {
                JSONObject feedlinkEntry = feedLinks.optJSONObject(i);
                String rel = feedlinkEntry.optString("rel");
                // The first entry whose rel ends with the identifier wins, and optString gives ""
                // for a missing field. For example, userUploadsCount takes the countHint of the
                // link whose rel ends in "uploads".
                if (rel.endsWith(identifier))
                {
                    return feedlinkEntry.optString(whichField);
                }
            }
        }
        // A missing gd$feedLink array or no match gives an empty string.
        return "";
    }

     public Object userInfo()
    {
        // The user info is simply the persist id.
        return persistID();
    }

    public Object userPlaylists()
    {
        return userFields( "playlists", "href");
    }
    public Object userSubscriptions()
    {
        return userFields( "subscriptions", "href");
    }
    public Object userUploads()
    {
        return userFields( "uploads", "href");
    }
    public Object userUploadsCount()
    {
        return userFields( "uploads", "countHint");
    }

    public static <T> T last(T[] array) {
        return array[array.length - 1];
    }

    public String persistID()
    {
        // For an id such as "tag:x:video:abc" this keeps "abc"; an id without colons is returned
        // whole.
        String[] substrings = valueForPath( entry, "id.$t").toString().split(":");
        return last (substrings);
    }

    JSONArray links()
    {
        return (JSONArray) valueForPath( entry, "link");
    }

    public String linkOfRelated()
    {
        String linkOfRelated = null;

        JSONArray links = links();
        for (int i=0; i<links.length(); i++)
        {
            try
            {
                String rel ="rel";
                String href = "href";
                JSONObject link = links.getJSONObject(i);
                // The first link whose rel contains "related" wins. If no link matches, the result
                // is null, and a JSONException on an element stops the scan with null as well.
                if (link.optString(rel).contains("related"))
                {
                    linkOfRelated = link.optString(href);
                    break;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                break;
            }
        }

        return linkOfRelated;
    }

    @Override
    public Object entry()
    {
        // Returns the wrapped object itself, so changes made through it change this entry.
        return entry;
    }

}
