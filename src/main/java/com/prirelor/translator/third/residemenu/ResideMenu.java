/*
 * Builds a layered FrameLayout: a background image, a dimming shadow, one scrollable menu per side
 * and, after attachToActivity, the activity's content on top. openMenu shows one side's menu,
 * scales and optionally tilts the content around a pivot beyond the screen edge, and closeMenu
 * puts it back. dispatchTouchEvent watches each gesture's down and up points. While the menu is
 * open, an up inside the scaled content closes it; while it is closed, a horizontal move longer
 * than four touch slops opens the menu of that side. The opened flag and the content's scale are
 * the state these methods share.
 */
package com.prirelor.translator.third.residemenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prirelor.translator.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind the activity: attachToActivity moves the activity's content into this view;
 * opening the menu shrinks the content aside and shows the menu of that side, a tap on the content
 * or closeMenu brings it back. A horizontal swipe opens the menu of its side unless that side is
 * disabled.
 */
public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final ImageView imageBackground;
	private final View shadowView;
	private final ScrollView scrollLeft;
	private final ScrollView scrollRight;
	private final View leftMenuView;
	private final View rightMenuView;
	private final LinearLayout layoutLeftMenu;
	private final TouchDisableView viewActivity;
	private final List<Integer> disabledDirections = new ArrayList<Integer>();
	private OnMenuListener menuListener;
	private boolean opened;
	private boolean use3D;
	private boolean shadowVisible = true;
	private float scaleValue = 0.5f;
	private float downX;
	private final int swipeDistance;

	public ResideMenu(Activity activity) {
		// Uses the default left menu layout. A right layout of 0 gives an empty LinearLayout on
		// that side.
		this(activity, R.layout.residemenu_left_menu, 0);
	}

	public ResideMenu(Activity activity, int leftMenuLayout, int rightMenuLayout) {
		super(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		imageBackground = new ImageView(activity);
		imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadowView = new View(activity);
		shadowView.setBackgroundColor(Color.argb(60, 0, 0, 0));
		shadowView.setVisibility(GONE);
		addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollLeft = new ScrollView(activity);
		scrollRight = new ScrollView(activity);
		// The scroll view is passed as parent only for its layout params (false), and the view is
		// added by hand just after.
		leftMenuView = inflater.inflate(leftMenuLayout, scrollLeft, false);
		rightMenuView = rightMenuLayout == 0 ? new LinearLayout(activity) : inflater.inflate(rightMenuLayout, scrollRight, false);
		scrollLeft.addView(leftMenuView);
		scrollRight.addView(rightMenuView);
		// Left menu items go into this child. It is null when the left layout has no view with
		// that id, and addMenuItem then drops left items.
		layoutLeftMenu = (LinearLayout) leftMenuView.findViewById(R.id.layout_left_menu);
		scrollLeft.setVisibility(GONE);
		scrollRight.setVisibility(GONE);
		addView(scrollLeft, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(scrollRight, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewActivity = new TouchDisableView(activity);
		// A swipe must move more than four touch slops horizontally, so taps and short drags do
		// not open a menu.
		swipeDistance = ViewConfiguration.get(activity).getScaledTouchSlop() * 4;
	}

	/**
	 * Puts the activity's content inside this menu and this menu in the activity's window.
	 */
	public void attachToActivity(Activity activity) {
		// Removes the decor view's first child, the window's content, and hands it to the wrapper
		// view. This menu then takes that index-0 slot and fills the window.
		ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
		View content = viewDecor.getChildAt(0);
		viewDecor.removeViewAt(0);
		viewActivity.setContent(content);
		addView(viewActivity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewDecor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBackground(int imageResource) {
		imageBackground.setImageResource(imageResource);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	public void setUse3D(boolean use3D) {
		this.use3D = use3D;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	public void setSwipeDirectionDisable(int direction) {
		// Duplicates are kept. The contains check in dispatchTouchEvent matches on the boxed
		// value.
		disabledDirections.add(direction);
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		// Items for a side whose container is missing are dropped without notice. The right side
		// takes items only when its view is a LinearLayout, which the empty default is.
		if (direction == DIRECTION_LEFT && layoutLeftMenu != null) {
			layoutLeftMenu.addView(item);
		} else if (direction == DIRECTION_RIGHT && rightMenuView instanceof LinearLayout) {
			((LinearLayout) rightMenuView).addView(item);
		}
	}

	public View getLeftMenuView() {
		return leftMenuView;
	}

	/** Forgets the views whose touches must not swipe the menu; the screens register none. */
	public void clearIgnoredViewList() {
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		boolean left = direction == DIRECTION_LEFT;
		scrollLeft.setVisibility(left ? VISIBLE : GONE);
		scrollRight.setVisibility(left ? GONE : VISIBLE);
		shadowView.setVisibility(shadowVisible ? VISIBLE : GONE);
		int width = getWidth();
		// The pivot lies beyond the screen edge: 1.5 widths for a left menu, so the content
		// shrinks toward the right, and -0.5 widths for a right menu, so it shrinks toward the
		// left.
		viewActivity.setPivotX(left ? width * 1.5f : -width * 0.5f);
		viewActivity.setPivotY(getHeight() * 0.5f);
		viewActivity.setScaleX(scaleValue);
		viewActivity.setScaleY(scaleValue);
		// With 3D on, the content is turned 10 degrees about the vertical axis; the sign depends
		// on the side.
		viewActivity.setRotationY(use3D ? (left ? -10 : 10) : 0);
		viewActivity.setTouchDisabled(true);
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	/**
	 * The pivot is not reset here because openMenu sets it again each time. The listener is called
	 * even when the menu was already closed.
	 */
	public void closeMenu() {
		scrollLeft.setVisibility(GONE);
		scrollRight.setVisibility(GONE);
		shadowView.setVisibility(GONE);
		viewActivity.setScaleX(1f);
		viewActivity.setScaleY(1f);
		viewActivity.setRotationY(0);
		viewActivity.setTouchDisabled(false);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the x of the down point is kept, so a diagonal drag with enough horizontal
			// travel also counts as a swipe.
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// While the menu is open, an up outside the content falls through to the menu's views,
			// so taps on menu items still arrive.
			if (opened) {
				if (isOnContent(ev)) {
					closeMenu();
					return true;
				}
			} else if (Math.abs(dx) > swipeDistance) {
				// A rightward swipe (dx > 0) opens the left menu and a leftward one the right
				// menu. Returning true consumes the up, so the child under the finger never gets
				// it.
				int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
				if (!disabledDirections.contains(direction)) {
					openMenu(direction);
					return true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isOnContent(MotionEvent ev) {
		// Maps the content's edges through its scale about the pivot: left = getLeft + pivotX × (1
		// − scale). With width 1000, a left-menu pivot of 1500 and scale 0.5, the content spans
		// 750 to 1250. When closed, scale 1 gives the full view.
		float left = viewActivity.getLeft() + viewActivity.getPivotX() * (1 - viewActivity.getScaleX());
		float right = left + viewActivity.getWidth() * viewActivity.getScaleX();
		return ev.getX() >= left && ev.getX() <= right;
	}

}
