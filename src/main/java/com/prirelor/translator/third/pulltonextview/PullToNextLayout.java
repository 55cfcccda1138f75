/*
 * Holds a single PullToNextView page and swaps the adapter's cached views into it. setCurrentItem
 * pauses and hides the old model, moves in the new view, updates the page's previous/next flags,
 * then binds, resumes and shows the new model and tells the listener. Vertical drags are
 * intercepted only beyond three touch slops and only when nothing inside the page can scroll that
 * way; on release, pulling up goes to the next page and pulling down to the previous one.
 */
package com.prirelor.translator.third.pulltonextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.third.pulltonextview.adapter.PullToNextModelAdapter;
import com.prirelor.translator.third.pulltonextview.model.PullToNextModel;

/**
 * Shows one page of its adapter at a time: pulling up goes to the next page, pulling down to the
 * previous one. Pulling past the first or last page tells the listener with isEdge true.
 */
public class PullToNextLayout extends FrameLayout {

	private PullToNextModelAdapter adapter;
	private OnItemSelectListener listener;
	private final PullToNextView pageView;
	/**
	 * -1 means no page is shown; getCurrentModel(-1) returns null, so nothing is paused on the
	 * first switch.
	 */
	private int currentPosition = -1;
	private boolean canScroll = true;
	private float downY;
	private final int touchSlop;

	public PullToNextLayout(Context context) {
		this(context, null);
	}

	public PullToNextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
		pageView = new PullToNextView(context);
		addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public void setAdapter(PullToNextModelAdapter adapter) {
		this.adapter = adapter;
		adapter.setLayout(this);
		// Reset before showing page 0 so that the new adapter's model at the old index is not
		// paused; with an empty adapter, nothing is shown.
		currentPosition = -1;
		setCurrentItem(0);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public PullToNextView getCurrentPullToNext() {
		return pageView;
	}

	public void next() {
		// At either end the page stays as it is, and the listener gets the current position with
		// isEdge true.
		if (pageView.hasNext()) {
			setCurrentItem(currentPosition + 1);
		} else if (listener != null) {
			listener.onSelectItem(currentPosition, currentView(), true);
		}
	}

	public void previous() {
		if (pageView.hasPrevious()) {
			setCurrentItem(currentPosition - 1);
		} else if (listener != null) {
			listener.onSelectItem(currentPosition, currentView(), true);
		}
	}

	public void setCurrentItem(int position) {
		if (adapter == null || adapter.getCurrentModel(position) == null) {
			return;
		}
		PullToNextModel old = adapter.getCurrentModel(currentPosition);
		if (old != null) {
			old.onPauseView(currentPosition, currentView(), pageView);
			old.setUserVisibleHint(false);
		}
		currentPosition = position;
		PullToNextModel model = adapter.getCurrentModel(position);
		View view = adapter.getContentView(position);
		pageView.removeAllViews();
		// The adapter reuses one view per model, so the view is detached from any earlier parent
		// before being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		pageView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Edges are set before onBindView so that the model can read hasPrevious and hasNext from
		// the page.
		updateEdges();
		model.onBindView(position, view, pageView);
		model.onResumeView(position, view, pageView);
		model.setUserVisibleHint(true);
		if (listener != null) {
			listener.onSelectItem(position, view, false);
		}
	}

	/** Called by the adapter: keeps the shown page when items are inserted before it. */
	public void onItemsInserted(int index, int count) {
		// An insertion at or before the shown index shifts it, keeping the same model on screen;
		// for example, showing 2 and inserting 5 items at 0 moves it to 7.
		if (currentPosition >= 0 && index <= currentPosition) {
			currentPosition += count;
		}
		updateEdges();
	}

	private void updateEdges() {
		pageView.setHashPrevious(currentPosition > 0);
		// With nothing shown yet (-1) and at least one item, hasNext is true, so next() then shows
		// item 0.
		pageView.setHashNext(adapter != null && currentPosition < adapter.getCount() - 1);
	}

	private View currentView() {
		return adapter == null ? null : adapter.getContentView(currentPosition);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canScroll || adapter == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// A positive dy is a downward pull, so the check is whether content can still scroll
			// towards its top (-1); if it can, the drag stays with that child.
			return Math.abs(dy) > touchSlop && !canScrollInside(pageView, dy > 0 ? -1 : 1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll && ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy < -touchSlop) {
				next();
			} else if (dy > touchSlop) {
				previous();
			}
		}
		// Returning true keeps the gesture's later events, including ACTION_UP, coming to this
		// view.
		return true;
	}

	private static boolean canScrollInside(View view, int direction) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollInside(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
