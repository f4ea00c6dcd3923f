/*
 * Shows saved playlists in a two-column grid inside a popover and files the track aFeed under the
 * one the user taps. On show, createView attaches an adapter over aCellItems and calls loadFromDB,
 * which puts a synthetic "New Playlist" entry first and then fills aCellItems and aListFeeds in
 * the same order, so a grid position indexes both lists. A tap calls addItem, which writes a video
 * record linking the track to the playlist's mid. When that succeeds, the lists are cleared and
 * reloaded so that a newly created playlist appears.
 */
package com.calravia.tubepack.controller;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.R;
import com.calravia.tubepack.adapter.cells.CellItem;
import com.calravia.tubepack.adapter.cells.CellItemAdapter;
import com.calravia.tubepack.adapter.cells.CellItemPlaylistInfo;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.orm.DatabaseHelper;
import com.calravia.tubepack.orm.SavedFeedRecord;
import com.calravia.tubepack.util.PopoverView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPlaylistSettings implements PopoverView.PopoverViewDelegate {
  
    /**
     * Used for the Application lookup, for toasts and as the adapter context.
     */
    Activity context;
    Track aFeed;
    public AddPlaylistSettings(Activity context, Track aFeed){
        this.context = context;
        this.aFeed = aFeed;
    }
      
    AQuery aQuery;
    GridView aGridView;
    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged
     * refreshes the grid.
     */
    ArrayList<CellItem> aCellItems = new ArrayList<CellItem>();
    ArrayList<TubeFeedObject> aListFeeds = new ArrayList<TubeFeedObject>();
    ArrayList<JSONObject> aListJsons = new ArrayList<JSONObject>();
    /**
     * Playlist records are saved and loaded with this feed type.
     */
    int aFeedType = TubeUrl.FeedType_TemporaryPlaylist;
    
    /**
     * Reaches the database helper through the app object, which must be a BoxApp.
     */
    DatabaseHelper getDatabase(){
        BoxApp app = (BoxApp) context.getApplication();
        return app.Database();
    }
    
    /**
     * Returns the mid of the playlist to file the track under. For the synthetic entry (author
     * name "New"), it reuses the track's own persistID as the new playlist's mid and first stores
     * a playlist record of aFeedType holding the track's entry JSON.
     */
    String getPlaylistMid(TubeFeedObject tFeed){
        String playList_mid;
        boolean isNew = tFeed.authorName().toString().equals("New");
        if (isNew)
            playList_mid = aFeed.persistID();
        else
            playList_mid = tFeed.persistID();
            
        if (isNew)
        {
            try {
                Dao<SavedFeedRecord, Integer> recDB = getDatabase().getSavedFeedRecordDao();
                SavedFeedRecord record = new SavedFeedRecord();
                record.setMid(playList_mid);
                record.setFeedType(aFeedType);
                record.setFeed(aFeed.entry().toString());
                record.setTimeStamp( System.currentTimeMillis());
                recDB.create(record);
            } catch (SQLException e) {
                // A failed insert is only printed; the mid is still returned, so the video record
                // is written without its playlist record.
                e.printStackTrace();
            }
        }
        return playList_mid;
    }
    
    
    AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps onto aListFeeds because fillInfo adds to it in the same order as
            // to the adapter's list.
            TubeFeedObject tFeed = aListFeeds.get(position);
            if (addItem(tFeed, true)){
                aCellItems.clear();
                aListFeeds.clear();
                aListJsons.clear();
                loadFromDB();
            }
        }
    };

    /**
     * Looks up every record whose mid is the track's persistID. With isEdit false, it only checks
     * that exactly one such record exists. With isEdit true, it creates a record only when none
     * exists; otherwise it shows "already exists" and returns false.
     */
    boolean addItem(TubeFeedObject listFeed, boolean isEdit){
        boolean result = true;
        try {
            Dao<SavedFeedRecord, Integer> recDB = getDatabase().getSavedFeedRecordDao();
            // The lookup runs before getPlaylistMid, so the playlist record that getPlaylistMid
            // may insert under the same mid does not affect this count.
            List<SavedFeedRecord> list = recDB.queryForEq("mid", aFeed.persistID());
            int count = list.size();
            if (!isEdit){
                if (count != 1)
                    result = false;
            }
            else{
                if (count == 0){
                    
                    String playList_mid = getPlaylistMid(listFeed);
                    
                    SavedFeedRecord record = new SavedFeedRecord();
                    record.setPlayList_mid(playList_mid);
                    record.setMid(aFeed.persistID());
                    // A track filed under a playlist is a video record, as against the
                    // playlist's own record.
                    record.setFeedType(TubeUrl.FeedType_Video);
                    record.setFeed(aFeed.entry().toString());
                    record.setTimeStamp( System.currentTimeMillis());
                    recDB.create(record);
                    Toast.makeText(context, R.string.Added_successfuly, Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(context, R.string.Already_exsist, Toast.LENGTH_SHORT).show();
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a database error, shows no toast and returns false, so the
            // grid is not reloaded.
            result = false;
        }
        return result;
    }
    
    /**
     * Entries that are null are skipped in both lists together, which keeps the two lists aligned.
     */
    void fillInfo(List<JSONObject> arrList){
        for (int i = 0; i < arrList.size(); i++) {
            JSONObject entry = arrList.get(i);
            if (entry != null){
                TubeFeedObject feed = new TubeFeedObject(entry);
                CellItemPlaylistInfo vInfo = new CellItemPlaylistInfo();
                vInfo.feedInfo(feed);
                // Index 0 is the synthetic entry inserted by loadFromDB, so only that entry gets
                // the "new" image.
                if (i == 0){
                    vInfo.setTmpImage(R.drawable.newimage);
                }
                aCellItems.add(vInfo);
                aListFeeds.add(feed);
            }
        }
        // The grid must already have its adapter, which createView sets before the first load.
        CellItemAdapter adapter = (CellItemAdapter)aGridView.getAdapter();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Builds a one-key object; if put fails, the error is printed and the object is returned
     * empty.
     */
    JSONObject json(String key, Object valeu){
        JSONObject jFeed = new JSONObject();
        try {
            jFeed.put(key, valeu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jFeed;
    }
    
    /**
     * Produces {"author":[{"name":{"$t":"New"}}],"title":{"$t":"New
     * Playlist"},"yt$countHint":{"$t":"0"}}; getPlaylistMid relies on that author name "New" to
     * recognise this entry.
     */
    String emptyFeed(){
        JSONObject master = new JSONObject();
        try {
            JSONArray author = new JSONArray();
            author.put(json("name", json("$t", "New")));
            master.put("author", author);
            master.put("title", json("$t","New Playlist"));
            master.put("yt$countHint", json("$t","0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return master.toString();
    }
    
    void loadFromDB(){
        // The saved playlists come from records of aFeedType; the synthetic entry is then put in
        // front so it is always the first cell.
        List<JSONObject> arrList = getDatabase().loadJsonFeedsOfType( aFeedType);
        try {
            arrList.add(0, new JSONObject(emptyFeed()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillInfo(arrList);
    }
    
    public void createView(PopoverView view){
    
        aQuery = new AQuery(view);
        

        // The adapter wraps aCellItems directly, and the null third argument is passed as is.
        aGridView = aQuery.id(R.id.gridView).getGridView();
        CellItemAdapter adapter = new CellItemAdapter(context, aCellItems, null);
        aGridView.setAdapter(adapter);
        aGridView.setOnItemClickListener(itemClicked );
        
        aGridView.setNumColumns(2);
       
        // Loaded only after the adapter is set, because fillInfo notifies the adapter it reads
        // back from the grid.
        loadFromDB();
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {
    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        // The grid is built and loaded each time the popover finishes showing.
        createView(view);
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
    }


}
