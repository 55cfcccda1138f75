/*
 * Supplies a FragmentPagerAdapter with a list of fragments, one page per entry in list order. The
 * constructor without a list starts from an empty one, which gives zero pages.
 */
package com.prirelor.translator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SampleFragmentPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public SampleFragmentPageAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
	}

	public SampleFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		// The given list is kept by reference, not copied.
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}
}
