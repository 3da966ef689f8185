/*
 * Wraps a ListView with a pull-down refresh header above the rows and a tap-to-load footer below
 * them, and reports both through IXListViewListener. dispatchTouchEvent turns downward drags at
 * the top of the list into header height through setHeaderHeight. On release it either fires
 * onRefresh and holds the header at mRefreshHeight, or collapses the header to 0; after a refresh
 * the caller must call stopRefresh to collapse it. The footer does nothing until
 * setPullLoadEnable(true); a tap then calls onLoadMore once, and later taps are ignored until
 * stopLoadMore clears mLoading. Scroll callbacks reach the listener given to setMyScrollListener
 * through a relay set in init, and a later setOnScrollListener call would replace that relay.
 */
package com.melrenex.kiwao.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melrenex.kiwao.R;

/**
 * A list whose rows carry their group header (see AdapterWrapper), with a pull-down refresh
 * header and a load-more footer. List position 0 is the refresh header and the last position the
 * footer; the rows sit in between.
 */
public class StickyListHeadersListView extends ListView {

    /**
     * Both callbacks run on the UI thread: onRefresh from touch dispatch and onLoadMore from the
     * footer's click listener.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header height grows by the drag distance divided by this. */
    private static final float PULL_RATIO = 1.8f;

    /**
     * May be null; each callback site checks it, so a refresh or load still changes state without
     * anyone being told.
     */
    private IXListViewListener mListener;
    private OnScrollListener mMyScrollListener;

    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The current pulled height in pixels, mirrored into the header content's layout height;
     * setHeaderHeight keeps it at 0 or above.
     */
    private int mHeaderHeight;
    /**
     * The 60dp threshold: a release beyond it starts a refresh, and the header rests at exactly
     * this height while refreshing.
     */
    private int mRefreshHeight;
    private boolean mEnablePullRefresh;
    /**
     * Set on a release past the threshold and cleared only by stopRefresh or by disabling pull
     * refresh; while set, drags no longer resize the header.
     */
    private boolean mRefreshing;
    /**
     * Raw screen Y of the previous event; -1 means no gesture is in progress.
     */
    private float mLastY = -1;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    /**
     * False until setPullLoadEnable(true), so the footer ignores taps on a new list.
     */
    private boolean mEnablePullLoad;
    private boolean mLoading;

    public StickyListHeadersListView(Context context) {
        super(context);
        init(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(10);
        mRefreshHeight = dp(60);

        // Refresh header: a container whose content height follows the pull, 0 when idle.
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText(R.string.pull_to_refresh);
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // A content height of 0 keeps the header invisible while the list is idle.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header cannot be chosen or clicked as a row. Adding it in the
        // constructor places it at position 0, before any adapter is set.
        addHeaderView(header, null, false);

        // Load-more footer: tapping it loads; its text is gone (height 0) while loading is off.
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setText(R.string.load_more);
        mFooterHint.setPadding(padding, padding, padding, padding);
        mFooterHint.setVisibility(GONE);
        mFooterView.addView(mFooterHint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // setOnClickListener makes a view clickable, so this turns that off again until loading is
        // enabled.
        mFooterView.setClickable(false);
        addFooterView(mFooterView, null, false);

        // The relay occupies the list's only scroll listener slot; outside listeners are reached
        // through mMyScrollListener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mMyScrollListener != null) {
                    mMyScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mMyScrollListener != null) {
                    mMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 is 27.5 + 0.5, which
        // truncates to 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the adapter's rows; one that is also a SectionIndexer keeps its sections.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        // A null adapter clears the list.
        if (adapter == null) {
            super.setAdapter(null);
        } else if (adapter instanceof SectionIndexer) {
            super.setAdapter(new SectionIndexerAdapterWrapper(getContext(), adapter));
        } else {
            super.setAdapter(new AdapterWrapper(getContext(), adapter));
        }
    }

    public void setMyScrollListener(OnScrollListener listener) {
        mMyScrollListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Clears an in-progress refresh so that a later enable starts idle, and collapses the
            // header.
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Loading is reset on every call, enabling or not, and the footer text returns to its idle
        // hint.
        mLoading = false;
        mFooterHint.setText(R.string.load_more);
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
        mFooterView.setClickable(enable);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText(R.string.pull_to_refresh);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText(R.string.load_more);
    }

    private void startLoadMore() {
        // Ignores taps while disabled and repeat taps until stopLoadMore, so onLoadMore is never
        // called twice for one load.
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterHint.setText(R.string.loading_more);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // An upward drag larger than the current height would make the sum negative; it is clamped
        // to 0.
        mHeaderHeight = Math.max(0, height);
        // The LayoutParams are changed in place, and requestLayout applies the new height on the
        // next layout pass.
        mHeaderContent.getLayoutParams().height = mHeaderHeight;
        mHeaderContent.requestLayout();
    }

    private boolean atTop() {
        // Position 0 is the refresh header, so the list is at the top when the header is the first
        // visible child and has not scrolled above the padding. An empty list also counts as at
        // the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    /**
     * Tracks a downward drag at the top of the list; every event still reaches the list, which
     * cancels a row's touch once the drag starts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN before it starts from its own Y, so its dy is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A positive dy grows the header; once the header is partly open, a negative dy
                // shrinks it. An upward scroll from an idle top is left to the list.
                if (mEnablePullRefresh && !mRefreshing && atTop() && (dy > 0 || mHeaderHeight > 0)) {
                    // For example, a 90 px downward move adds 50 px (90 / 1.8). The cast
                    // truncates, so a single move of under 1.8 px adds nothing.
                    setHeaderHeight(mHeaderHeight + (int) (dy / PULL_RATIO));
                    mHeaderHint.setText(mHeaderHeight > mRefreshHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Only a pull that actually opened the header is settled on release; taps and
                // ordinary scrolls leave it alone.
                if (mEnablePullRefresh && !mRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight > mRefreshHeight) {
                        mRefreshing = true;
                        mHeaderHint.setText(R.string.refreshing);
                        // The header stays at the threshold height until stopRefresh.
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        // A release at or below the threshold snaps the header shut without a
                        // refresh.
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
