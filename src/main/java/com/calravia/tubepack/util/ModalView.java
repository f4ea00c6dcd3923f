/*
 * Full-screen overlay that wraps a given view, or a layout inflated from a resource id, inside an
 * inner RelativeLayout and adds itself to a caller's ViewGroup. Showing fades it in and dismissing
 * fades it out or removes it at once. The shared isAnimating flag makes these fades exclusive:
 * while one runs, animated dismissal and touch dismissal do nothing. A touch on the overlay
 * triggers an animated dismiss, and every touch is consumed, so views beneath never receive it.
 * showPopoverFromRectInViewGroup must be called before dismissPopover, because dismissal removes
 * the view from the stored superview.
 */
package com.calravia.tubepack.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Full-screen translucent overlay that encloses a layout and fades in and out.
 */
public class ModalView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Set by showPopoverFromRectInViewGroup and used by dismissPopover; it stays null until the
	 * overlay has been shown.
	 */
	private ViewGroup superview;
	private Rect popoverLayoutRect;
	private RelativeLayout popoverView;
	private Point contentSizeForViewInPopover;
	private Point realContentSize;

	/**
	 * Duration in milliseconds used for both the fade-in and the fade-out.
	 */
	private long fadeAnimationTime = 300L;
	/**
	 * True from the start to the end of a fade, and used to ignore overlapping show, dismiss and
	 * touch requests.
	 */
	private boolean isAnimating;

	public ModalView(Context context, int layoutID) {
		super(context);
		// Inflating with a null root gives the layout no parent, so it can be added to the inner
		// container below.
		View popoverLayout = ModalView.inflate(context, layoutID, null);
		initModalView(context, popoverLayout);
	}

	public ModalView(Context context, View viewToEnclose) {
		super(context);
		initModalView(context, viewToEnclose);
	}

	public static Rect getFrameForView(View view) {
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);

		// Converts a view's screen position into a Rect; a 300x200 view at screen (10,50) gives
		// Rect(10,50,310,250).
		return new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + view.getWidth(), viewLocation[1] + view.getHeight());
	}

	// ======================================================================
	// Private Methods
	// ======================================================================
	private void initModalView(Context context, View viewToEnclose) {
		setBackgroundColor(0x88001100);
		// Registering itself as touch listener makes onTouch handle every touch that lands on the
		// overlay.
		setOnTouchListener(this);

		popoverView = new RelativeLayout(context);
		popoverView.addView(viewToEnclose, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popoverView.setBackgroundColor(0x88001100);
		// The inner container fills the overlay, and the wrapped view fills the container.
		addView(popoverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void addPopoverInRect(Rect rect) {
		// Places the inner container at the rect's position and size by using its left and top as
		// margins inside this RelativeLayout.
		RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		frame.leftMargin = rect.left;
		frame.topMargin = rect.top;
		addView(popoverView, frame);
	}

	// ======================================================================
	// Public Methods
	// ======================================================================
	public void setContentSizeForViewInPopover(Point theSize) {
		contentSizeForViewInPopover = theSize;
		// The real size of the contents includes padding
		realContentSize = new Point(theSize);
		realContentSize.x += popoverView.getPaddingLeft() + popoverView.getPaddingRight();
		// For a 200x100 size and 10 pixels of padding on each side, realContentSize becomes
		// 220x120.
		realContentSize.y += popoverView.getPaddingTop() + popoverView.getPaddingBottom();
	}

	public void showPopoverFromRectInViewGroup(ViewGroup viewGroup, boolean animated) {
		superview = viewGroup;
		ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// add the current view to the view group
		viewGroup.addView(this, frame);

		// get the frame for view of view group
		popoverLayoutRect = ModalView.getFrameForView(superview);

		// show the modal view
		if (!isAnimating) {
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(fadeAnimationTime);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					isAnimating = false;
				}
			});
			isAnimating = true;
			startAnimation(animation);
		}
	}

	public void dismissPopover(boolean animated) {
		// Without animation, the views are detached at once and any running fade is not checked.
		if (!animated) {
			popoverView.removeAllViews();
			removeAllViews();
			superview.removeView(this);
		} else {
			// An animated dismiss is ignored while another fade runs, so the overlay can remain in
			// place.
			if (!isAnimating) {
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(fadeAnimationTime);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation anim) {
						// Removal waits for the fade to end so that the overlay stays visible
						// while it fades out.
						popoverView.removeAllViews();
						removeAllViews();
						// ModalView.this is needed because a bare this inside the listener refers
						// to the anonymous listener object.
						superview.removeView(ModalView.this);
						isAnimating = false;
					}
				});

				isAnimating = true;
				startAnimation(animation);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isAnimating) {
			if (v == this) {
				dismissPopover(true);
			}
		}
		// Returning true consumes the touch even during a fade, so touches never pass through to
		// views beneath the overlay.
		return true;
	}

}
