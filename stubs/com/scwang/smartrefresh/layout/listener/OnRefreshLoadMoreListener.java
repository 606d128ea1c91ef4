// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    /** Pulled down, or autoRefresh(): reload from the start. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    /** The content list was scrolled to its end: load the next page. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
