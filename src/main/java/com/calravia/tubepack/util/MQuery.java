/*
 * Extends the AndroidQuery base class with accessors that cast the currently selected view to a
 * specific widget type. Each getter performs an unchecked cast, so calling one on a view of
 * another type throws ClassCastException.
 */
package com.calravia.tubepack.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.androidquery.AbstractAQuery;

public class MQuery extends AbstractAQuery<MQuery> {

	public MQuery(Activity act) {
		super(act);
	}

	public MQuery(View root) {
		super(root);
	}

	public MQuery(Activity act, View root) {
		super(act, root);
	}

	public ViewGroup getViewGroup() {
		// The view field is the one selected by the most recent AndroidQuery id or selector call.
		return (ViewGroup) view;
	}
	public FrameLayout getFrameLayout() {
		return (FrameLayout) view;
	}

	public ImageButton getImageButton() {
		return (ImageButton) view;
	}

	public Switch getSwitch() {
		return (Switch) view;
	}

	public ToggleButton getToggleButton() {
		return (ToggleButton) view;
	}
}
