/*
 * Builds one TestJobFragment page per entry of the industrys_array string array, which is loaded
 * once in the constructor. Each entry is both the page title and the industry assigned to the
 * fragment that getItem creates for that position.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.TestJobFragment;

public class TestJobsPageAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public TestJobsPageAdapter(Context context,FragmentManager fm) {
        super(fm);
        initTitles(context);
    }

    private void initTitles(Context ctx) {
        titles = ctx.getResources().getStringArray(R.array.industrys_array);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int arg0) {
        // A fresh fragment is built on each call, with its industry field set before it is
        // returned.
        TestJobFragment f = new TestJobFragment();
        f.industry = titles[arg0];
        return f;
    }

    @Override
    public String getPageTitle(int position) {
        return titles[position];
    }

}
