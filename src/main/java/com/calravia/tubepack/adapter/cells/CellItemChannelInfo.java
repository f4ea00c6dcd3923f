/*
 * Draws a grid cell with an optional caption, badge and square image, each hidden when its field
 * is null. The row view is inflated once from getLayoutID, and its child views are kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. Images load through
 * AQuery, which may show a placeholder while the list is moving fast.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calravia.tubepack.R;
import com.calravia.tubepack.util.TColorUtil;

public class CellItemChannelInfo extends CellItemGrid {

    /**
     * Side length in pixels for the square image. 0 keeps the layout's size and lets AQuery load
     * without a target width.
     */
    public int imageWidth = 0;
    public String text;
    public String imageUrl;
    public String badgeText;
    /**
     * 0 keeps the badge background from the layout or from the recycled row.
     */
    public int badgeColor = 0;
    public boolean badgeAnimation;

    public int getLayoutID(){
        return R.layout.cellitem_channel_info;
    }

    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(getLayoutID(), parent, false);
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.badge = (TextView)convertView.findViewById(R.id.badge);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AQuery aq = new AQuery(convertView);

        if(text != null){
            aq.id(holder.text).visible();
            aq.id(holder.text).text(text);
        }else{
            aq.id(holder.text).gone();
        }

        if(badgeText != null){
            aq.id(holder.badge).visible();
            aq.id(holder.badge).text(badgeText);

            // Each drawing fades the badge in from fully transparent.
            if(badgeAnimation){
                holder.badge.setAlpha(0.0f);
                holder.badge.animate().alpha(1.0f);
            }

            if(badgeColor != 0){
                holder.badge.setBackgroundColor(badgeColor);
            }

        }else{
            aq.id(holder.badge).gone();
        }

        if(imageUrl != null){
            // Made visible again, as a recycled view may come from a cell without an image.
            aq.id(holder.imageView).visible();
            if(imageWidth != 0){
                aq.id(holder.imageView).width(imageWidth);
                aq.id(holder.imageView).height(imageWidth);
            }
            // While AQuery reports that the list is moving fast, only the placeholder is shown;
            // the real image loads on a later draw.
            if(aq.shouldDelay(position, convertView, parent, imageUrl) ){
                aq.id(holder.imageView).image(TColorUtil.bmpPlaceholderSquare, 1);
            }else{
                // Uses the memory and file cache, the gallery icon on failure, the square
                // placeholder while loading, and aspect ratio 1 to keep it square.
                aq.id(holder.imageView).image(imageUrl, true, true, imageWidth, android.R.drawable.ic_menu_gallery, TColorUtil.bmpPlaceholderSquare, 0, 1);
                holder.imageView.setTag(imageUrl);
            }
        }else{
            aq.id(holder.imageView).gone();
        }

        // The row's tag holds the view holder, so the background is checked instead.
        if(convertView.getBackground() == null){
            convertView.setBackgroundColor(TColorUtil.thinBg);
        }

        return convertView;
    }

    public void feedInfo(String _text, String _imageUrl){
        text = _text;
        imageUrl = _imageUrl;
    }


    private class ViewHolder{
        TextView text;
        TextView badge;
        ImageView imageView;
    }

}
