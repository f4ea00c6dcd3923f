/*
 * Contract for one list row: it builds or refills its view and says whether it takes taps.
 */
package com.calravia.tubepack.adapter.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CellItem {
	View cellView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);
	boolean isEnabled(int position);
}
