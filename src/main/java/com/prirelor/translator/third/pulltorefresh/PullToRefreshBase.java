package com.prirelor.translator.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout around a refreshable view: pulling it down at its top calls
 * onPullDownToRefresh, pulling it up at its end calls onPullUpToRefresh, as the Mode allows.
 * The header/footer spinner shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * PULL_FROM_START allows only pull-down at the top. BOTH adds pull-up at the end. DISABLED
		 * allows neither.
		 */
		DISABLED, PULL_FROM_START, BOTH;

		boolean canPullStart() {
			return this != DISABLED;
		}

		boolean canPullEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private final int mTouchSlop;
	private final int mPullDistance;
	private float mDownY;
	/** 1 while pulling from the start, -1 from the end, 0 when not pulling. */
	private int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp, for example 180 px at density 3.0. A pull must reach this distance at release to
		// refresh.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new ProgressBar(context);
		mFooter = new ProgressBar(context);
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		// Runs inside the base constructor, before subclass fields are initialised. These
		// overrides must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the view whatever space the loading views leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addLoadingViews(mHeader, mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the refreshing spinners shown at the start and at the end. */
	protected abstract void addLoadingViews(View header, View footer);

	/** True when the refreshable view has nothing to show yet. */
	protected abstract boolean isContentEmpty();

	/** True when the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Shows the refreshing header and hands the refresh to the listener as a pull-down: at once
	 * when the view has content, else once the header has scrolled in (posted, so a listener set
	 * just after this call, or a view not laid out yet, still gets it).
	 */
	public final void setRefreshing() {
		// A refresh already running is not restarted, and the listener is not called twice.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		if (!isContentEmpty()) {
			callRefreshListener(true);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					callRefreshListener(true);
				}
			});
		}
	}

	/**
	 * Must follow every refresh. Until it does, trackPull ignores touches and no new pull starts.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void callRefreshListener(boolean fromStart) {
		if (mListener == null) {
			return;
		}
		if (fromStart) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Multiplying by the direction makes a pull positive in its own direction. A pull from
			// the start moving down 200 px gives 200, and a pull from the end moving up 200 px
			// gives 200.
			boolean fromStart = mPulling > 0;
			float pulled = (ev.getY() - mDownY) * mPulling;
			mPulling = 0;
			// CANCEL never refreshes. A touch that never became a pull gives 0.
			if (action == MotionEvent.ACTION_UP && pulled >= mPullDistance) {
				mRefreshing = true;
				(fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
				callRefreshListener(fromStart);
			}
			return true;
		}
		// Claims a DOWN that reaches this view, so the rest of that touch comes here as well.
		return trackPull(ev) || action == MotionEvent.ACTION_DOWN && !mRefreshing && mMode.canPullStart();
	}

	/** Notes where a touch starts and whether it has become a pull; true once it has. */
	private boolean trackPull(MotionEvent ev) {
		// No new pull starts while refreshing or when pulling is disabled.
		if (mRefreshing || !mMode.canPullStart()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPulling == 0) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mPulling = -1;
			}
		}
		return mPulling != 0;
	}
}
