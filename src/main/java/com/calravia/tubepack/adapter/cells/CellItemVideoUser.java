/*
 * Fills a list row for a track: the author thumbnail, like and dislike counts with a ratio bar,
 * duration, views, comments and publish date. feedInfo converts the track's fields into strings,
 * and cellView inflates a new row each time and binds them. It uses the duration and date
 * formatters from CellItemVideoInfo.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.calravia.tubepack.R;
import com.calravia.tubepack.model.Track;
import com.calravia.tubepack.util.TColorUtil;
import com.calravia.tubepack.util.TDateUtil;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class CellItemVideoUser extends CellItemList{
    public static Locale locale = Locale.getDefault();

    // Image Url
    public String imageUrl;

    public String like;
    public String dislike;
    public String duration;
    public String viewcount;
    public String pubdate;
    public String author;
    public String comments;
    public int likeRatio;

    // feedInfo Track to View Cell
    public void feedInfo(Track feed){
        // No try here, so a missing field or a count that does not parse throws to the caller of
        // feedInfo, and the remaining fields are left unset.
        author = feed.authorName().toString();
        
        // The square image is the author's thumbnail, not a frame from the video.
        imageUrl = feed.authorThumbnailUrl().toString();
        
         
        // like, dislike
        int iLike = Integer.parseInt(feed.numLikes().toString());
        int iDisLike = Integer.parseInt(feed.numDislikes().toString());
        
        NumberFormat nf = NumberFormat.getNumberInstance();
        like = nf.format(iLike);
        dislike = nf.format(iDisLike);
        // like %, progress count
        if (iLike+ iDisLike > 0)
            likeRatio = (int) (100.0 * iLike / (iDisLike + iLike));
        
        // duration, view count
        int iDuration = Integer.parseInt(feed.duration().toString());
        int iViewCount = Integer.parseInt(feed.playCount().toString());
        // Seconds are formatted as mm:ss or h:mm:ss, as in CellItemVideoInfo.
        duration = CellItemVideoInfo.durationTimeFormat(iDuration);
        // View Count
        viewcount = "View " + nf.format(iViewCount);
        // Comments Count
        int iComments = Integer.parseInt(feed.commentsCount().toString());
        // Grouped by locale, so 1024 gives "1,024 comments".
        comments = nf.format(iComments) + " comments";
        // publish date
        Date pDate = TDateUtil.parseIso8601DateString(feed.published().toString());
        if (pDate != null)
            pubdate = "~" + CellItemVideoInfo.publishDateString(pDate);
        else
            pubdate = "";
           
    }

    
    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater){
        
        // convertView is ignored, so every call inflates a new row; views therefore start in their
        // layout state and none needs resetting.
        View v = inflater.inflate(R.layout.cellitem_video_user, parent, false);
        AQuery aq = new AQuery(v);

        aq.id(R.id.like).text(like);
        aq.id(R.id.dislike).text(dislike);
        aq.id(R.id.duration).text(duration);
  
        aq.id(R.id.viewcount).text(viewcount);
        aq.id(R.id.author).text(author);
        aq.id(R.id.date).text(pubdate);
        aq.id(R.id.comments).text(comments);

        aq.id(R.id.likeRatio).getProgressBar().setProgress(likeRatio);

        // Setting Image 
        if (imageUrl != null){
            // Delayed loads show the square placeholder; the ratio 1.0 keeps the image's height
            // equal to its width.
            if (aq.shouldDelay(position, v, parent, imageUrl)) {
                aq.id(R.id.imageView).image(TColorUtil.bmpPlaceholderSquare, 1.0f);
            }
            else {
                aq.id(R.id.imageView).image(imageUrl, true, true, 0, android.R.drawable.ic_menu_gallery, TColorUtil.bmpPlaceholderSquare,
                                            0, 1.0f);
            }
        }
        else {
            // With no URL the image is removed from the layout.
            aq.id(R.id.imageView).gone();
        }
 
        return v;
    }
}
