/*
 * Keeps a queue of pending downloads, hands them one at a time to the system DownloadManager, and
 * manages the finished files in the app's Medias folder on external storage. downloadFile adds a
 * DQueueItem with enqueID -1 and starts it if nothing is running; startDownload enqueues the first
 * item still at -1. When that download completes, the receiver renames the file with a .podcast
 * suffix, removes the item and starts the next waiting one. Saved files are found by scanning the
 * folder for .podcast names, which are cached in aListFiles together with their total size, and
 * the cache is dropped whenever files change. Outcomes go to the single registered
 * MediaDownloaderDBInterface, and the instance comes from the lazily created self().
 */
package com.calravia.tubepack.media;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.androidquery.util.AQUtility;
import com.calravia.tubepack.BoxApp;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.util.AppUtility;
import com.calravia.tubepack.util.PrefUtility;
import com.calravia.tubepack.util.TStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Queues media downloads through the system DownloadManager and keeps track
 * of the saved media files. A broadcast receiver listens for DOWNLOAD_COMPLETE
 * to finish each download and start the next waiting one.
 */
public class MediaDownloader {

    public interface MediaMultiDownloaderUiInterface{

        public void multiDownload(Track track, int downloadStatus);
        public void deleted();
    }

    /**
     * Receives each outcome as one of the DownloadResult_ codes, with the track and a local path
     * that is null for Enqued and for an already saved file.
     */
    public interface MediaDownloaderDBInterface{

        public void downloadResult(int result,  Track feed, String localPath);
    }

    /**
     * Values returned by isDownloading.
     */
    public static final int DownloadStatus_None = 0;
    public static final int DownloadStatus_Waiting = 1;
    public static final int DownloadStatus_Downloading = 2;
    public static final int DownloadStatus_Saved = 3;

    /**
     * Codes passed as the result argument of MediaDownloaderDBInterface.downloadResult.
     */
    public static final int DownloadResult_None = 0;
    public static final int DownloadResult_Enqued = 1;
    public static final int DownloadResult_Cancel = 2;
    public static final int DownloadResult_Finish = 3;
    public static final int DownloadResult_Delete = 4;

    /**
     * Status and local URI read back from DownloadManager; they stay 0 and null when the id is not
     * found.
     */
    public class DownloadResult{
        int status;
        String uriString;
    }

    /**
     * Sum of the sizes of the saved .podcast files, rebuilt by scanDownloadFolder; a value of 0
     * also triggers a rescan in getTotalFileLength.
     */
    long aTotalFileLength;

    DownloadManager mDownloadManager;

    /**
     * Cached names of the saved .podcast files; null means the cache is stale and the next scan
     * rebuilds it.
     */
    List<String> aListFiles = null;

    /**
     * enqueID is -1 while the item waits and holds the DownloadManager id once enqueued; canceled
     * marks an item the user stopped, so a completion that still arrives is not saved.
     */
    public class DQueueItem{
        Track feed;
        long enqueID;
        String downloadUrl;
        String localPath;
        String localFile;
        String localTemp;
        boolean canceled;
    }
    /**
     * True from a successful enqueue until any DOWNLOAD_COMPLETE arrives; it keeps downloadFile
     * from starting a second download alongside.
     */
    boolean mDownloadRunning;
    ArrayList<DQueueItem> queueArray = new ArrayList<MediaDownloader.DQueueItem>();
    /**
     * Number of gigabytes the saved files may take in total.
     */
    long aUserBlock = 1; //gigabyte

    MediaDownloaderDBInterface callback;

    /**
     * The file that just completed, kept between the space check and the rename.
     */
    File holdFile;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d("Download", "Download Receive ----- " + action);
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Cleared on every completion broadcast, including those for ids that are not in
                // the queue.
                mDownloadRunning = false;
                long doneDownloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

                // The broadcast carries only the id, so the real outcome is read back from
                // DownloadManager.
                DownloadResult dResult = getDownloadResult(doneDownloadId);

                Log.d("Download", "Download Receive ----- " + doneDownloadId + "=" + dResult.status);
                if(dResult.status == DownloadManager.STATUS_SUCCESSFUL){
                    // Completions for ids that are not in the queue are ignored.
                    DQueueItem item = findItemByEnqueID(doneDownloadId);
                    if(item != null){
                        if(item.canceled == false){

                            // Mark the finished file by adding the .podcast suffix
                            Log.e("Download", dResult.uriString);
                            String uriPath = Uri.parse(dResult.uriString).getPath();
                            holdFile = new File(uriPath);

                            // check space again
                            if(downloadableSpace(0) == false){
                                // When the limit is exceeded, the record is removed and the whole
                                // queue is cleared, so no further download starts and no callback
                                // is sent.
                                downloadCancelByEnqueID(doneDownloadId);
                                String msg = downloadableSpaceErrorMessage();
                                Log.e("Download", msg);
                                BoxApp.self().appToastMsg(msg);

                                aListFiles = null;
                                queueArray.remove(item);
                                queueArray.clear();
                            }
                            else{
                                // Adds the suffix that scanDownloadFolder counts as saved; for
                                // example, abc.mp4 becomes abc.mp4.podcast.
                                holdFile.renameTo(new File(uriPath + ".podcast"));
                                // The DownloadManager record is dropped once the file has its
                                // final name.
                                downloadCancelByEnqueID(doneDownloadId);
                                queueArray.remove(item);

                                // The next waiting item starts before the callback, and resetting
                                // aListFiles makes the new file visible to the next lookup.
                                async_startDownload();

                                aListFiles = null;
                                if(callback != null){
                                    callback.downloadResult(DownloadResult_Finish, item.feed, uriPath + ".podcast");
                                }
                            }
                        }
                        else{
                            if(callback != null){
                                // A cancelled item that still completes is reported as Cancel with
                                // its planned local path.
                                callback.downloadResult(DownloadResult_Cancel, item.feed, item.localPath);
                            }
                        }
                    }
                }
                else{
                    // A failed or removed download leaves the queue as cancelled, and the next one
                    // starts.
                    DQueueItem item = findItemByEnqueID(doneDownloadId);
                    if(item != null){
                        queueArray.remove(item);
                        async_startDownload();
                        if(callback != null){
                            callback.downloadResult(DownloadResult_Cancel, item.feed, item.localPath);
                        }
                    }
                }
            }
        }
    };
    private MediaDownloader(){

    }
    public long getTotalFileLength(){

        // someone delete file, without using us
        if(aTotalFileLength == 0){
            // An empty folder also leaves the total at 0, so it is scanned again on each call.
            reScanDownloadFolder();
        }
        return aTotalFileLength;
    }
    public void fileDeleteAll(){

        // Deletes every entry in the Medias folder, whatever its suffix.
        String pathDir = myRoot() + myDefaultSubDirectory();
        File folder = new File(pathDir);
        File[] listOfFiles = folder.listFiles();
        if(listOfFiles != null){
            List<File> listFiles = Arrays.asList(listOfFiles);

            for (File child : listFiles) {
                child.delete();

                Log.e("delete 1", child.getAbsolutePath());
            }
        }
    }
    public List<String> reScanDownloadFolder(){
        // Dropping the cache forces scanDownloadFolder to read the folder again.
        aListFiles = null;
        aTotalFileLength = 0;
        scanDownloadFolder();

        return aListFiles;
    }

    void scanDownloadFolder(){
        // The cached result is reused until something sets aListFiles to null.
        if(aListFiles != null){
            return;
        }

        aListFiles = new ArrayList<String>();
        aTotalFileLength = 0;

        String pathDir = myRoot() + myDefaultSubDirectory();
        File folder = new File(pathDir);
        File[] listOfFiles = folder.listFiles();
        if(listOfFiles != null){
            List<File> listFiles = Arrays.asList(listOfFiles);

            for (File child : listFiles) {
                // Zero-length files are never listed; those without .podcast are deleted only when
                // no download is queued, since a queued download may still be writing them.
                if(child.length() == 0){
                    if (child.getName().endsWith(".podcast") == false) {
                        // check queue downloading first,
                        // if not downloding, zero file should be deleted.
                        if(queueArray.size() == 0){
                            child.delete();
                            Log.e("delete 2", child.getAbsolutePath());
                        }

                    }
                    continue;
                }

                // Only .podcast files count as saved and add to the total size.
                if (child.getName().endsWith(".podcast") == true) {
                    aListFiles.add(child.getName());
                    aTotalFileLength += child.length();
                }
            }
        }
    }
    String fileFind(String name){
        scanDownloadFolder();

        Iterator<String> it = aListFiles.iterator();
        while(it.hasNext()){
            String fname = it.next();

            // Matching is by prefix, so a base name such as id.mp4 finds id.mp4.podcast.
            if(fname.startsWith(name)){
                return fname;
            }
        }
        return null;
    }

    public void fileDelete(Track feed, String path){

        if(path != null){
            // While downloads are queued, the file is kept, but the cache is still dropped and
            // Delete is still reported.
            if(queueArray.size() == 0){
                File aFile = new File(path);
                aFile.delete();
                Log.e("delete 3", path);
            }
            aListFiles = null;

            if(callback != null && feed != null){
                callback.downloadResult(DownloadResult_Delete, feed, path);
            }
        }
    }
    /**
     * Deletes a bare file name inside the Medias folder, with the same queue rule and no callback.
     */
    public void fileDelete(String name){

        String pathDirName = myRoot() + myDefaultSubDirectory() + name;

        if(queueArray.size() == 0){
            File aFile = new File(pathDirName);
            aFile.delete();
            Log.e("delete 4", pathDirName);
        }

        aListFiles = null;
    }

    /* Returns the full path of the saved file for the feed, or null if it is not saved.
     *
     */
    public String fileSaved(Track feed){

        String localFile;

        // YouTube tracks are named by persist id plus .mp4, and other tracks by the MD5 hex of the
        // content url; these must match the names that downloadFile gives.
        if(feed.isYouTube()){

            localFile = idToVideoFileName(feed.persistID());
        }
        else{
            localFile = podcastUrlMD5FileName(feed.contentUrl(), feed.isVideo() );
        }

        String fname = fileFind(localFile);
        if(fname != null){
            // fname is the full .podcast name, so the returned path includes the suffix.
            return myRoot() + myDefaultSubDirectory() + fname;
        }
        return null;
    }

    public void mkdirs(){

        String path = myDefaultRootPath();

        File file = new File(path);
        // Creates the Medias folder and any missing parent folders.
        file.mkdirs();
    }

    String myRoot(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    String mySubDirectory(String folder){
        // With folder Medias the result is a slash, the app name, then /Medias/, which callers
        // append to the storage root.
        return "/" + AppUtility.appName() + "/" + folder + "/";
    }

    String myDefaultSubDirectory(){
        return mySubDirectory("Medias");
    }

    String myDefaultRootPath(){

        return myRoot() + myDefaultSubDirectory();
    }

    String tempVideoFileName(){
        // A fixed name for play-only downloads, so each one replaces the last.
        return "temp.mp4";
    }

    /*
    Audio file name: MD5 of the content url
     */
    String urlToMD5AudioFileName(String url){

        String md5 = TStringUtil.getMD5Hex(url);

        return md5;

    }
    /*
    Video file name: MD5 of the content url
     */

    String urlToMD5VideoFileName(String url){

        String md5 = TStringUtil.getMD5Hex(url);

        return md5;

    }

    String podcastUrlMD5FileName(String url, boolean isVideo){
        // Both branches hash the url the same way, so one url gives the same name whether it is
        // audio or video.
        return (isVideo)? urlToMD5VideoFileName(url) : urlToMD5AudioFileName(url);
    }

    /*
    YouTube video file name: video id + .mp4
     */
    String idToVideoFileName(String fid){
        return fid + ".mp4";
    }

    public List<Track> getActiveQueList(){
        List<Track> activeItems = new ArrayList<Track>();

        // Includes both waiting and running items, in queue order.
        for(DQueueItem item : queueArray){

            activeItems.add(item.feed);

        }
        return activeItems;
    }

    DQueueItem findItemByFeed(Track feed){

        Iterator<DQueueItem>  it = queueArray.iterator();
        while(it.hasNext()){

            DQueueItem item = it.next();
            // Items match by content url, so two tracks with the same url count as one.
            if(item.feed.contentUrl().equals(feed.contentUrl())){
                return item;
            }
        }
        return null;
    }

    DQueueItem findItemByEnqueID(long enqueID){

        Iterator<DQueueItem>  it = queueArray.iterator();
        while(it.hasNext()){

            DQueueItem item = it.next();
            if(item.enqueID ==  enqueID){
                return item;
            }
        }
        return null;
    }

    /**
     * Picks the earliest item still at -1, which is the next one to enqueue.
     */
    DQueueItem firstItem(){

        Iterator<DQueueItem>  it = queueArray.iterator();
        while(it.hasNext()){

            DQueueItem item = it.next();
            if(item.enqueID ==  -1){
                return item;
            }
        }
        return null;
    }

    public int isDownloading(Track feed){

        Iterator<DQueueItem>  it = queueArray.iterator();
        while(it.hasNext()){

            DQueueItem item = it.next();
            if(item.feed.contentUrl().equals(feed.contentUrl())){
                // A queued item takes precedence over a saved file: -1 means Waiting, and any
                // other id means Downloading.
                return (item.enqueID == -1)? DownloadStatus_Waiting : DownloadStatus_Downloading;
            }
        }

        // file downloaded can be reached from menu also.
        String path = fileSaved(feed);
        if(path != null){
            return DownloadStatus_Saved;
        }

        return DownloadStatus_None;
    }

    public long getMaxAllowedDownloadSpace(){
        // 1024*1024*1024 is 1073741824 and still fits in an int before multiplying by the long
        // aUserBlock widens it; with aUserBlock 1, the limit is 1073741824 bytes.
        return 1024*1024*1024*aUserBlock;
    }

    DownloadResult getDownloadResult(long downloadID){

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cur = mDownloadManager.query(query);

        DownloadResult dResult = new DownloadResult();

        // An unknown id leaves status 0, which is not STATUS_SUCCESSFUL, so the receiver handles
        // it as a failure.
        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                dResult.status =  cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
               dResult.uriString =  cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
            cur.close();
        }
        return dResult;
    }

    /* get Usable Download Space for user to decide to download or not.
     *
     */
    public boolean downloadableSpace(long offset){
        // offset is the size about to be added; for example, with 900 MB saved and an offset of
        // 200 MB, the sum exceeds the 1 GB limit and the result is false.
        return ((getTotalFileLength() + offset) < getMaxAllowedDownloadSpace());
    }

    public String downloadableSpaceErrorMessage(){
        String msg = "Full of Reserved Download Space " + aUserBlock + " Giga. Download canceled!\n\nPlease delete old media or turn on Auto delete played media.";

        return msg;
    }
    public void downloadCancelAll(){
        DownloadManager.Query query = new DownloadManager.Query();
        // The status filter is a bit mask, so all four states are queried in one pass.
        query.setFilterByStatus(DownloadManager.STATUS_FAILED|
                DownloadManager.STATUS_PAUSED|
                DownloadManager.STATUS_PENDING|
                DownloadManager.STATUS_RUNNING);

        Cursor cursor = mDownloadManager.query(query);
        while (cursor.moveToNext()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long did = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

            // The cases repeat the status filter, so every row returned is removed.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_FAILED:
                    mDownloadManager.remove(did);
                    break;

                default:
                    break;
            }
        }
        cursor.close();
        // The local queue is emptied too, so waiting items are dropped.
        queueArray.clear();
    }
    void downloadCancelByEnqueID(Long qid){
        mDownloadManager.remove(qid);
    }

    public void downloadCancelByFeed(Track feed){

        DQueueItem item = findItemByFeed(feed);

        if(item != null){
            // canceled is set before the removal, so a completion that still arrives is reported
            // as Cancel instead of being saved.
            item.canceled = true;
            downloadCancelByEnqueID(item.enqueID);
        }
    }

    public void downloadCancelWaiting(Track feed){

        DQueueItem item = findItemByFeed(feed);

        if(item != null){

            queueArray.remove(item);
        }
    }
    public void downloadCancelDownloading(Track feed){
        // Cancels the download in DownloadManager, then removes the item from the queue.
        downloadCancelByFeed(feed);
        downloadCancelWaiting(feed);
    }

    public long downloadEnque(String srcUrl, String nameOFToSaveFile, String description){

        long enqueue;
        try
        {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(srcUrl));

            // Since Android 10 a public folder must be a standard one, so the app's folder is
            // given as a file uri.
            request.setDescription(description)
                    .setTitle(AppUtility.appName() + "(WIFI)")
                    .setDestinationUri(Uri.fromFile(new File(myDefaultRootPath() + nameOFToSaveFile)));

            // Non-test devices download only over Wi-Fi and not while roaming, in line with the
            // (WIFI) title.
            if(PrefUtility.isTestDevice() == false){
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
                        .setAllowedOverRoaming(false);
            }
            // Returns the id that DownloadManager assigns to the new download.
            enqueue = mDownloadManager.enqueue(request);
        }
        catch(IllegalArgumentException iae)
        {
            iae.printStackTrace();
            // -1 signals an enqueue failure, and startDownload then drops the item.
            enqueue = -1;
        }

        return enqueue;
    }



    /* Enqueues the first waiting item in the DownloadManager,
     * if there is enough free disk space.
     */
    void startDownload(){
        // Only items still at -1 are picked, so an already enqueued item is never started twice.
        DQueueItem item = firstItem();

        if(item != null){

            Log.d("Download", "startDownload ------ " + queueArray.size());

            // the folder's free space is 0 until it exists
            mkdirs();
            File file =  new File(myDefaultRootPath());
            long freeDiskSize = file.getFreeSpace();
            // Needs at least 10*1024*1024 = 10485760 free bytes; below that the item stays waiting
            // and nothing starts.
            if(freeDiskSize < 10*1024*1024){

                BoxApp.self().appToastMsg("Failed! - not enough disk space. " + file.getFreeSpace() + " " + file.getTotalSpace() + " " + file.getUsableSpace() + " ");
            }
            else{
                long enqueID = downloadEnque(item.downloadUrl, item.localFile, item.feed.title().toString());

                if(-1 != enqueID){

                    mDownloadRunning = true;
                    // Storing the id moves the item from waiting to downloading for firstItem and
                    // isDownloading.
                    item.enqueID = enqueID;

                    if(callback != null){
                        callback.downloadResult(DownloadResult_Enqued, item.feed, null);
                    }
                }
                else{
                    // A refused item leaves the queue, so it does not hold back the ones behind it.
                    queueArray.remove(item);
                    async_startDownload();
                }
            }
        }
    }
    void async_startDownload(){

        // Calls startDownload directly on the current thread.
        startDownload();
    }
    public void downloadFile(Track feed, String downloadUrl, Boolean temporary){

        String s;
        String fileSaved = fileSaved(feed);
        // A file that is already saved is reported as Finish with a null path, and nothing is
        // queued.
        if(fileSaved != null){
            if(callback != null){
                callback.downloadResult(DownloadResult_Finish, feed, null);
            }
        }
        else{
            // downloadUrl is cached one

            if(feed.isYouTube()){
                s = idToVideoFileName(feed.persistID());

            }
            else{
                // named by the content url, as fileSaved looks it up
                s = podcastUrlMD5FileName(feed.contentUrl(), feed.isVideo());
            }

            if(temporary){
                // if user sets "auto download" option OFF -- play only
                // store in temp.mp4
                s = tempVideoFileName();
                // Removes an earlier temp.mp4.podcast; fileDelete skips the deletion while any
                // download is queued.
                fileDelete(null, myRoot() + myDefaultSubDirectory() + s + ".podcast");
            }
            DQueueItem item = new DQueueItem();

            // -1 marks the item as waiting until startDownload enqueues it.
            item.enqueID = -1;
            item.feed = feed;
            item.localPath = myRoot() + myDefaultSubDirectory() + s;
            item.localFile = s;
            // localTemp ends up with the same path as localPath.
            item.localTemp = myRoot() + myDefaultSubDirectory() + item.localFile;
            item.downloadUrl = downloadUrl;

            queueArray.add(item);

            // The queue is never empty after the add, so only mDownloadRunning decides; otherwise
            // the receiver starts this item after the current download.
            if((queueArray.size() > 0) && (mDownloadRunning == false)){

                async_startDownload();
            }
        }

    }

    void initManager(){
        if(mDownloadManager == null){

            mDownloadManager = (DownloadManager) AQUtility.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The receiver is registered once, together with the manager, and stays registered for
            // the singleton's lifetime.
            AQUtility.getContext().registerReceiver(receiver, new IntentFilter( DownloadManager.ACTION_DOWNLOAD_COMPLETE ) );
        }
    }

    public void setCallBack(MediaDownloaderDBInterface callback){
        // Only one callback is kept, and a new one replaces the old.
        this.callback =  callback;

    }

    private static MediaDownloader instance;

    public static MediaDownloader self(){

        if(instance == null){
            synchronized(MediaBox.class){
                // The inner check covers a thread that waited on the lock while another thread
                // created the instance.
                if(instance == null){
                    instance = new MediaDownloader();
                    instance.initManager();
                }
            }
        }
        return instance;
    }
}
