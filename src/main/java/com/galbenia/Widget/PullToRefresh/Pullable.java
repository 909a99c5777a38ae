package com.galbenia.Widget.PullToRefresh;

/**
 * 代表一个视图里的内容可以被下拉刷新或上拉加载更多
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     *
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以加载更多，即是否滑到底部
     *
     * @return true如果可以加载否则返回false
     */
    public boolean canPullUp();
}
