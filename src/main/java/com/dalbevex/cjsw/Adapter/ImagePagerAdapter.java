/*
 * Builds a page for an address only when the pager asks for it, and removes it again when the
 * pager lets it go. The page view itself is the key the pager tracks. The static newPageView is
 * shared with ImagePagerAdapter1, so both pagers show pictures the same way.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One full-screen page per image address, loaded through ImageLoader.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<String> urls;
    private Context mContext;

    public ImagePagerAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so pages are matched by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = newPageView(mContext);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Loading goes through the shared ImageLoader instance, which must be configured before
        // the first page is built.
        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    static ImageView newPageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER keeps the whole picture visible at its own proportions.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
