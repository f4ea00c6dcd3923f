/*
 * Routes each request by Host header and path to an answer built from the catalogue: an RSS
 * hot-trends list, a form-encoded stream map, generated stream bytes, one fixed image, or
 * GData-style JSON feeds paged by start-index and max-results. Lookups that match nothing throw
 * IllegalArgumentException, which handle turns, like JSONException, into a 404 plain-text reply.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the web services the app calls, which can't be reached here: YouTube's GData v2
 * API (gdata.youtube.com), its get_video_info, streams and thumbnails (www.youtube.com,
 * i.ytimg.com) and
 * Google's hot-trends feed (www.google.com). One plain HTTP server on 127.0.0.1, ports 80 and 443,
 * tells the services apart by the Host header and computes each answer from the request and
 * stubs/catalogue.json (videos, users, playlists, comments, trends per region number).
 */
public class WebStandIn implements HttpHandler {
	static final String GDATA = "https://gdata.youtube.com/feeds/api";
	static final int PAGE = 25;

	final JSONObject catalogue;
	final byte[] thumbnail;

	WebStandIn(File dir) throws IOException, JSONException {
		catalogue = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
				StandardCharsets.UTF_8));
		thumbnail = Files.readAllBytes(new File(dir, "thumbnail.png").toPath());
	}

	/**
	 * Serves stubs/ (relative to the working directory) on 127.0.0.1:80 and :443 until the JVM
	 * ends.
	 */
	public static void start() throws Exception {
		WebStandIn handler = new WebStandIn(new File("stubs"));
		for (int port : new int[] { 80, 443 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", handler);
			server.start();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String type;
		byte[] body;
		try {
			// Every path on this host gets the same PNG bytes, whereas the real host serves a
			// separate image for each video and file name, and the feeds' thumbnail links end in
			// .jpg.
			if (host.equals("i.ytimg.com")) {
				type = "image/png";
				body = thumbnail;
			} else if (host.equals("www.google.com") && path.equals("/trends/hottrends/atom/feed")) {
				type = "application/rss+xml";
				body = bytes(hotTrends(query.get("pn")));
			} else if (host.equals("www.youtube.com") && path.equals("/get_video_info")) {
				type = "application/x-www-form-urlencoded";
				body = bytes(videoInfo(query.get("video_id")));
			} else if (host.equals("www.youtube.com") && path.equals("/videoplayback")) {
				type = "video/mp4";
				body = stream(query.get("id"), query.get("itag"));
			} else if (host.equals("gdata.youtube.com") && path.startsWith("/feeds/api/")) {
				type = "application/json";
				body = bytes(gdata(path.substring("/feeds/api/".length()).split("/"), query).toString());
			} else {
				throw new IllegalArgumentException(host + path);
			}
		} catch (IllegalArgumentException | JSONException e) {
			status = 404;
			type = "text/plain";
			body = bytes("not found: " + e.getMessage());
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return map;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- hot trends and video info

	String hotTrends(String pn) throws JSONException {
		JSONArray trends = catalogue.getJSONObject("trends").optJSONArray(pn == null ? "" : pn.replace("p", ""));
		if (trends == null)
			throw new IllegalArgumentException("no trends for " + pn);
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:ht=\"http://www.google.com/trends/hottrends\"><channel>"
				+ "<title>Hot Trends</title>");
		for (int i = 0; i < trends.length(); i++) {
			JSONObject t = trends.getJSONObject(i);
			rss.append("<item><title>").append(xml(t.getString("title"))).append("</title><pubDate>")
					.append(t.getString("pubDate")).append("</pubDate><ht:approx_traffic>")
					.append(t.getString("traffic")).append("</ht:approx_traffic></item>");
		}
		return rss.append("</channel></rss>").toString();
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The stream map lists a 360p mp4 (itag 18) and a 720p one (itag 22) of the video.
	 */
	String videoInfo(String videoId) throws JSONException {
		find("videos", "id", videoId);
		StringBuilder map = new StringBuilder();
		for (String itag : new String[] { "18", "22" }) {
			String url = "http://www.youtube.com/videoplayback?id=" + videoId + "&itag=" + itag;
			if (map.length() > 0)
				map.append(",");
			// The sig value is only the video id followed by the itag (video abc gives abc18 and
			// abc22), not a signature computed by the real service.
			map.append("itag=" + itag + "&url=" + encode(url) + "&sig=" + videoId + itag + "&type="
					+ encode("video/mp4"));
		}
		return "status=ok&video_id=" + videoId + "&url_encoded_fmt_stream_map=" + encode(map.toString());
	}

	/**
	 * The stream of get_video_info's url: a few kilobytes standing for the video's mp4 data.
	 */
	byte[] stream(String videoId, String itag) throws JSONException {
		JSONObject video = find("videos", "id", videoId);
		byte[] data = new byte[4096];
		byte[] seed = bytes(video.getString("title") + " itag " + itag + " ");
		for (int i = 0; i < data.length; i++)
			data[i] = seed[i % seed.length];
		return data;
	}

	// ---------------------------------------------------------------- GData v2

	JSONObject gdata(String[] p, Map<String, String> q) throws JSONException {
		// The region and feed name (p[1], p[2]) are ignored here, so every standard feed returns
		// the same list, unlike the real API, where each named feed holds different videos.
		if (p[0].equals("standardfeeds") && p.length == 3) {
			// standardfeeds/{region}/{feed}: every video, the most viewed first
			return feed(sorted(all("videos"), "viewCount"), q, "video");
		} else if (p[0].equals("videos") && p.length == 1) {
			return feed(sorted(matching(all("videos"), q.get("q"), "title", "description"), q.get("orderby")), q, "video");
		} else if (p[0].equals("videos") && p.length == 3 && p[2].equals("related")) {
			// related: the other videos of the same author
			JSONObject video = find("videos", "id", p[1]);
			List<JSONObject> related = new ArrayList<JSONObject>();
			for (JSONObject v : all("videos"))
				if (v.getString("user").equals(video.getString("user")) && v != video)
					related.add(v);
			return feed(related, q, "video");
		} else if (p[0].equals("videos") && p.length == 3 && p[2].equals("comments")) {
			find("videos", "id", p[1]);
			return feed(where(all("comments"), "video", p[1]), q, "comment");
		} else if (p[0].equals("playlists") && p.length == 2 && p[1].equals("snippets")) {
			return feed(matching(all("playlists"), q.get("q"), "title", "description"), q, "playlist");
		} else if (p[0].equals("playlists") && p.length == 2) {
			List<JSONObject> videos = new ArrayList<JSONObject>();
			JSONArray ids = find("playlists", "id", p[1]).getJSONArray("videos");
			for (int i = 0; i < ids.length(); i++)
				videos.add(find("videos", "id", ids.getString(i)));
			return feed(videos, q, "video");
		} else if (p[0].equals("channels") && p.length == 1) {
			return feed(matching(all("users"), q.get("q"), "name", "title", "summary"), q, "channel");
		} else if (p[0].equals("users") && p.length == 2) {
			return new JSONObject().put("entry", user(user(p[1]), "user"));
		} else if (p[0].equals("users") && p.length == 3 && p[2].equals("uploads")) {
			String name = user(p[1]).getString("name");
			return feed(sorted(where(all("videos"), "user", name), "published"), q, "video");
		} else if (p[0].equals("users") && p.length == 3 && p[2].equals("playlists")) {
			String name = user(p[1]).getString("name");
			return feed(where(all("playlists"), "user", name), q, "playlist");
		}
		throw new IllegalArgumentException(String.join("/", p));
	}

	List<JSONObject> all(String kind) throws JSONException {
		JSONArray array = catalogue.getJSONArray(kind);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	JSONObject find(String kind, String key, String value) throws JSONException {
		List<JSONObject> found = where(all(kind), key, value);
		if (found.isEmpty())
			throw new IllegalArgumentException(kind + " " + value);
		return found.get(0);
	}

	/**
	 * The user that /users/{x} names, by its id or by its name.
	 */
	JSONObject user(String x) throws JSONException {
		List<JSONObject> found = where(all("users"), "id", x);
		return found.isEmpty() ? find("users", "name", x) : found.get(0);
	}

	static List<JSONObject> where(List<JSONObject> items, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items)
			if (item.optString(key).equals(value))
				found.add(item);
		return found;
	}

	/**
	 * The items whose fields hold every word of q, ignoring case; all items for no q.
	 */
	static List<JSONObject> matching(List<JSONObject> items, String q, String... fields) {
		if (q == null || q.trim().isEmpty())
			return items;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			StringBuilder text = new StringBuilder();
			for (String field : fields)
				text.append(item.optString(field)).append(' ');
			String lower = text.toString().toLowerCase(Locale.US);
			boolean all = true;
			for (String word : q.toLowerCase(Locale.US).trim().split("\\s+"))
				all &= lower.contains(word);
			if (all)
				found.add(item);
		}
		return found;
	}

	/**
	 * orderby published (newest first) or viewCount (most first); relevance keeps catalogue order.
	 */
	static List<JSONObject> sorted(List<JSONObject> videos, String orderby) {
		List<JSONObject> list = new ArrayList<JSONObject>(videos);
		if ("published".equals(orderby)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("published").compareTo(a.optString("published"));
				}
			});
		} else if ("viewCount".equals(orderby)) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("views"), a.optLong("views"));
				}
			});
		}
		return list;
	}

	/**
	 * One page as start-index (1-based) and max-results ask, with the total in
	 * openSearch$totalResults; an empty page has no entry array.
	 */
	JSONObject feed(List<JSONObject> items, Map<String, String> q, String kind) throws JSONException {
		int start = q.containsKey("start-index") ? Integer.parseInt(q.get("start-index")) : 1;
		int max = q.containsKey("max-results") ? Integer.parseInt(q.get("max-results")) : PAGE;
		JSONObject feed = new JSONObject();
		feed.put("openSearch$totalResults", t(items.size()));
		feed.put("openSearch$startIndex", t(start));
		feed.put("openSearch$itemsPerPage", t(max));
		JSONArray entries = new JSONArray();
		for (int i = start - 1; i >= 0 && i < items.size() && i < start - 1 + max; i++) {
			JSONObject item = items.get(i);
			if (kind.equals("video"))
				entries.put(video(item));
			else if (kind.equals("comment"))
				entries.put(comment(item));
			else if (kind.equals("playlist"))
				entries.put(playlist(item));
			else
				entries.put(user(item, "channel"));
		}
		if (entries.length() > 0)
			feed.put("entry", entries);
		return new JSONObject().put("version", "1.0").put("encoding", "UTF-8").put("feed", feed);
	}

	static JSONObject t(Object value) throws JSONException {
		return new JSONObject().put("$t", value);
	}

	JSONArray author(String name) throws JSONException {
		JSONObject user = find("users", "name", name);
		return new JSONArray().put(new JSONObject().put("name", t(name)).put("uri", t(GDATA + "/users/" + name))
				.put("yt$userId", t(user.getString("id"))));
	}

	static JSONArray thumbnails(String videoId) throws JSONException {
		String base = "https://i.ytimg.com/vi/" + videoId + "/";
		return new JSONArray().put(thumb(base + "default.jpg", 120, 90)).put(thumb(base + "mqdefault.jpg", 320, 180))
				.put(thumb(base + "hqdefault.jpg", 480, 360));
	}

	static JSONObject thumb(String url, int width, int height) throws JSONException {
		return new JSONObject().put("url", url).put("width", width).put("height", height);
	}

	JSONObject video(JSONObject v) throws JSONException {
		String id = v.getString("id");
		int comments = where(all("comments"), "video", id).size();
		JSONObject group = new JSONObject()
				.put("media$description", t(v.getString("description")))
				.put("media$player", new JSONObject().put("url", "https://www.youtube.com/watch?v=" + id
						+ "&feature=youtube_gdata_player"))
				.put("media$thumbnail", thumbnails(id))
				.put("media$title", t(v.getString("title")))
				.put("yt$duration", new JSONObject().put("seconds", String.valueOf(v.getInt("seconds"))))
				.put("yt$videoid", t(id));
		// In each entry, yt$statistics.favoriteCount is always "0" in this stub, whatever the
		// catalogue holds, while the real API reports the video's actual favourite count.
		return new JSONObject()
				.put("id", t("tag:youtube.com,2008:video:" + id))
				.put("published", t(v.getString("published")))
				.put("updated", t(v.getString("published")))
				.put("title", t(v.getString("title")))
				.put("content", new JSONObject().put("type", "application/x-shockwave-flash")
						.put("src", "https://www.youtube.com/v/" + id + "?version=3"))
				.put("link", new JSONArray()
						.put(new JSONObject().put("rel", "alternate").put("href", "https://www.youtube.com/watch?v=" + id))
						.put(new JSONObject().put("rel", "http://gdata.youtube.com/schemas/2007#video.related")
								.put("href", GDATA + "/videos/" + id + "/related?v=2")))
				.put("author", author(v.getString("user")))
				.put("gd$comments", new JSONObject().put("gd$feedLink", new JSONObject()
						.put("rel", "http://gdata.youtube.com/schemas/2007#comments")
						.put("href", GDATA + "/videos/" + id + "/comments?v=2").put("countHint", comments)))
				.put("media$group", group)
				.put("yt$rating", new JSONObject().put("numDislikes", String.valueOf(v.getInt("dislikes")))
						.put("numLikes", String.valueOf(v.getInt("likes"))))
				.put("yt$statistics", new JSONObject().put("favoriteCount", "0")
						.put("viewCount", String.valueOf(v.getLong("views"))));
	}

	JSONObject comment(JSONObject c) throws JSONException {
		String text = c.getString("text");
		return new JSONObject()
				.put("id", t("tag:youtube.com,2008:video:" + c.getString("video") + ":comment:"
						+ encode(c.getString("published"))))
				.put("published", t(c.getString("published")))
				.put("title", t(text.length() > 20 ? text.substring(0, 20) + "..." : text))
				.put("content", t(text))
				.put("author", author(c.getString("user")));
	}

	JSONObject playlist(JSONObject p) throws JSONException {
		String id = p.getString("id");
		JSONArray videos = p.getJSONArray("videos");
		return new JSONObject()
				.put("id", t("tag:youtube.com,2008:user:" + p.getString("user") + ":playlist:" + id))
				.put("published", t(p.getString("published")))
				.put("title", t(p.getString("title")))
				.put("summary", t(p.getString("description")))
				.put("content", new JSONObject().put("type", "application/atom+xml;type=feed")
						.put("src", GDATA + "/playlists/" + id + "?v=2"))
				.put("author", author(p.getString("user")))
				.put("yt$countHint", t(videos.length()))
				.put("media$group", new JSONObject().put("media$thumbnail", thumbnails(videos.getString(0))))
				.put("yt$playlistId", t(id));
	}

	JSONArray userFeedLinks(String name) throws JSONException {
		return new JSONArray()
				.put(new JSONObject().put("rel", "http://gdata.youtube.com/schemas/2007#user.uploads")
						.put("href", GDATA + "/users/" + name + "/uploads?v=2")
						.put("countHint", where(all("videos"), "user", name).size()))
				.put(new JSONObject().put("rel", "http://gdata.youtube.com/schemas/2007#user.playlists")
						.put("href", GDATA + "/users/" + name + "/playlists?v=2")
						.put("countHint", where(all("playlists"), "user", name).size()));
	}

	/**
	 * A user as a channel search result (kind "channel") or as the profile entry (kind "user").
	 */
	JSONObject user(JSONObject u, String kind) throws JSONException {
		String name = u.getString("name");
		String thumbnail = "https://i.ytimg.com/i/" + u.getString("id") + "/1.jpg";
		JSONObject entry = new JSONObject()
				.put("id", t("tag:youtube.com,2008:" + kind + ":" + u.getString("id")))
				.put("title", t(u.getString("title")))
				.put("summary", t(u.getString("summary")))
				.put("author", author(name))
				.put("gd$feedLink", userFeedLinks(name));
		if (kind.equals("channel"))
			return entry.put("media$group", new JSONObject().put("media$thumbnail",
					new JSONArray().put(thumb(thumbnail, 88, 88))));
		return entry.put("media$thumbnail", new JSONObject().put("url", thumbnail)).put("yt$username", t(name));
	}
}
