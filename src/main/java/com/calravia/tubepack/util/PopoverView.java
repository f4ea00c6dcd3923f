package com.calravia.tubepack.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A ModalView whose content is placed under the rect it is shown from, at the content size when
 * one is set, and whose delegate is told as it shows and dismisses.
 */
public class PopoverView extends ModalView {

	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		/**
		 * Called once the content is in the view group, so the delegate can look its views up.
		 */
		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	private PopoverViewDelegate aDelegate;
	private Point aContentSize;
	private boolean aDismissInChildClick;

	public PopoverView(Context context, int layoutID) {
		super(context, layoutID);
	}

	public PopoverView(Context context, View viewToEnclose) {
		super(context, viewToEnclose);
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		aDelegate = delegate;
	}

	/**
	 * When true, a touch released on the content dismisses the popover too; by default only a
	 * touch outside the content does.
	 */
	public void setDismissInChildClick(boolean dismiss) {
		aDismissInChildClick = dismiss;
	}

	@Override
	public void setContentSizeForViewInPopover(Point theSize) {
		super.setContentSizeForViewInPopover(theSize);
		aContentSize = theSize;
	}

	public void setColorForBackground(int color) {
		setBackgroundColor(color);
	}

	/**
	 * The arrow direction is not drawn; the content is centred under rect, kept inside the
	 * view group's width.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup viewGroup, Rect rect, int arrowDirection, boolean animated) {
		if (aDelegate != null)
			aDelegate.popoverViewWillShow(this);

		if (aContentSize != null) {
			RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(aContentSize.x, aContentSize.y);
			frame.leftMargin = Math.max(0, Math.min(rect.centerX() - aContentSize.x / 2, viewGroup.getWidth() - aContentSize.x));
			frame.topMargin = rect.bottom;
			getChildAt(0).setLayoutParams(frame);
		}
		showPopoverFromRectInViewGroup(viewGroup, animated);

		if (aDelegate != null)
			aDelegate.popoverViewDidShow(this);
	}

	@Override
	public void dismissPopover(boolean animated) {
		if (aDelegate != null)
			aDelegate.popoverViewWillDismiss(this);
		super.dismissPopover(animated);
		if (aDelegate != null)
			aDelegate.popoverViewDidDismiss(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (aDismissInChildClick && ev.getAction() == MotionEvent.ACTION_UP)
			dismissPopover(true);
		return false;
	}
}
