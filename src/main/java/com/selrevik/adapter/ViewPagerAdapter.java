/*
 * Pager adapter whose pages are a fixed list of ready-made views passed in by the caller. When a
 * page is needed its view is added to the ViewPager and returned as the page key. isViewFromObject
 * then matches the key to the view by identity, and destroyItem removes the view again.
 */
package com.selrevik.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	// 界面列表
	List<View> views;
	
	LayoutInflater inflater;
	
	@SuppressWarnings("static-access")
	public ViewPagerAdapter(Context context,List<View> views) {
		this.views = views;
		// from is a static method, so it is reached through the field's type and does not use the
		// field's current value.
		this.inflater = inflater.from(context);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));// view: contaner中单个视图
		// The view itself is the page key, which is what lets isViewFromObject compare with ==
		// alone.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
