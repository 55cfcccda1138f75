/*
 * Pages a list of prebuilt views in a VerticalViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key. This lets isViewFromObject
 * match pages by identity, and destroyItem removes the view again. The container must be a
 * VerticalViewPager, or the casts throw ClassCastException.
 */
package com.prirelor.translator.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.List;

public class SampleViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public int nowPage = 0; 

	public SampleViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((VerticalViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
