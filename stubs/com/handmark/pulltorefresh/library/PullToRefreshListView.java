// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshListView, not the
// real library: a PullToRefreshBase around a ListView whose first row (position 0) is a header holding the
// loading label, so the adapter's items start at position 1 in item clicks.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(mLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listView.addHeaderView(header);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
