/*
 * Supplies a pager with one inflated TextView per string of the guide array. Each page is added to
 * the container when it is created and removed when it is destroyed, and the page count follows
 * the array length.
 */
package com.elveto.inoty.free.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveto.inoty.free.R;

/**
 * The three pages of the first-run guide, one text of the guide array each.
 */
public class AdapterViewPagerGuide extends PagerAdapter {
    private Context context;
    private String[] pages;

    public AdapterViewPagerGuide(Context context) {
        this.context = context;
        this.pages = context.getResources().getStringArray(R.array.guide);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand below, so the TextView itself, not
        // the container, becomes the returned key.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_guide, container, false);
        tv.setText(pages[position]);
        container.addView(tv);
        return tv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
