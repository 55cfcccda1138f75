/*
 * Builds the fixed, ordered fragment pages for the translate workbench pager. The page order is an
 * optional preview page (only for a named, non-.xliff source file), then left, translate and right
 * pages. The left and right pages are built with newInstance(false), where the review pager passes
 * true. The middle page depends on the user type, and getItem and getCount only read the list
 * built here.
 */
package com.prirelor.translator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.WorkbenchLeftFragment;
import com.prirelor.translator.fragment.WorkbenchPreviewFragment;
import com.prirelor.translator.fragment.WorkbenchRightFragment;
import com.prirelor.translator.fragment.WorkbenchTranslateFragment;
import com.prirelor.translator.fragment.WorkbenchTranslateListFragment;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class WorkbechViewPagerAdapter extends FragmentPagerAdapter {
    // 此“页”要显示的Fragment对象数组
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public WorkbechViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // The project is read once, so pages don't follow later project changes; a non-.xliff file
        // gives 4 pages, otherwise 3.
        if(WorkbachManager.getManager().nowProject != null&&!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.source_filename)&&!WorkbachManager.getManager().nowProject.source_filename.endsWith(".xliff")) {
            // 非xliff文件时第一页显示PreviewFragment
            fragments.add(new WorkbenchPreviewFragment());
        }
        // 显示LeftFragment
        fragments.add(WorkbenchLeftFragment.newInstance(false));
        // 显示TranslateFragment
        if (UserCenter.userType.equals("customer")){
            // Only the exact string "customer" selects the list fragment; userType is
            // dereferenced, so a null value throws NullPointerException here.
            fragments.add(new WorkbenchTranslateListFragment());
        }else {
            fragments.add(new WorkbenchTranslateFragment());
        }
        // 显示RightFragment
        fragments.add(WorkbenchRightFragment.newInstance(false));

    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the preview page when it was added, otherwise the left page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return  fragments == null ? 0 : fragments.size();
    }
}
