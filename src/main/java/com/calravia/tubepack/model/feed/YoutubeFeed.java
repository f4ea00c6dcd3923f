/*
 * Fetches feed JSON and video info over HTTP through AQuery and hands the results to caller
 * callbacks. requestFeed loads a JSON document, normalizes its entries into a JSONArray with
 * feedEntriesArray, and passes both on. findH264VideoUrl takes the v parameter from a page URL and
 * calls findH264VideoWithID, which downloads a query-string response, splits its stream map into
 * per-stream parameter sets, and reports the URLs of two chosen stream types in a map. Both
 * network paths are asynchronous, so results arrive only through the callbacks.
 */
package com.calravia.tubepack.model.feed;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeFeed
{

    public static Map<String, String> dictionaryFromQueryStringComponents(String aString)
    {
        Map<String, String> rst = new HashMap<String, String>();
        // For example "a=1&b=x%20y" gives a→"1" and b→"x y". Parts without a value such as "a="
        // are skipped, only the text up to a second "=" is kept as the value, and a repeated key
        // keeps its last value.
        String[] components = aString.split("&");
        for (int i = 0; i < components.length; i++)
        {
            String component = components[i];
            String[] keyValue = component.split("=");
            if (keyValue.length >= 2)
            {
                String key = keyValue[0];
                String keyString = Uri.decode(key);
                String value = keyValue[1];
                String valString = Uri.decode(value);
                rst.put(keyString, valString);
            }
        }

        return rst;
    }

    public static JSONArray feedEntriesArray(JSONObject jsonData)
    {

        JSONArray rst = new JSONArray();

        if (jsonData == null)
        {
            return rst;
        }

        // There are three shapes. A "feed" object yields its "entry" array, or null if it has
        // none. An "entry" object is wrapped in a new one-element array, while an "entry" array is
        // returned as is. Any other document, or an "entry" of another type, is wrapped whole as a
        // single entry.
        if (jsonData.has("feed"))
        {
            JSONObject feed = jsonData.optJSONObject("feed");
            return feed.optJSONArray("entry");
        } else if (jsonData.has("entry"))
        {
            Object ret = jsonData.opt("entry");
            if (ret instanceof JSONObject)
            {
                // JSONArray.put returns the array itself, so this is the new one-element array.
                return rst.put(ret);
            } else if (ret instanceof JSONArray)
            {
                return (JSONArray) ret;
            } else if (ret != null)
            {
                rst.put(jsonData);
            }

        } else if (jsonData != null)
        {
            rst.put(jsonData);
        }

        return rst;
    }

    public static interface FeedCallback
    {
        /**
         * A null jsonData means the request gave no JSON; entries is then null rather than an
         * empty array.
         */
        void feedReceived(JSONObject jsonData, JSONArray entries);
    }

    public static void requestFeed(Context context, String url, final FeedCallback callback)
    {
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject jsonData, AjaxStatus status)
            {
                if (jsonData == null) {
                    callback.feedReceived(jsonData, null);
                    return;
                }

                JSONArray entries = feedEntriesArray(jsonData);
                callback.feedReceived(jsonData, entries);
            }
        });
    }

    public static void findH264VideoWithID(String videoid, Context context, final feedReceivedVideoUrlsCallback callback)
    {
        String kYoutubeInfoURL = "http://www.youtube.com/get_video_info?el=detailpage&video_id=";
        String kUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.79 Safari/537.4";

        String urlForInfo = kYoutubeInfoURL + videoid;

        AQuery aQuery = new AQuery(context);
        AjaxCallback.setAgent(kUserAgent);
        // The HOUR_IN_MILLIS argument is AQuery's cache expiry, so a response up to an hour old
        // may be reused.
        aQuery.ajax(urlForInfo, String.class, DateUtils.HOUR_IN_MILLIS, new AjaxCallback<String>()
        {
            @Override
            public void callback(String s, String html, AjaxStatus ajaxStatus)
            {
                String URL_ENCODED_FMT_STREAM_MAP = "url_encoded_fmt_stream_map";

                // A failed response (null) or one without the stream map gives an empty map.
                Map<String, String> htmlAttributes = dictionaryFromQueryStringComponents(html == null ? "" : html);
                String formatURLMap = htmlAttributes.get(URL_ENCODED_FMT_STREAM_MAP);
                String[] array = formatURLMap == null ? new String[0] : formatURLMap.split(",");

                Map<String, String> videoDictionary = new HashMap<String, String>();

                for (int i = 0; i < array.length; i++)
                {
                    String videoEncodedString = array[i];

                    Map<String, String> videoComponents = dictionaryFromQueryStringComponents(videoEncodedString);
                    String type = Uri.decode(videoComponents.get("type"));
                    String sig = videoComponents.get("sig");
                    String itag = videoComponents.get("itag");

                    // itag 18 is the medium-quality MP4 stream, itag 22 the 720p one
                    int tag = Integer.parseInt(itag);
                    if (tag == 18 || tag == 22)
                    {
                        String url = Uri.decode(videoComponents.get("url"));
                        // A decoded url "u" with sig "s" becomes "u&signature=s".
                        url = String.format("%s&signature=%s", url, sig);
                        // A later stream with the same itag overwrites the URL stored for an
                        // earlier one.
                        videoDictionary.put(tag == 18 ? "medium" : "hd720", url);
                    }
                }
                // The map has a "medium" entry when a stream with itag 18 was found and an
                // "hd720" entry when one with itag 22 was; otherwise it is empty.
                callback.feedReceivedVideoUrls(videoDictionary);
            }
        });
    }

    public static void findH264VideoUrl(String youTubeUrl, Context context, final feedReceivedVideoUrlsCallback aCallback)
    {
        Uri uri = Uri.parse(youTubeUrl);
        // A URL with "?v=abc" passes "abc" on; without a v parameter, null is passed.
        String videoid = uri.getQueryParameter("v");
        findH264VideoWithID(videoid, context, aCallback);
    }

    public static interface feedReceivedVideoUrlsCallback
    {
        void feedReceivedVideoUrls(Map<String, String> videoUrls);
    }
}
