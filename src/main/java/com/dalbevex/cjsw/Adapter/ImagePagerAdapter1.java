/*
 * Works like ImagePagerAdapter but over a list of maps, reading only the "url" entry of each.
 * Pages come from ImagePagerAdapter.newPageView, so both pagers look alike.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * One full-screen page per picture entry; each entry is a map whose "url" is loaded through
 * ImageLoader (its other keys are the caption that GalleryActivity1 shows).
 */
public class ImagePagerAdapter1 extends PagerAdapter {

    private List<HashMap<String, String>> pictures;
    private Context mContext;

    public ImagePagerAdapter1(List<HashMap<String, String>> pictures, Context context) {
        this.pictures = pictures;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view returned by instantiateItem is its own key, so pages are matched by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = ImagePagerAdapter.newPageView(mContext);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the "url" key is read here; the pages themselves carry no caption.
        ImageLoader.getInstance().displayImage(pictures.get(position).get("url"), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
