/*
 * Feeds a ListView from a list of CellItem objects, each of which builds its own row view and says
 * whether it can be tapped. When the last row is drawn, an optional AdapterLoadMore callback is
 * asked to load more. Items that are CellItemList can form radio groups whose checked row carries
 * the check accessory. setItemViewTypes maps item classes to view type numbers, so rows are
 * recycled only between cells of one class.
 */
package com.calravia.tubepack.adapter.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * this class is for simply making cell adapted ViewControllers.
 */
public class CellItemAdapter extends ArrayAdapter<CellItem>{

	private ArrayList<CellItem> items;
	private LayoutInflater inflater;
    /**
     * Item classes in order: an item's view type is the index of its exact class here. Null keeps
     * the ArrayAdapter default of one type.
     */
    private Object[] viewTypes;
    public AdapterLoadMore callback;

	public CellItemAdapter(Context context, ArrayList<CellItem> items) {
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null callback passes the cast and leaves loading more off; any other object must implement
     * AdapterLoadMore.
     */
    public CellItemAdapter(Context context, ArrayList<CellItem> items, Object callback) {
        super(context, 0, items);
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try{
            this.callback = (AdapterLoadMore) callback;
        }catch(ClassCastException e){
            throw new ClassCastException(callback.toString()+" must implement AdapterLoadMore");
        }
    }

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position){
		boolean isEnabled = false;
		// A position past the end of the list counts as disabled.
		if(position < items.size()){
			CellItem cell = items.get(position); 
			isEnabled = cell.isEnabled(position);
		}
		return isEnabled;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		CellItem cell = items.get(position);
        int len = items.size();
        // Fires on every drawing of the last row, so the callback is called again each time that
        // row is drawn anew.
        if(len > 0 && position == len - 1){
            if(callback!=null){
                callback.loadMore();
            }
        }
		return cell.cellView(position, convertView, parent, this.inflater);
	}

    public void setCheckMarker(int radioGroup, int radioIndex){
        for(int i=0; i<items.size(); i++){
            // Every item must be a CellItemList, since each is cast. Groups of 0 or less are
            // ignored; e.g. setCheckMarker(2, 5) checks the group-2 row with id 5 and clears the
            // rest of group 2.
            CellItemList cell = (CellItemList)items.get(i);
            if(radioGroup > 0 && radioGroup == cell.radioGroup){
                if(cell.radioGroupId == radioIndex)
                    cell.accessoryType = CellItemList.accessoryType_Check;
                else
                    cell.accessoryType = 0;
            }
        }
    }

    public int getCheckMarkerForGroup(int radioGroup){
        for(int i=0; i<items.size(); i++){
            // Returns the id of the first checked row in the group, or -1 when none is checked.
            CellItemList cell = (CellItemList)items.get(i);
            if(radioGroup == cell.radioGroup && cell.accessoryType == CellItemList.accessoryType_Check){
                return cell.radioGroupId;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int pos){
        if(viewTypes!=null){
            Object obj = items.get(pos);
            Class objc = obj.getClass();
            for(int i=0; i<viewTypes.length; i++){
                Object item = viewTypes[i];
                if(objc == item)
                    return i;
            }
        }
        return super.getItemViewType(pos);
    }

    @Override
    public int getViewTypeCount(){
        return (viewTypes!=null)? viewTypes.length : super.getViewTypeCount();
    }

    public void setItemViewTypes(Object[] types){
        viewTypes = types;
    }

    public static interface AdapterLoadMore{
        void loadMore();
    }
}
