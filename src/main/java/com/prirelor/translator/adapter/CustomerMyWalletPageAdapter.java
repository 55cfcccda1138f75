/*
 * Feeds a pager two pages, each a separate CustomerMyWalletFragment created once in the
 * constructor.
 */
package com.prirelor.translator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirelor.translator.fragment.customer.CustomerMyWalletFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerMyWalletPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments=new ArrayList<Fragment>();

    public CustomerMyWalletPageAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new CustomerMyWalletFragment());
        fragments.add(new CustomerMyWalletFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two fragments added in the constructor; getItem with any other
        // index throws from the list.
        return 2;
    }
}
