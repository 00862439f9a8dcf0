/*
 * A ListView with a header that grows as the user drags down at the top and a footer for loading
 * more. In onTouchEvent a drag at the first row resizes the header; on release a header at least
 * mPullHeight tall switches to refreshing and calls onRefresh, and a shorter one collapses.
 * Loading more starts from a footer tap or from the scroll going idle at the last position after
 * an upward drag. The caller ends each phase with stopRefresh or stopLoadMore, and until then the
 * same action is not started again.
 */
package com.renrorio.snly.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.snly.R;

/** 下拉刷新、上拉加载更多的ListView */
public class XListView extends ListView implements OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeader, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * mHeaderHeight is the current header height in pixels; mPullHeight is 60 dp, the height a
	 * release must reach to refresh.
	 */
	private int mHeaderHeight, mPullHeight;
	/**
	 * -1 means no finger position has been recorded for the current drag.
	 */
	private float mLastY = -1;
	/**
	 * mUp records whether the last move went up, and is read only when scrolling stops to decide
	 * on loading more.
	 */
	private boolean mPullRefreshing, mPullLoading, mEnablePullLoad, mUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		// Header and footer are not selectable and start collapsed or hidden; load more stays off
		// until setPullLoadEnable(true).
		addHeaderView(mHeader, null, false);
		setHeaderHeight(0);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		// Calls super because this class is its own scroll listener; a caller's later
		// setOnScrollListener replaces it and ends loading on reaching the bottom.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			// Collapses the header fully so a new pull can start from zero.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0; the hint shows ready once the height reaches mPullHeight,
		// except during a refresh, which keeps the loading text.
		mHeaderHeight = Math.max(height, 0);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		if (!mPullRefreshing) {
			mHeaderHint.setText(mHeaderHeight >= mPullHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// A second onLoadMore is not sent while one is running, or while loading more is disabled.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen first, e.g. when the down went elsewhere, starts measuring
			// from this point.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mUp = deltaY < 0;
			// The header moves only when no refresh is running and the first row is on screen;
			// once open, upward moves shrink it too. A 90 px drag down grows it by 90 / 1.8 = 50
			// px.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// 下拉显示头部
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 1.8f));
				// Keeps the list at its top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and any other action end the drag and reset mLastY.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight >= mPullHeight) {
					// 松开刷新
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgress.setVisibility(View.VISIBLE);
					// Settles the header at exactly mPullHeight while the refresh runs.
					setHeaderHeight(mPullHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Always passed on to ListView so ordinary scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑到底部加载更多
		if (scrollState == SCROLL_STATE_IDLE && mUp && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
