/*
 * Pages a fixed list of views. Each position shows the list item at that index, added to the
 * container when instantiated and removed when destroyed. An empty list gives zero pages.
 */
package com.bj.soft.hreader.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public final class ViewPagerAdapter extends PagerAdapter{
    private List views;
    
    public ViewPagerAdapter(List list){
        views = list;
    }
    @Override
    public final int getCount() {       
        return views.size();
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return (view == obj);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)views.get(position));
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Adding at index 0 puts the page first among the container's children. The view itself is
        // returned as the key, which is why isViewFromObject compares by identity.
        container.addView((View)views.get(position), 0);
        return views.get(position);
    }
}
