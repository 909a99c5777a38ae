/*
 * Image carousel that pages endlessly through a list of image URLs with titles, shows a row of dot
 * indicators and advances every five seconds. setImgUrlData builds one dot per URL, installs a
 * fresh adapter and jumps to a page far from zero so the user can swipe both ways. Every page
 * position maps to its image, title and dot through position modulo the list size.
 * AutoRollRunnable reposts itself on mHandler to step one page at a time; a touch on an image
 * pauses it and lifting the finger resumes it. onPageSelected moves the highlight between dots,
 * and rolling stops when the view leaves the window.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbevex.cjsw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner(图片无限轮播)
 */

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener{
    private Context mContext;
    private ViewPager mViewPager;//滚动的ViewPager
    private List<ImageView> dotList = null;//存放小圆点ImageView的集合
    private LinearLayout mDotLl;//存放小圆点的LinearLayout

    private List<String> mUrlList;//图片链接集合
    private MyAdapter mAdapter = null;//适配器
    private Handler mHandler = null;//定时轮播Handler
    private Banner.AutoRollRunnable mAutoRollRunnable = null;//主动轮播Runnable
    private int prePosition = 0;//存放上一个图片的位置
    private boolean isNewTitleVisible = true;//新闻标题是否显示
    /**
     * Titles matched to mUrlList by index; each page reads titleList at the same modulo index, so
     * it must be at least as long as mUrlList.
     */
    List<String> titleList;
    /**
     * Chains to the three-argument constructor, which does all the setup.
     */
    public Banner(Context context) {
        this(context,null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Order matters: the layout must be inflated before initListener attaches to its ViewPager.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();//初始化View
        initData();//初始化数据
        initListener();//初始化监听器
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Inflates into this FrameLayout itself, so the ViewPager and the dot row become its
        // children.
        View.inflate(mContext,R.layout.view_banner_header,this);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mDotLl = (LinearLayout) findViewById(R.id.ll_dot);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        dotList = new ArrayList<>();
        mAutoRollRunnable=new Banner.AutoRollRunnable();
        mHandler=new Handler();
        mAdapter = new MyAdapter();
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 外界设置图片URL集合数据，当前类根据URL集合进行数据初始化UI
     * @param urlList 图片链接的集合
     * @param titleList 对应图片的标题文本集合
     */
    public void setImgUrlData(List<String> urlList, List<String> titleList){
        this.mUrlList = urlList;
        this.titleList = titleList;

        // 根据图片布局添加对应数量的小圆点
        if(mUrlList != null && !mUrlList.isEmpty()){
            dotList.clear();//先把集合清空
            // Reset so that the next onPageSelected clears dot 0, which is the one drawn white
            // below.
            prePosition = 0;
            mDotLl.removeAllViews();//先把布局中的小圆点都清空掉
            ImageView dotIv;
            // One LayoutParams object is shared by every dot, and each dot gets the same 5 px
            // right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mUrlList.size(); i++) {
                dotIv = new ImageView(mContext);
                if (i == 0) {
                    dotIv.setBackgroundResource(R.drawable.circular_guide_white);//第一个小圆点改变背景
                } else {
                    dotIv.setBackgroundResource(R.drawable.circular_guide);
                }
                params.setMargins(0, 0, 5, 0);//设置小圆点的间距
                dotIv.setLayoutParams(params);
                mDotLl.addView(dotIv);
                dotList.add(dotIv);
            }
        }

        // A new adapter on each call makes the ViewPager drop pages built from the old list.
        mAdapter = new MyAdapter();
        mViewPager.setAdapter(mAdapter);
        // Starts at size*500. With 3 URLs that is page 1500, which is 0 modulo 3, so the first
        // image and the first dot line up and there are 1500 pages of room to swipe back.
        mViewPager.setCurrentItem(urlList.size()*500);
        startRoll();//开始轮播
    }

    /**
     * 轮播图片的viewpager的每项Item点击监听器
     */
    public interface HeaderViewClickListener{
        /**
         * Receives the image index (0 to size-1), not the raw page position.
         */
        void HeaderViewClick(int position);
    }
    //轮播图片的viewpager的item点击监听器
    private Banner.HeaderViewClickListener headerViewClickListener;

    /**
     * 设置HeaderView的item点击监听
     */
    public void setOnHeaderViewClickListener(Banner.HeaderViewClickListener headerViewClickListener) {
        this.headerViewClickListener=headerViewClickListener;
    }

    /**
     * 开始轮播
     */
    public void startRoll(){
        mAutoRollRunnable.start();
    }

    /**
     * 停止轮播
     */
    public void stopRoll(){
        mAutoRollRunnable.stop();
    }

    /**
     * 设置自动发轮播，5秒一次
     */
    private class AutoRollRunnable implements Runnable{
        /**
         * Guards against double posting: start and stop act only when the state changes, and run
         * reposts only while this is true.
         */
        boolean isRunning;

        public AutoRollRunnable() {
            isRunning=false;
        }

        public void start() {
            if(!isRunning){
                isRunning=true;
                // Clears any pending post before scheduling, so at most one advance is ever
                // queued.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this,5000);
            }
        }

        public void stop() {
            if(isRunning){
                mHandler.removeCallbacks(this);
                isRunning=false;
            }
        }

        @Override
        public void run() {
            if(isRunning) {
                // Moves one page to the right; because the page count is Integer.MAX_VALUE, this
                // has room to keep advancing.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);//当前Item索引加一
                mHandler.postDelayed(this, 5000);
            }
        }
    }

    /**
     * 轮播图的适配器
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With images present the page count is effectively endless, and every position maps
            // to an image through position % mUrlList.size().
            if (mUrlList.isEmpty()) {
                return 0;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Page keys are the root views that instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // 1.获取轮播中的view
            View view = View.inflate(mContext, R.layout.item_banner, null);
            FrameLayout root = (FrameLayout) view.findViewById(R.id.root);//外层的FrameLayout
            ImageView iv = (ImageView) view.findViewById(R.id.iv_news_img);//图片ImageView
            TextView mTvTitle = (TextView) view.findViewById(R.id.tv_new_title);//新闻标题TextView
            if(isNewTitleVisible){
                mTvTitle.setVisibility(View.VISIBLE);
            }else {
                mTvTitle.setVisibility(View.GONE);
            }

            // 触摸ImageView
            iv.setOnTouchListener(new View.OnTouchListener() {
                // Per-page touch state. v.getX() is the image's position in its parent, not the
                // finger's, so an unchanged value means the page was not dragged.
                private int downX=0;
                private long downTime=0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Auto-roll pauses while a finger is down so the page does not move
                            // under it.
                            mAutoRollRunnable.stop();
                            downX = (int) v.getX();
                            downTime = System.currentTimeMillis();

                            break;

                        case MotionEvent.ACTION_UP:
                            mAutoRollRunnable.start();
                            int moveX = (int) v.getX();
                            long moveTime = System.currentTimeMillis();
                            // Counts as a click only when the image did not move and the press
                            // lasted under 500 ms. For example, down at 1000 ms and up at 1300 ms
                            // at the same x fires with position % size.
                            if (downX == moveX && moveTime - downTime < 500) {
                                headerViewClickListener.HeaderViewClick(position % mUrlList.size());

                            }
                            break;
                        // A cancelled gesture also restarts rolling, so a swipe that ends in
                        // cancel does not leave the carousel paused.
                        case MotionEvent.ACTION_CANCEL:
                            mAutoRollRunnable.start();
                            break;
                    }
                    return true;//true:不会分发给其他控件
                }
            });

            // 2.给iv加载图片
            Glide.with(mContext)
                    .load( mUrlList.get(position % mUrlList.size()))
                    .into(iv);

            // The title is taken at the same modulo index as the image.
            mTvTitle.setText(titleList.get(position % mUrlList.size()));

            // 3.给container添加view对应的View
            container.addView(root);
            // 4.返回指定的view,作为键
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only FrameLayout keys, which is what instantiateItem returns.
            if (object != null && object instanceof FrameLayout) {
                //从container把指定的view移除掉
                FrameLayout root = (FrameLayout) object;
                container.removeView(root);
            }
        }


    }

    /**
     * ViewPager滑动监听
     */
    @Override
    public void onPageSelected(int position) {
        // prePosition is already reduced modulo the dot count, so it indexes dotList directly. For
        // example, with 3 dots, selecting page 1501 clears the old dot and lights dot 1.
        dotList.get(prePosition).setBackgroundResource(R.drawable.circular_guide);//把上一次位置的小圆点颜色复原
        dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.circular_guide_white);
        prePosition = position % dotList.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消消息队列里面的所有回调和消息
        stopRoll();
    }

    /**
     * 设置是否显示新闻的标题
     */
    public void setNewTitleVisible(boolean newTitleVisible) {
        // Applies only to pages built after this call, because instantiateItem reads the flag
        // while inflating.
        isNewTitleVisible = newTitleVisible;
        // When titles are hidden, the dot row gets a 10 px bottom margin.
        if (!newTitleVisible&&mDotLl!=null) {
            //调整小圆点的位置
            setMargins(mDotLl,0,0,0,10);
        }
    }

    /**
     * 设置子View的边距
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        // Does nothing unless the view's layout params support margins.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

}
