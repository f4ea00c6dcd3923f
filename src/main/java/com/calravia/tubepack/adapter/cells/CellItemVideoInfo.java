/*
 * Turns one video feed object into display strings and then binds them into a grid row. feedInfo
 * must run before cellView, because cellView reads the hidden flags and the strings that feedInfo
 * stores. cellView reuses a recycled row when its tag is a ViewHolder and otherwise inflates a new
 * one. durationTimeFormat and publishDateString are static, so CellItemVideoUser uses them too.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.R;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.util.TColorUtil;
import com.calravia.tubepack.util.TDateUtil;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class CellItemVideoInfo extends CellItemGrid{
    /**
     * Captured once when the class loads and passed to every String.format call here, so digits
     * and the decimal separator follow the device locale at that moment.
     */
    public static Locale locale = Locale.getDefault();

    // Image Url
    public String imageUrl;
    // Texts
    public String text;

    public String pubdate;

    public String like;
    public String dislike;
    public String duration;
    public String viewcount;
    public String author;
    /**
     * Percentage of likes among likes plus dislikes, from 0 to 100; a fresh item keeps 0 when both
     * counts are zero.
     */
    public int likeRatio;
    
    /**
     * A true flag makes cellView set the matching view to GONE; a false flag makes it VISIBLE.
     */
    public static class ViewHidden{
        public boolean text, like, dislike, pubdate, imageView, likeRatio, viewcount, author, duration;
    }
    
    public ViewHidden hidden;

    // Video Info
    public static String durationTimeFormat(int duration){
        // Takes whole seconds and gives mm:ss under an hour and h:mm:ss from an hour on, so 125
        // gives "02:05" and 3725 gives "1:02:05".
        String durationStr;
        // The hour part is only shown from 3600 seconds on; below that, minutes run up to 59.
        if (duration < 60*60) {
            durationStr = String.format(locale, "%02d:%02d", duration / 60, duration % 60);
        }
        else{
            durationStr = String.format(locale, "%d:%02d:%02d", duration / 3600, duration%3600 / 60 , duration%3600 % 60);
        }
        return durationStr;
    }

    public static String publishDateString(Date date){
        // Elapsed time is taken against the clock at call time, so the text goes stale if the row
        // is shown much later.
        Date nowDate = new Date();
        // Seconds elapsed; a date in the future gives a negative value, which falls into the "1m"
        // case.
        float sinceDate = (float) (1.0 * (nowDate.getTime() - date.getTime())  / 1000.0);
        String pdate;
        // Under a minute gives "1m", under an hour tenths of minutes, under a day tenths of hours,
        // and under 30 days tenths of days; anything older is whole days. For example, 5400
        // seconds is below 86400, so it gives 5400/3600 = "1.5 h".
        if (sinceDate < 60)
            pdate = "1m";
        else if (sinceDate < 60*60){
            pdate = String.format(locale, "%.1f m", sinceDate / 60);
        }
        else if (sinceDate < 24*60*60)
            pdate = String.format(locale, "%.1f h", sinceDate / (60 * 60));
        else if (sinceDate < (30*24*60*60))
            pdate = String.format(locale,"%.1f days", sinceDate / (24 * 60 * 60));
        else
            pdate = String.format(locale,"%.0f days", sinceDate / (24 * 60 * 60));
        return pdate;
    }

 
   
    
    // feedInfo Track to View Cell
    public void feedInfo(TubeFeedObject feed, ViewHidden vHidden){
 // Set before the try, so cellView has flags even when a later parse throws.
 hidden = vHidden;
        // A failure at any step skips the remaining fields: fields assigned before it keep their
        // new values and the rest keep whatever they held before.
        try{
            // author, title
            author = feed.authorName().toString();
            text = feed.title().toString();
            
            // Asks the feed for a thumbnail sized for a 320 pixel width.
            imageUrl = feed.imageUrlOfWidth(320).toString();
            
             
            // like, dislike
            int iLike = Integer.parseInt(feed.numLikes().toString());
            // Both counts feed the ratio computed below: 30 likes and 10 dislikes give 100*30/40 =
            // 75. When both are zero the division is skipped and likeRatio keeps its previous
            // value.
            int iDisLike = Integer.parseInt(feed.numDislikes().toString());
            
            // Grouping follows the default locale, so 1234567 becomes "1,234,567" in an English
            // locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            like = nf.format(iLike);
            dislike = nf.format(iDisLike);
            // like %, progress count
            if (iLike+ iDisLike > 0)
                likeRatio = (int) (100.0 * iLike / (iDisLike + iLike));
            
            // duration, view count
            int iDuration = Integer.parseInt(feed.duration().toString());
            // The feed gives the duration in seconds; the text shown comes from
            // durationTimeFormat.
            duration = CellItemVideoInfo.durationTimeFormat(iDuration);
            // View Count
            int iViewCount = Integer.parseInt(feed.playCount().toString());
            viewcount = nf.format(iViewCount);
            // Only counts under 100,000,000 get the " view" suffix; larger counts show the grouped
            // number alone.
            if (iViewCount< 100000000)
                viewcount = viewcount + " view";
            
            // publish date
            Date pDate = TDateUtil.parseIso8601DateString(feed.published().toString());
            // A parsed date becomes, for example, "~1.5 h"; a date that does not parse leaves the
            // row's date text empty.
            if (pDate != null) 
                pubdate = "~" + CellItemVideoInfo.publishDateString(pDate);
            else
                pubdate = "";
            
                   
        }
        catch(Exception e){
            // The exception is handed to AQuery's reporting utility instead of being rethrown, so
            // the row still renders with whatever fields were set.
            AQUtility.report(e);
        }
    }

    
    /**
     * Each call rewrites every text, the progress, the visibility of each view and the image, so
     * no state from the row's previous item remains.
     */
    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater){
        ViewHolder holder;
        // Reuse existing view
        if ((convertView != null) && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {

            // attachToRoot is false because the adapter attaches the returned row to the parent
            // itself.
            convertView = inflater.inflate(R.layout.cellitem_video_info, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.like = (TextView) convertView.findViewById(R.id.like);
            holder.dislike = (TextView) convertView.findViewById(R.id.dislike);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.viewcount = (TextView) convertView.findViewById(R.id.viewcount);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.pubdate = (TextView) convertView.findViewById(R.id.date);
            holder.likeRatio = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);


            // cache the holder on the view
            convertView.setTag(holder);
        }
        // aq.id(view) points each following call at that view inside this row.
        AQuery aq = new AQuery(convertView);
 
        aq.id(holder.text).text(text);
        aq.id(holder.like).text(like);
        aq.id(holder.dislike).text(dislike);
        aq.id(holder.viewcount).text(viewcount);
        aq.id(holder.pubdate).text(pubdate);
        // The progress bar shows likeRatio directly as a 0 to 100 value.
        aq.id(holder.likeRatio).getProgressBar().setProgress(likeRatio);
        aq.id(holder.author).text(author);
        aq.id(holder.duration).text(duration);
        // Hidden views are set gone and the others visible, so a reused row does not keep a view
        // hidden by an earlier cell.
        aq.id(holder.text).visibility(hidden.text ? View.GONE : View.VISIBLE);
        aq.id(holder.pubdate).visibility(hidden.pubdate ? View.GONE : View.VISIBLE);
        aq.id(holder.likeRatio).visibility(hidden.likeRatio ? View.GONE : View.VISIBLE);
        aq.id(holder.viewcount).visibility(hidden.viewcount ? View.GONE : View.VISIBLE);
        aq.id(holder.author).visibility(hidden.author ? View.GONE : View.VISIBLE);
        aq.id(holder.duration).visibility(hidden.duration ? View.GONE : View.VISIBLE);
        aq.id(holder.like).visibility(hidden.like ? View.GONE : View.VISIBLE);
        aq.id(holder.dislike).visibility(hidden.dislike ? View.GONE : View.VISIBLE);

        // Setting Image 
        if (imageUrl != null && !hidden.imageView){
            // Made visible again because a recycled row may have had its image set to GONE.
            aq.id(holder.imageView).visible();
            // If AQuery says loading should be delayed for this position, only the wide
            // placeholder is shown. The ratio 0.5625 sets the height to 9/16 of the width.
            if (aq.shouldDelay(position, convertView, parent, imageUrl)) {
                aq.id(holder.imageView).image(TColorUtil.bmpPlaceholderWide, 0.5625f);
            }
            else {
                // The arguments are: URL, memory cache on, file cache on, no target width, a
                // gallery icon as fallback, the placeholder as preset, no animation, and the 9/16
                // ratio.
                aq.id(holder.imageView).image(imageUrl, true, true, 0, android.R.drawable.ic_menu_gallery, TColorUtil.bmpPlaceholderWide,
                          0, 0.5625f);
            }
        }
        else {
            // With no URL, or with its flag set, the image view is hidden.
            aq.id(holder.imageView).gone();
        }
        // The background is set on every bind, both for new rows and for reused ones.
        convertView.setBackgroundColor(TColorUtil.thinBg);
        
        return convertView;
    }
    
    /**
     * Stored as the row's tag, so the findViewById lookups run once per inflated row and not on
     * every bind.
     */
    static class ViewHolder {
        TextView text;
        TextView like;
        TextView dislike;
        ProgressBar likeRatio;
        TextView viewcount;
        TextView pubdate;
        TextView duration;
        TextView author;
        ImageView imageView;
    }


}
