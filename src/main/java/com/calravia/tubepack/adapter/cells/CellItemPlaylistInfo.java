/*
 * Draws a playlist row with a title, item count, author and wide image, and fills those fields
 * from a TubeFeedObject. The row view is inflated once, and its children are kept in a ViewHolder
 * stored as its tag. A local drawable in tmpImageId wins over imageUrl, and the image is hidden
 * only when neither is set.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.calravia.tubepack.R;
import com.calravia.tubepack.model.feed.TubeFeedObject;
import com.calravia.tubepack.util.TColorUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class CellItemPlaylistInfo extends CellItemGrid {
    public static Locale locale = Locale.getDefault();

    public String text;
    public String imageUrl;
    public String author;
    public String count;

    public int tmpImageId = 0; //temporary image rsrc id used instead of imageUrl

    static class ViewHolder{
        TextView text;
        TextView count;
        TextView author;
        ImageView imageView;
    }

    public CellItemPlaylistInfo(){

    }

    public void setTmpImage(int rsrcId){
        tmpImageId = rsrcId;
    }

    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.cellitem_playlist_info, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.count = (TextView)convertView.findViewById(R.id.count);
            holder.author = (TextView)convertView.findViewById(R.id.author);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AQuery aq = new AQuery(convertView);
        aq.id(holder.text).text(text);
        aq.id(holder.count).text(count);
        aq.id(holder.author).text(author);

        if(imageUrl == null && tmpImageId == 0){
            aq.id(holder.imageView).gone();
        }else{
            // Made visible again, as a recycled view may come from a playlist without an image.
            aq.id(holder.imageView).visible();
            // Height over width for the image; e.g. a row 320 pixels wide gets an image 120 pixels
            // high.
            float defaultImageRatio = 0.375f;
            if(tmpImageId != 0){
                aq.id(holder.imageView).image(tmpImageId);
            }else {
                // While the list moves fast and the image isn't ready, only the wide placeholder
                // is shown.
                if (aq.shouldDelay(position, convertView, parent, imageUrl)) {
                    aq.id(holder.imageView).image(TColorUtil.bmpPlaceholderWide, defaultImageRatio);
                } else {
                    // Target width 0 loads at full size; titlebarbg shows on failure.
                    aq.id(holder.imageView).image(imageUrl, true, true, 0, R.drawable.titlebarbg, TColorUtil.bmpPlaceholderWide, 0, defaultImageRatio);
                }
            }
        }

        // Set on every draw, so a recycled row always gets this background.
        convertView.setBackgroundColor(TColorUtil.thinBg);
        return convertView;
    }

    public void feedInfo(TubeFeedObject feed){
        // Fields assigned before a failure keep their new values. Any exception, such as one from
        // a non-numeric count hint, is only reported, leaving the later fields as they were.
        try{
            author = feed.authorName().toString();
            text = feed.title().toString();
            // Requests the image size for a 320-pixel width.
            imageUrl= feed.imageUrlOfWidth(320).toString();

            NumberFormat nf = NumberFormat.getNumberInstance();
            // A count hint of "1234" becomes "► 1,234" in an English locale, since NumberFormat
            // follows the default locale.
            int itemCount = Integer.parseInt(feed.countHint().toString());
            count = "► " + nf.format(itemCount);
        }catch (Exception e){
            AQUtility.report(e);
        }
    }

}
