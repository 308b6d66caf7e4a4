// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshBase, not the real
// library: a vertical container holding the refreshable view T (made with the layout's attributes, so e.g.
// android:numColumns reaches a grid). A drag down while T is at its top, or up while T is at its bottom, past a
// threshold, starts a refresh in the directions the Mode allows: the loading label shows and the listener is
// called. onRefreshComplete ends it. For a list or grid, scrolling its last item into view calls the
// OnLastItemVisibleListener. Children declared inside it in a layout go into T (a scroll view's content).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated = label;
			mLabel.setText(label == null ? "Refreshing..." : "Refreshing...  " + label);
		}
	}

	protected final TextView mLabel;
	private final T mRefreshableView;
	private final float mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private CharSequence mLastUpdated;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private float mDownY;
	private boolean mDownAtTop, mDownAtBottom, mLastItemShown;

	protected PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = 48 * getResources().getDisplayMetrics().density;
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setPadding(0, 16, 0, 16);
		mLabel.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		// the layout's id and visibility belong to this container, not to the view inside
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		if (mLabel.getParent() == null) {
			super.addView(mLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		if (mRefreshableView instanceof AbsListView) {
			((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					boolean shown = total > 0 && first + visible >= total;
					if (shown && !mLastItemShown && mOnLastItemVisibleListener != null) {
						mOnLastItemVisibleListener.onLastItemVisible();
					}
					mLastItemShown = shown;
				}
			});
		}
	}

	/** Makes the view that refreshes; the loading label may be placed in it (else it goes above it). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mLabel.setVisibility(GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDownAtTop = !mRefreshableView.canScrollVertically(-1);
			mDownAtBottom = !mRefreshableView.canScrollVertically(1);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			if (dy > mThreshold && mDownAtTop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)) {
				startRefresh(Mode.PULL_FROM_START);
			} else if (-dy > mThreshold && mDownAtBottom && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)) {
				startRefresh(Mode.PULL_FROM_END);
			}
		}
		return handled;
	}

	private void startRefresh(Mode mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		getLoadingLayoutProxy().setLastUpdatedLabel(mLastUpdated);
		mLabel.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
