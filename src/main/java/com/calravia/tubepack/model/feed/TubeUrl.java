/*
 * Builds request URLs from a base or search root, a list of path segments and a map of query
 * parameters. Callers add paths and parameters, set the start index, choose a root with isSearch,
 * and then call fullUrl. fullUrl adds version and format parameters, adds paging unless
 * isExcludeStartIndex is set, joins paths with "/" and joins encoded parameters with "&". Paths
 * and parameters stay stored in the object, so every later URL from the same instance carries
 * them. Static factories give fresh instances for the video, playlist, channel and user roots, and
 * nested constants name parameter keys and values.
 */
package com.calravia.tubepack.model.feed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TubeUrl
{

    public static final int FeedType_UnKnown = 0;
    public static final int FeedType_Download = 1;
    public static final int FeedType_Video = 2;
    public static final int FeedType_Playlist = 3;
    public static final int FeedType_UserProfile = 4;
    public static final int FeedType_Channel = 5;
    public static final int FeedType_TemporaryPlaylist = 6;
    public static final int FeedType_End = 7;

    public static final int FeedFrom_DB = 1;
    public static final int FeedFrom_YOUTUBE = 2;


    public static final int Feed_Search_Default = 1;
    public static final int Feed_Search_Related = 2;
    public static final int Feed_Search_Published = 3;
    public static final int Feed_Search_ViewCount = 4;

    public TubeUrl(String inBaseUrl, String inSearchUrl)
    {
        // Anything after "?" in either root is dropped, so query parameters come only from
        // paramMap; for example "x?a=1" keeps just "x".
        base = inBaseUrl.split("\\?") [0];
        search = inSearchUrl.split("\\?") [0];
        paramMap = new HashMap<String, String>();
        pathList = new ArrayList<String>();
        startIndex = 0;
        isExcludeStartIndex = false;
        isSearch = false;
        apiKey = null;
    }

    public void changeBase(String base)
    {
        this.base = base.split("\\?") [0];
    }

    public void addParam(String key, String value)
    {
        // A null value removes the key, so addParam(k, null) clears a parameter.
        if (value == null)
        {
            paramMap.remove(key);
        } else
        {
            paramMap.put(key, value);
        }
    }

    public void addPath(String aPath)
    {
        // Duplicate segments are ignored, and the order of first addition is the order in which
        // they appear in the URL path.
        if (pathList.indexOf(aPath) < 0)
        {
            pathList.add(aPath);
        }
    }

    public void setStartIndex(int aStartIndex)
    {
        startIndex = aStartIndex;
    }

    String composeUrl(String afullUrl)
    {
        String fullUrl = afullUrl;
        // These go into paramMap itself, so they stay after the call and replace any same-named
        // value the caller set.
        addParam(QueryParam.V.name, QueryParam.V.v2);
        addParam(QueryParam.Alt.name, QueryParam.Alt.json);

        if (!this.isExcludeStartIndex)
        {
            // A start index of 0 becomes start-index=1 with max-results=25. With
            // isExcludeStartIndex set, neither is added in this call, but values put by an earlier
            // call are still in the map.
            addParam("start-index",  Integer.valueOf(startIndex + 1).toString());
            addParam("max-results", Integer.valueOf(25).toString());
        }

        if (!pathList.isEmpty())
        {
            // Segments "a" and "b" make root + "/a/b".
            String pathC = TextUtils.join("/", pathList);
            fullUrl += "/";
            fullUrl += pathC;
        }

        if (!paramMap.isEmpty())
        {
            List<String> paramString = new ArrayList<String>();
            // HashMap iteration order is unspecified, so parameter order in the URL can vary; each
            // key and value is percent-encoded by Uri.encode.
            Iterator iterator = paramMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                String val = paramMap.get(key);
                String keyValue = String.format("%s=%s", Uri.encode(key), Uri.encode(val));
                paramString.add(keyValue);
            }

            String paramValues = TextUtils.join("&", paramString);

            fullUrl += "?";
            fullUrl += paramValues;
        }

        return fullUrl;
    }

    public String fullUrl()
    {
        // isSearch only chooses the root; the paths and parameters are the same for both.
        if (isSearch)
        {
            return composeUrl(search);
        } else
        {
            return (composeUrl( base));
        }
    }

    public static TubeUrl TubeUrlVideos()
    {
        // Each factory returns a new instance with no paths or parameters set.
        return new TubeUrl("http://gdata.youtube.com/feeds/api/standardfeeds", "https://gdata.youtube.com/feeds/api/videos");
    }

    public static TubeUrl TubeUrlPlaylist()
    {
        return new TubeUrl("https://gdata.youtube.com/feeds/api/playlists", "https://gdata.youtube.com/feeds/api/playlists/snippets");
    }

    public static TubeUrl TubeUrlChannel()
    {
        return new TubeUrl("https://gdata.youtube.com/feeds/api/channelstandardfeeds", "https://gdata.youtube.com/feeds/api/channels");
    }

    public static TubeUrl TubeUrlUserProfile()
    {
        return new TubeUrl("https://gdata.youtube.com/feeds/api/users", "https://gdata.youtube.com/feeds/api/users");
    }

    Map<String, String> paramMap;
    List<String> pathList;
    int startIndex; //zero-base, requires plus 1.
    String base;
    String search;
    String apiKey  ;

    public boolean isExcludeStartIndex;
    public boolean isSearch;

    /**
     * An inner class, so it needs an enclosing TubeUrl instance; the version and format stay fixed
     * at "2" and "json".
     */
    public class QueryParamDef
    {
        private String v = "2";
        public String orderby;
        private String alt = "json";
        public String q;
        public String time;

        public String toString()
        {
            // Values are written without encoding, unlike composeUrl.
            String rst = "v=" + v + "&alt=" + alt;

            // The order is fixed: v, alt, then orderby, time and q when set. For example, orderby
            // "published" with q "cats" gives "v=2&alt=json&orderby=published&q=cats".
            if (orderby != null)
                rst = rst + "&orderby=" + orderby;

            if (time != null)
                rst = rst + "&time=" + time;

            if (q != null)
                rst = rst + "&q=" + q;

            return rst;
        }

    }

    /**
     * Each nested interface pairs a parameter key (name) with its allowed values; composeUrl draws
     * on V and Alt.
     */
    public static interface QueryParam
    {
        interface Orderby
        {
            String name = "orderby";
            String relevance = "relevance";
            String viewCount = "viewCount";
            String published = "published";
            String rating = "rating";
        }

        interface OrderbyPlaylist
        {
            String position = "position";
            String reversedPosition = "reversedPosition";
            String commentCount= "commentCount";
            String duration= "duration";
            String published= "published";
            String title= "title";
            String viewCount = "viewCount";
        }
        interface Time
        {
            String name = "time";
            String today = "today";
            String this_week = "this_week";
            String this_month = "this_month";
            String all_time = "all_time";
        }

        interface Alt
        {
            String name = "alt";
            String json = "json";
            String atom = "atom";// the Atom XML syndication format.
            String rss = "rss"; //the RSS syndication format.
        }

        interface V //API version
        {
            String name = "v";
            String v1 = "1";
            String v2 = "2";
        }
    }

    public  interface StandardFeeds_Path
    {
        /**
         * Each entry holds a path segment and a display label separated by a comma.
         */
        String most_discussed ="most_discussed,Most Discussed";
        String most_popular = "most_popular,Most Popular";
        String most_recent = "most_recent,Most Recent";
        String most_responded = "most_responded,MostResponded";
        String most_shared = "most_shared,Most Shared";
        String most_viewed = "most_viewed,Most Viewed";
        String on_the_web ="on_the_web,Trending";
        String recently_featured = "recently_featured,Recently Featured";
        String top_favorites = "top_favorites,Top Favorites";
        String top_rated = "top_rated,Top Rated";

    }

}
