/*
 * Builds the fixed, ordered list of fragment pages for the review workbench pager. The constructor
 * picks the pages once: a preview page first when the current project has a source file name that
 * doesn't end in .xliff, then either three post-edit pages or a left, review and right trio.
 * getItem and getCount only read that list, so every later position shifts by one depending on
 * whether the preview page was added.
 */
package com.prirelor.translator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.WorkbenchLeftFragment;
import com.prirelor.translator.fragment.WorkbenchPostEditFragment;
import com.prirelor.translator.fragment.WorkbenchPosteditLeftFragment;
import com.prirelor.translator.fragment.WorkbenchPosteditRateFragment;
import com.prirelor.translator.fragment.WorkbenchPreviewFragment;
import com.prirelor.translator.fragment.WorkbenchReviewFragment;
import com.prirelor.translator.fragment.WorkbenchReviewListFragment;
import com.prirelor.translator.fragment.WorkbenchRightFragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class WorkbechReviewPagerAdapter extends FragmentPagerAdapter {
    // 此“页”要显示的Fragment对象数组
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public WorkbechReviewPagerAdapter(FragmentManager fm,boolean isPostEdit ) {
        super(fm);
        // nowProject is read only here, so a project change after construction doesn't change the
        // pages; e.g. "a.docx" gives 4 pages in either mode, while "a.xliff" or an empty name
        // gives 3.
        if(WorkbachManager.getManager().nowProject != null&&!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.source_filename)&&!WorkbachManager.getManager().nowProject.source_filename.endsWith(".xliff")) {
            // 非xliff文件时第一页显示PreviewFragment
            fragments.add(new WorkbenchPreviewFragment());
        }
        // Post-edit mode replaces the whole left/review/right trio with its own three pages.
        if (isPostEdit){
            fragments.add(new WorkbenchPosteditLeftFragment());
            fragments.add(new WorkbenchPostEditFragment());
            fragments.add(new WorkbenchPosteditRateFragment());
        }else {
            // 显示LeftFragment
            fragments.add(WorkbenchLeftFragment.newInstance(true));
            // 显示ReviewFragment
            if (ReviewAllActivity.mIsCustomer){
                // The review page is chosen from the static ReviewAllActivity.mIsCustomer as it
                // stands at construction time.
                fragments.add(new WorkbenchReviewListFragment());
            }else {
                fragments.add(new WorkbenchReviewFragment());
            }
            // 显示RightFragment
            fragments.add(WorkbenchRightFragment.newInstance(true));
        }

    }

    @Override
    public Fragment getItem(int position) {
        // position goes straight to List.get, so anything outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
