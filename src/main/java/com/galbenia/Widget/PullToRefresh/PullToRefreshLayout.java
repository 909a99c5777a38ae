/*
 * A container that shifts its content view down to uncover a header or up to uncover a footer. It
 * handles both in dispatchTouchEvent, before any child sees the events. Moves add up in pullDownY
 * or pullUpY, which onLayout uses as the content offset, and passing statusHeight arms a release
 * state. Releasing while armed enters REFRESHING or LOADING, keeps the status view showing and
 * calls the listener. The caller must then call refreshFinish, because moves are not tracked while
 * refreshing or loading.
 */
package com.galbenia.Widget.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。在布局中包含一个内容视图（实现Pullable），
 * 头部和底部的状态视图在代码中添加。
 */
public class PullToRefreshLayout extends ViewGroup {
    /** refreshFinish的结果：成功 */
    public static final int SUCCEED = 0;
    /** refreshFinish的结果：失败 */
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /** 手指移动距离与视图移动距离之比 */
    private static final float RESISTANCE = 2f;

    /**
     * Only setState and refreshFinish change it, and both rewrite the status texts.
     */
    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView headerView;
    private TextView footerView;
    /**
     * 50dp converted to pixels. It is both the height of the status views and the pull distance
     * that arms a refresh or load.
     */
    private int statusHeight;
    /**
     * Touch handling never makes both offsets nonzero: a pullDownY above 0 uncovers the header,
     * and a pullUpY below 0 uncovers the footer.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    private float lastY;
    /**
     * Set once a pull has sent ACTION_CANCEL to the children; the rest of that gesture is kept
     * from them.
     */
    private boolean childCancelled;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        statusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        headerView = createStatusView(context);
        footerView = createStatusView(context);
        addView(headerView);
        addView(footerView);
        updateStatusText();
    }

    private TextView createStatusView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新或加载，收起头部和底部
     *
     * @param refreshResult SUCCEED(0) 或 FAIL(1)
     */
    public void refreshFinish(int refreshResult) {
        // This is read before state is reset, to choose the footer after a load and the header
        // otherwise.
        boolean loading = state == LOADING;
        state = INIT;
        // Both texts first return to their idle wording, then the result text below overwrites one
        // of them; it stays until the state next changes.
        updateStatusText();
        TextView tv = loading ? footerView : headerView;
        if (loading) {
            tv.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        } else {
            tv.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        // The header and footer collapse at the next layout, with no animation.
        pullDownY = 0;
        pullUpY = 0;
        requestLayout();
    }

    private void setState(int newState) {
        // Skipping a state that has not changed avoids rewriting the text on every move.
        if (state != newState) {
            state = newState;
            updateStatusText();
        }
    }

    private void updateStatusText() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footerView.setText("释放立即加载");
                break;
            case LOADING:
                footerView.setText("正在加载...");
                break;
            // INIT restores the idle text on both views at once.
            default:
                headerView.setText("下拉刷新");
                footerView.setText("上拉加载更多");
        }
    }

    /** @return 内容视图，即头部和底部以外的第一个子视图 */
    private View getContentView() {
        // Header and footer are skipped by identity, whatever their index among the children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        // Without Pullable content no pull ever starts, though events still reach the children.
        Pullable pullable = content instanceof Pullable ? (Pullable) content : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                childCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // RESISTANCE halves the movement: a 100 px finger move shifts the content 50 px.
                float dy = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                // While refreshing or loading the offsets stay at their parked value.
                if (pullable != null && state != REFRESHING && state != LOADING) {
                    // A pull-down already under way follows the finger both ways and stops at 0. A
                    // new one starts only with a downward move, while no pull-up is active and
                    // canPullDown() returns true.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
                        pullDownY = Math.max(0, pullDownY + dy);
                        setState(pullDownY >= statusHeight ? RELEASE_TO_REFRESH : INIT);
                    } else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
                        // This is reached only when pullDownY is 0, so the two pulls never
                        // overlap, and pullUpY is held at or below 0.
                        pullUpY = Math.min(0, pullUpY + dy);
                        // With statusHeight 150 px, a pullUpY of -150 or lower arms a load.
                        setState(-pullUpY >= statusHeight ? RELEASE_TO_LOAD : INIT);
                    }
                }
                // Once the children are cancelled, the gesture stays with this layout even if the
                // pull returns to 0. A parked refresh or load offset also counts, so moves made
                // during a refresh are kept from the content.
                if (pullDownY > 0 || pullUpY < 0 || childCancelled) {
                    if (!childCancelled) {
                        // 拉动开始后，内容视图不再处理本次手势
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        childCancelled = true;
                    }
                    // The new offsets take effect through onLayout.
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture disarms a pending release, so it never starts a refresh or
                // load.
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                        && (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD)) {
                    setState(INIT);
                }
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    // While refreshing, the content stays parked exactly one header height down.
                    pullDownY = statusHeight;
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    setState(LOADING);
                    pullUpY = -statusHeight;
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    // A release that was not armed snaps a partial pull back; in REFRESHING or
                    // LOADING the parked offsets are left alone.
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                // The children already got ACTION_CANCEL, so they are not sent the up.
                if (childCancelled) {
                    return true;
                }
                break;
        }
        // Always returning true keeps the whole gesture coming through this method, even when no
        // child consumes the down.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int statusSpec = MeasureSpec.makeMeasureSpec(statusHeight, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        headerView.measure(widthSpec, statusSpec);
        footerView.measure(widthSpec, statusSpec);
        View content = getContentView();
        if (content != null) {
            // With an exact height the content fills the layout. Pull offsets are applied only in
            // onLayout, so measuring does not depend on the pull distance.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // 高度未定时随内容
                content.measure(widthSpec, heightMeasureSpec);
                height = content.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Touch handling leaves at most one of the two nonzero, so the sum is the signed shift of
        // the content.
        int offset = (int) (pullDownY + pullUpY);
        // The header sits directly above the shifted content; with offset 80 and statusHeight 150
        // it spans -70 to 80, so 80 px of it show.
        headerView.layout(0, offset - statusHeight, width, offset);
        // Without content the footer sits just below the layout's own height.
        int bottom = offset + (b - t);
        View content = getContentView();
        if (content != null) {
            // The footer follows the content's measured height, so pulling up by statusHeight
            // uncovers exactly the footer when the content fills the layout.
            bottom = offset + content.getMeasuredHeight();
            content.layout(0, offset, width, bottom);
        }
        footerView.layout(0, bottom, width, bottom + statusHeight);
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface OnRefreshListener {
        /** 下拉并释放后调用 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉并释放后调用 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
