// Stand-in for SmartRefreshLayout's RefreshLayout: what a listener may end.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
