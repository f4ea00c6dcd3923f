/*
 * Draws a list row with a title, optional sub text, bottom-right text, an image, and an accessory
 * that is a check mark or a navigation button. Constructors cover the common mixes of text, image
 * source and radio group, and the rest is set through public fields and CellItemList's setters.
 * cellView sets every view's visibility on each draw, since a recycled row may come from a cell
 * with other content. The image comes from imageUrl first, then bitmapId, then bitmap.
 */
package com.calravia.tubepack.adapter.cells;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calravia.tubepack.R;
import com.calravia.tubepack.util.TColorUtil;

public class CellItemTitle extends CellItemList {

    public String title;
    public String subText;
    /**
     * Text shown for the check accessory; null shows a default check mark.
     */
    public String accessoryCheckMarker;
    public String imageUrl;
    public String rightBottomText;
    public int bitmapId;
    public Bitmap bitmap;
    /**
     * Applied only with imageUrl: 0 keeps the layout's size, and any other value makes the image a
     * square of this side.
     */
    public int imageWidth = 0;
    /**
     * Gravity for the image inside its LinearLayout parent; 0 leaves it unchanged.
     */
    public int imageGravity = 0;
    public float subTextSize = 0;
    /**
     * Chooses URL-tag matching with no failure icon, instead of the cached-bitmap preset path.
     */
    public boolean isMonoIcon;

    public CellItemTitle(){
    }

    /**
     * Takes a ready bitmap. enabled false draws the row as disabled and makes it untappable in the
     * adapter.
     */
    public CellItemTitle(String title, String subText, Bitmap bitmap, boolean enabled){
        this.title = title;
        this.subText = subText;
        this.bitmap = bitmap;
        this.enabled = enabled;
    }

    public CellItemTitle(String title, String subText, int bitmapId, boolean enabled){
        this.title = title;
        this.subText = subText;
        this.bitmapId = bitmapId;
        this.enabled = enabled;
    }

    public CellItemTitle(String title, String subText, String imageUrl, boolean enabled){
        this.title = title;
        this.subText = subText;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
    }

    public CellItemTitle(String title, String subText, String imageUrl){
        this.title = title;
        this.subText = subText;
        this.imageUrl = imageUrl;
    }

    /**
     * Makes a radio row: CellItemAdapter.setCheckMarker checks it when its radioGroupId matches
     * the chosen index.
     */
    public CellItemTitle(String title, int radioGroup, int radioGroupId){
        this.title = title;
        this.radioGroup = radioGroup;
        this.radioGroupId = radioGroupId;
    }

    public CellItemTitle(String title, int radioGroup, int radioGroupId, Bitmap bitmap){
        this.title = title;
        this.radioGroup = radioGroup;
        this.radioGroupId = radioGroupId;
        this.bitmap = bitmap;
    }

    public CellItemTitle(String title){
        this.title = title;
    }

    public CellItemTitle(String title, String subText){
        this.title = title;
        this.subText = subText;
    }

    private class ViewHolder{
        public TextView title;
        public TextView subText;
        public TextView rightBottomText;
        public ImageView imageView;
        public ViewGroup boxLayout;
        public TextView accessoryCheck;
        public Button accessoryNavi;
    }

    /**
     * Subclasses may return another layout, which must hold the same view ids.
     */
    public int getLayoutID(){
        return R.layout.cellitem_title;
    }

    @Override
    public View cellView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        // A recycled row whose tag is not this class's ViewHolder, such as one from another cell
        // type, is inflated anew instead of being cast.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = inflater.inflate(getLayoutID(), parent, false);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.subText = (TextView)convertView.findViewById(R.id.subText);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.boxLayout = (ViewGroup)convertView.findViewById(R.id.mainLayout);
            holder.accessoryCheck = (TextView)convertView.findViewById(R.id.accessoryCheck);
            holder.accessoryNavi = (Button)convertView.findViewById(R.id.accessoryNavi);
            holder.rightBottomText = (TextView)convertView.findViewById(R.id.rightBottomText);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AQuery aq = new AQuery(convertView);

        // Other values of accessoryType leave the accessory views as the recycled row had them.
        if(accessoryType == 0){
            aq.id(holder.accessoryCheck).gone();
            aq.id(holder.accessoryNavi).gone();
            // Looked up by id inside this row, as the holder keeps no reference to the box.
            aq.id(R.id.accessoryBox).gone();
        }else if(accessoryType == accessoryType_Check){
            aq.id(R.id.accessoryBox).visible();
            aq.id(holder.accessoryNavi).gone();
            aq.id(holder.accessoryCheck).visible();
            if(accessoryCheckMarker != null)
                aq.id(holder.accessoryCheck).text(accessoryCheckMarker);
            else
                aq.id(holder.accessoryCheck).text("✔");
        }else if(accessoryType == accessoryType_Navi){
            aq.id(R.id.accessoryBox).visible();
            aq.id(holder.accessoryCheck).gone();
            aq.id(holder.accessoryNavi).visible();
                // The listener captures this call's position and is replaced on each draw, so it
                // reports the row currently shown.
                aq.id(holder.accessoryNavi).clicked(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(mAccessoryCallback!=null){
                            mAccessoryCallback.onAccessoryClicked(position);
                        }
                    }
                });
        }

        // Disabled rows get a different box background from enabled ones. It is set on each draw,
        // so recycled rows don't keep the old one.
        aq.id(holder.boxLayout).backgroundColor(!enabled?TColorUtil.colorWithWhite(1, 0.1f):TColorUtil.colorWithWhite(0, 0));

        if(title != null){
            aq.id(holder.title).visible();
            aq.id(holder.title).text(title);
        }else{
            aq.id(holder.title).gone();
        }

        // An empty sub text is hidden the same as null.
        if(subText != null && !"".equals(subText)){
            aq.id(holder.subText).visible();
            aq.id(holder.subText).text(subText);
            if(subTextSize != 0){
                aq.id(holder.subText).getTextView().setTextSize(subTextSize);
            }
        }else{
            aq.id(holder.subText).gone();
        }

        if(rightBottomText != null){
            aq.id(holder.rightBottomText).visible();
            aq.id(holder.rightBottomText).text(rightBottomText);
        }else{
            aq.id(holder.rightBottomText).gone();
        }

        // Shown first, then hidden again at the end when the row has no image source.
        aq.id(holder.imageView).visible();
        // A row without a URL clears the tag, so a later URL row loads its image again.
        if(imageUrl == null)
            holder.imageView.setTag(null);
        if(imageUrl != null){
            if(imageGravity != 0){
                ImageView imageview = aq.id(holder.imageView).getImageView();
                // The image's parent must be a LinearLayout, as its layout params are cast. The
                // params are set again only when the gravity changes, avoiding a needless layout
                // pass.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageview.getLayoutParams();
                if(lp.gravity != imageGravity){
                    lp.gravity = imageGravity;
                    imageview.setLayoutParams(lp);
                }
            }
            if(imageWidth != 0){
                // getWidth is the width from the last layout, so a row not yet laid out (width 0)
                // is always resized.
                if(holder.imageView.getWidth() != imageWidth){
                    aq.id(holder.imageView).width(imageWidth);
                    aq.id(holder.imageView).height(imageWidth);
                }
            }
            //preset image when cached
            if(isMonoIcon){
                // For mono icons the tag holds the URL, and the image loads only when the tag holds
                // another one.
                if(!imageUrl.equals(holder.imageView.getTag())){
                    aq.id(holder.imageView).image(imageUrl, true, true, 0, 0, TColorUtil.bmpPlaceholderSquare, 0, 1);
                    holder.imageView.setTag(imageUrl);
                }
            }else {
                // The tag holds the URL of the last image loaded into this recycled view, if any.
                String oldImgPath = (String) holder.imageView.getTag();
                // Reloads unless the tag is the same String object as imageUrl.
                if(oldImgPath == null || oldImgPath != imageUrl){
                    Bitmap cachedBitmap = aq.getCachedImage(imageUrl);
                    // A bitmap already in AQuery's cache is used as the preset, so the row shows
                    // it at once instead of the placeholder.
                    aq.id(holder.imageView).image(imageUrl, true, true, 0, android.R.drawable.ic_menu_gallery, (cachedBitmap != null)? cachedBitmap : TColorUtil.bmpPlaceholderSquare, 0, 1);
                    holder.imageView.setTag(imageUrl);
                }
            }
        }else if(bitmapId > 0){
            aq.id(holder.imageView).image(bitmapId);
        }else if(bitmap != null){
            aq.id(holder.imageView).image(bitmap);
        }else{
            aq.id(holder.imageView).gone();
        }

        return convertView;
    }
}
