// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshGridView, not the
// real library: a PullToRefreshBase around a GridView made with the layout's attributes (android:numColumns...).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
