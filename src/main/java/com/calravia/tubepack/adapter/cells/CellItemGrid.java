/*
 * Base for grid cells: every one is tappable, and cellView returns null, so subclasses must
 * override it to supply a row view.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CellItemGrid implements CellItem {
    @Override
    public boolean isEnabled(int position){
        return true;
    }

    @Override
    public View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

}
