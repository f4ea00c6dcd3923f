/*
 * Base for list rows that carry an enabled flag, an accessory and radio group membership, set
 * through chainable setters that return the same object. cellView returns null here, so subclasses
 * draw the row.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CellItemList implements CellItem {
    public boolean enabled = true;
    /**
     * 0 shows no accessory; accessoryType_Check and accessoryType_Navi select the check mark and
     * the navigation button.
     */
    public int accessoryType = 0;
    public static final int accessoryType_Check = 1;
    public static final int accessoryType_Navi = 2;

    /**
     * 0 means no group, and CellItemAdapter.setCheckMarker ignores groups of 0 or less.
     */
    public int radioGroup = 0;
    public int radioGroupId = 0;
    public int viewType = 0;
    AccessoryClicked mAccessoryCallback;

    public CellItemList setRadioGroup(int radioGroup){
        this.radioGroup = radioGroup;
        return this;
    }

    public CellItemList setRadioGroupId(int radioGroupId){
        this.radioGroupId = radioGroupId;
        return this;
    }

    public CellItemList setAccessoryType(int accessoryType){
        this.accessoryType = accessoryType;
        return this;
    }

    public CellItemList setAccessoryCallback(AccessoryClicked accessoryCallback){
        this.mAccessoryCallback = accessoryCallback;
        return this;
    }

    @Override
    public boolean isEnabled(int position){
        return enabled;
    }

    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    public static  interface AccessoryClicked{
        void onAccessoryClicked(int selectedIdx);
    }
}
