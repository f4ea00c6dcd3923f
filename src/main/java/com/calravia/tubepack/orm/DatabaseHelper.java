/*
 * Stores feed entries as SavedFeedRecord rows in an SQLite database managed through ORMLite. The
 * DAO is fetched lazily and cached in channelRecordDao, and close clears that cache so the next
 * access fetches it again. isDownloadFeedAddedInDB looks up rows by the MD5 of a track's content
 * URL plus its feed type, then checks, inserts or deletes depending on the action code.
 * loadFeedsOfType returns the stored feed strings newest first, and the JSON and count methods
 * both build on it. Any schema version change drops the table and recreates it empty.
 */
package com.calravia.tubepack.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calravia.tubepack.Const;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.util.AppUtility;
import com.calravia.tubepack.util.Log;
import com.calravia.tubepack.util.TStringUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Cached DAO shared by every query method; it stays null until getSavedFeedRecordDao first
	 * runs, and close resets it to null.
	 */
	private Dao<SavedFeedRecord, Integer> channelRecordDao;

	private final String LOG_NAME = "d_" + getClass().getSimpleName();

	public DatabaseHelper(Context context) {
		// Database name and schema version come from the static helpers, so onUpgrade runs
		// whenever getMyVersion changes.
		super(context, getMyDbName(), null, getMyVersion());
	}

	public DatabaseHelper(Context context, final String databaseName, final SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	public static int getMyVersion() {
		return 2;
	}

	public static String getMyDbName() {
		// Spaces are stripped from the app name, so an app named "My App" gets the file
		// "MyApp.sqlite".
		return AppUtility.appName().replace(" ", "") + ".sqlite";
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, SavedFeedRecord.class);
		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not create new table");
		}
	}

	@Override
	public void close() {
		super.close();
		// Dropping the cached DAO makes getSavedFeedRecordDao fetch a fresh one from the reopened
		// helper.
		channelRecordDao = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// With ignoreErrors set to true, a missing table does not throw; every saved row is
			// lost before onCreate rebuilds the table.
			TableUtils.dropTable(connectionSource, SavedFeedRecord.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not upgrade the table");
		}
	}

	/**
	 * Returns the DAO.
	 * 
	 * @throws SQLException
	 */
	public Dao<SavedFeedRecord, Integer> getSavedFeedRecordDao() throws SQLException {
		if (channelRecordDao == null) {
			channelRecordDao = getDao(SavedFeedRecord.class);
		}
		return channelRecordDao;
	}

	/**
	 * action selects what is done: Download_Find checks presence, Download_Add inserts if absent,
	 * Download_Delete deletes the first match. A row is keyed by the MD5 of the content URL
	 * together with feedType.
	 */
	public boolean isDownloadFeedAddedInDB(int action, Track feed, int feedType) {
		String MID = TStringUtil.getMD5Hex(feed.contentUrl());
		try {
			Dao<SavedFeedRecord, Integer> recDB = getSavedFeedRecordDao();
			// Rows must match both the hashed URL and the feed type, so the same URL may be stored
			// once for each feed type.
			List<SavedFeedRecord> list = recDB.queryBuilder().where().eq("mid", MID).and().eq("feedType", feedType).query();
			int count = list.size();
			if (action == Const.Download_Find) {
				// Find answers true only for exactly one match; zero rows or duplicates both give
				// false.
				if (count == 1) {
					return true;
				} else {
					return false;
				}
			} else if (action == Const.Download_Add) {
				// Add returns true only when it inserts a row; an existing match skips the insert
				// and falls through to false.
				if (count == 0) {
					// not in DB, add to DB
					SavedFeedRecord record = new SavedFeedRecord();
					record.setMid(MID);
					record.setFeedType(feedType);
					record.setFeed(feed.entry().toString());
					record.setTimeStamp(System.currentTimeMillis());
					// Downloads go to "TemporaryDownloads", every other type to "TemporaryVideos".
					record.setPlayList_mid(feedType == TubeUrl.FeedType_Download ? "TemporaryDownloads" : "TemporaryVideos");
					record.setUserInfo(feed.userInfo().toString());
					recDB.create(record);
					return true;
				}
			} else if (action == Const.Download_Delete) {
				// delete from store
				SavedFeedRecord record = list.get(0);
				recDB.delete(record);

			}
		} catch (Exception e) {
			// Any failure, whether a SQL error or an empty list on delete, is printed and ends in
			// the false below.
			e.printStackTrace();
		}

		return false;
	}

	public List<String> loadFeedsOfType(final int aFeedType) {
		List<String> strList = new ArrayList<String>();

		try {
			Dao<SavedFeedRecord, Integer> channelDao = getSavedFeedRecordDao();
			// Passing false to orderBy sorts timeStamp descending, so the most recently added
			// feeds come first.
			final List<SavedFeedRecord> list = channelDao.queryBuilder().orderBy("timeStamp", false).where().eq("feedType", aFeedType).query();

			for (SavedFeedRecord channelRecord : list) {
				strList.add(channelRecord.getFeed());
			}

		} catch (SQLException e) {
			// On a query failure the list stays empty, so callers get an empty list rather than
			// null.
			e.printStackTrace();
		}
		return strList;
	}

	public List<JSONObject> loadJsonFeedsOfType(final int aFeedType) {
		List<JSONObject> jsonList = new ArrayList<JSONObject>();
		List<String> list = loadFeedsOfType(aFeedType);
		// The try wraps the whole loop, so the first unparsable string stops parsing and only the
		// objects parsed before it are returned.
		try {
			for (String string : list) {
				jsonList.add(new JSONObject(string));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonList;
	}

	public int getCountOfFeedType(final int aFeedType) {
		List<String> list = loadFeedsOfType(aFeedType);
		// The count loads every feed string of that type; since loadFeedsOfType never returns
		// null, the null check always takes the size branch.
		return (list != null) ? list.size() : 0;
	}

}
