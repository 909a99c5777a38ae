// Working replacement for SmartRefreshLayout's RefreshLayout interface: what a refresh listener is handed.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Starts a refresh as if the user had pulled; false when one is already running. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);
}
