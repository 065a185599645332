/*
 * Gives PullToRefreshBase a plain ListView and reports when the list touches its top or bottom
 * edge. The two isReadyFor checks are called by the base class. isReadyForPullUp is also called
 * from the scroll listener, so loading starts on its own once a fling stops at the last row. That
 * only happens when scroll loading is on, more data exists and the footer is not already loading.
 */
package com.galrolin.huax.custom.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的 ListView。开启滚动加载（setScrollLoadEnabled）时，列表滚到末尾停下、
 * 还有更多数据且不在加载中，就调用 onPullUpToRefresh。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The check runs only when scrolling settles, not on every onScroll frame, and the
				// STATE_LOADING test keeps a second stop at the bottom from starting a duplicate
				// load.
				if (scrollState == SCROLL_STATE_IDLE && mScrollLoadEnabled && mHasMoreData
						&& mFooterState != STATE_LOADING && isReadyForPullUp()) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = listView.getChildAt(0);
		// The first row must be fully visible, with its top at or below the top padding: with
		// padding 8, a top of 8 passes and a top of 2 fails.
		return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		int last = listView.getLastVisiblePosition();
		// getChildAt takes an index among the visible children, not an adapter position, so the
		// first visible position is subtracted: with positions 10 to 14 on screen, position 14 is
		// child 4.
		View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
		// The last adapter row must be on screen and its bottom must lie inside the bottom
		// padding.
		return last == listView.getCount() - 1 && lastChild != null
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
