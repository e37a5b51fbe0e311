/*
 * Extends ListView with a pull-down refresh header and a click-to-load footer. Both are plain text
 * rows, hidden until enabled. A pull counts only if the touch goes down while row 0 is visible,
 * and it fires when the finger lifts more than PULL_DISTANCE pixels lower. Both triggers go
 * through load, which runs the listener's background method in an AsyncTask and passes the result
 * to the main-thread callback. The shared loading flag allows only one refresh or load-more at a
 * time.
 */
package com.selrania.app.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrania.app.R;

/**
 * 下拉刷新、点击加载更多的列表。头部是第0行，下拉松手即刷新；点击尾部即加载更多。
 * onRefreshing/onLoadingMore在后台线程执行，其结果在主线程交给onRefreshed/onLoadedMore。
 */
public class PullToRefreshAndLoadMoreListView extends ListView {

	public interface OnRefreshListener {
		Object onRefreshing();

		void onRefreshed(Object result);
	}

	public interface OnLoadMoreListener {
		Object onLoadingMore();

		void onLoadedMore(Object result);
	}

	/** 下拉超过这个距离(像素)松手即刷新 */
	private static final int PULL_DISTANCE = 60;

	private final TextView header, footer;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loading;
	/**
	 * -1 means no pull is being tracked. Any value of 0 or more is the y position of the down
	 * event.
	 */
	private float downY = -1;

	public PullToRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, R.string.xlistview_header_hint_normal);
		footer = row(context, R.string.xlistview_footer_hint_normal);
		// Both rows are added as not selectable. Because the header is row 0, positions passed to
		// item click listeners include it.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
	}

	private static TextView row(Context context, int text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		row.setText(text);
		row.setVisibility(GONE);
		return row;
	}

	public void setPullToRefreshEnable(boolean enable) {
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullToLoadMoreEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Position 0 is the header row, so a pull starts only when the list is scrolled to its
			// top.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Down at y 100 and up at y 170 gives 70 pixels, which is more than 60, so the list
			// refreshes. ACTION_CANCEL is not handled, but the next ACTION_DOWN overwrites downY.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				load(true);
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}

	private void load(final boolean refresh) {
		final TextView row = refresh ? header : footer;
		// The listeners are captured now, so the callbacks reach the listeners set when the load
		// began, even if they are replaced while the task runs.
		final OnRefreshListener onRefresh = onRefreshListener;
		final OnLoadMoreListener onLoadMore = onLoadMoreListener;
		// A hidden row blocks its own action, so disabling the header or footer also disables
		// refresh or load-more. A missing listener makes the trigger do nothing.
		if (loading || row.getVisibility() != VISIBLE || (refresh ? onRefresh == null : onLoadMore == null)) {
			return;
		}
		loading = true;
		// The old hint is put back when the task ends, before the callback runs, so a callback
		// that changes the row's text keeps its change.
		final CharSequence hint = row.getText();
		// The footer also uses the header's loading text.
		row.setText(R.string.xlistview_header_hint_loading);
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return refresh ? onRefresh.onRefreshing() : onLoadMore.onLoadingMore();
			}

			@Override
			protected void onPostExecute(Object result) {
				// loading is cleared before the callback, so the callback may start another load
				// right away.
				loading = false;
				row.setText(hint);
				if (refresh) {
					onRefresh.onRefreshed(result);
				} else {
					onLoadMore.onLoadedMore(result);
				}
			}
		}.execute();
	}
}
