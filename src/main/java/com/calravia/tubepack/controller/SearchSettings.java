/*
 * Runs a search popover that offers keyword chips, a text search box and a radio choice of
 * destination. header and keywords must be set before the popover shows, because createView lays
 * them out as wrapped rows of tappable chips. Tapping a chip toggles its highlight and its
 * presence in selectedKeys. Go searches the typed text first and the joined chips otherwise.
 * openSearchIntent saves the key and opens the in-app YouTube search or a web view, depending on
 * the checked radio button.
 */
package com.calravia.tubepack.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.calravia.tubepack.R;
import com.calravia.tubepack.SearchWebViewActivity;
import com.calravia.tubepack.TubeDetailActivity;
import com.calravia.tubepack.TubeSearchActivity;
import com.calravia.tubepack.model.feed.TubeUrl;
import com.calravia.tubepack.util.PopoverView;

import java.util.ArrayList;
import java.util.List;

public class SearchSettings implements PopoverView.PopoverViewDelegate, SearchView.OnQueryTextListener {
  
   
 

    AQuery aQuery;
    
    private Context context;
    private PopoverView parentPopoverView;
    public SearchSettings(Context context){
        this.context = context;
    }
   
    public String header;
    public String[] keywords;
    
    
    /**
     * Holds keys in the order they were tapped; toggling means a key is never present twice.
     */
    private List<String> selectedKeys = new ArrayList<String>();
    
    boolean findKey(String key){
        return selectedKeys.contains(key);
    }
    
    
    /**
     * Wraps the chips into horizontal rows: the header starts the first row, each chip's width is
     * measured unconstrained, and a row is closed once its running width reaches the container
     * width minus 10.
     */
    private void populateLinks(Context activity, LinearLayout ll,
            String[] collection, String header) {
        
        int maxWidth = ll.getWidth() - 10;
        if (collection.length > 0) {
            LinearLayout rowLayout = new LinearLayout(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
           
            rowLayout.setLayoutParams(layoutParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView headerView;
            headerView = new TextView(activity);
            
            headerView.setText(header);
            rowLayout.addView(headerView);
            headerView.measure(0, 0);
            int widthSoFar = headerView.getMeasuredWidth();

            for (String s : collection) {
                // All whitespace is removed, so "New York" becomes "NewYork"; keys shorter than 2
                // characters or containing "http" are dropped.
                String keyword = s.replaceAll("\\s", "");//remove spaces
                if (keyword.length() >= 2 && !keyword.contains("http")) {
                    
                    TextView keywordView = new TextView(activity, null, android.R.attr.textColorLink);
                    keywordView.setText(keyword);
                    keywordView.setPadding(10, 5, 10, 5);
                    // The tag carries the key so the shared click logic can read it back from the
                    // view.
                    keywordView.setTag(keyword);
                    
                    keywordView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            String key = (String)v.getTag();
                            boolean found = selectedKeys.contains(key);
                            // A selected key turns green and is added; tapping it again clears the
                            // background to transparent (0) and removes it.
                            v.setBackgroundColor(found ? 0: 0xFF448844);
                            if (found)
                                selectedKeys.remove(key);
                            else
                                selectedKeys.add(key);
                        }
                    }); 
                    
                    
                    keywordView.measure(0, 0);
                    widthSoFar += keywordView.getMeasuredWidth();
                    
                    // Example: with maxWidth 590, a running width of 520 plus an 80-wide chip
                    // gives 600 ≥ 590. The current row is added without the chip, the chip starts
                    // a new row, and the running width resets to 80.
                    if (widthSoFar >= maxWidth){
                        ll.addView(rowLayout);
                        rowLayout = new LinearLayout(activity);
                        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.addView(keywordView);
                        widthSoFar = keywordView.getMeasuredWidth();
                    }
                    else{
                        rowLayout.addView(keywordView);
                    }
                    
                }
            }
            // Adds the last row; if every keyword was filtered out, this row holds only the
            // header.
            ll.addView(rowLayout);
        }
    }
    
    /**
     * Prefixes each item with the separator and then strips the first one: ["a","b"] with "+"
     * gives "+a+b" and then "a+b". The list must not be empty when the separator is non-empty,
     * because substring past the end of "" throws.
     */
    static String join(List<String> list, String replacement){
        StringBuilder sb = new StringBuilder();
        for (String s: list ){
            sb.append(replacement).append(s);
        }
        return sb.toString().substring(replacement.length());
    }
    
    /**
     * Typed text takes priority over selected chips. Only the chip path dismisses the popover;
     * with neither, a toast is shown.
     */
    View.OnClickListener goClk = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            int destination = getDestination();
            String skey = ((SearchView) aQuery.id(R.id.searchView).getView()).getQuery().toString();
            if (skey.length() > 0)
                openSearchIntent(destination, skey);
            else if (selectedKeys.size() > 0){
                openSearchIntent(destination, join(selectedKeys, "+"));
                parentPopoverView.dismissPopover(true);
            }
            else if (context != null) {
                Toast.makeText(context, "No Keyword was selected", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * Returns the checked button's id, or -1 when none is checked, which openSearchIntent sends to
     * its last branch.
     */
    int getDestination(){
        RadioGroup rGroup = (RadioGroup)aQuery.id(R.id.radioGroup).getView();
        return rGroup.getCheckedRadioButtonId();
    }
    
    /**
     * Keys arrive joined with "+": the saved key and the YouTube and Wikipedia searches turn them
     * into spaces, while the Google URL keeps "+", which reads as a space in a query string. So
     * "cat+dog" is saved as "cat dog".
     */
    void openSearchIntent(int destination, String keys){
        TubeSearchActivity.saveSearchKey( keys.replace("+", " "));
        if (destination == R.id.radioYoutube)
            TubeDetailActivity.callMe(context, TubeUrl.FeedType_Video, TubeUrl.FeedFrom_YOUTUBE, TubeUrl.Feed_Search_Default,  keys.replace("+", " "), null);
        else if (destination == R.id.radioGoogle)
            SearchWebViewActivity.callMe(context, "http://www.google.com/search?q="+keys );
        else 
            SearchWebViewActivity.callMe(context, "http://en.wikipedia.org/wiki/"+keys.replace("+", " ") );
    }
    
    
    /**
     * Keeps the popover for the later dismiss call and wires the chips, the search box and the Go
     * button; context, keywords and header must already be set.
     */
    void createView(PopoverView view){
        aQuery = new AQuery(view);
        parentPopoverView = view;
        
        LinearLayout keywordsBox = (LinearLayout)aQuery.id(R.id.keywordsBox).getView();
        populateLinks(context, keywordsBox, keywords, header);
        
        SearchView sView = (SearchView)aQuery.id(R.id.searchView).getView();
        sView.setOnQueryTextListener(this);
        
        aQuery.id(R.id.buttonGo).clicked(goClk);
        
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {
    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        createView(view);
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's default handling of typed text in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is used as typed, with no "+" joining, and the popover stays open.
        openSearchIntent(getDestination(), query);
        
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Toggles the soft keyboard, which closes it when it is open after typing; returning true
        // marks the submit as handled.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        
        return true;
    }


}
