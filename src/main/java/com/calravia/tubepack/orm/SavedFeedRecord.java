/*
 * Defines the ORMLite table behind DatabaseHelper: one row per saved feed, with a generated id, a
 * timestamp, the hashed URL key, the feed type, the feed JSON text, a playlist label and user
 * info. The field names serve as column names, and DatabaseHelper queries "mid", "feedType" and
 * "timeStamp" by string, so renaming those fields breaks its queries.
 */
package com.calravia.tubepack.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SavedFeedRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	// Use the '@DatabaseField' annotation to define the columnName 
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Indexed because loadFeedsOfType orders by this column.
	 */
	@DatabaseField(index = true)
	private long timeStamp; // in milliseconds since epoch

	/**
	 * Holds the MD5 hex of the track's content URL and, together with feedType, identifies a saved
	 * feed.
	 */
	@DatabaseField(index = true)
	private String mid;

	@DatabaseField(index = true)
	private int feedType;

	/**
	 * The JSON text of the track entry, which loadJsonFeedsOfType parses back into objects.
	 */
	@DatabaseField
	private String feed;

	/**
	 * DatabaseHelper sets this to one of two fixed labels chosen by feed type.
	 */
	@DatabaseField(index = true)
	private String playList_mid;

	@DatabaseField
	private String userInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mId) {
		mid = mId;
	}

	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public String getFeed() {
		return feed;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getPlayList_mid() {
		return playList_mid;
	}

	public void setPlayList_mid(String playList_mid) {
		this.playList_mid = playList_mid;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

}
