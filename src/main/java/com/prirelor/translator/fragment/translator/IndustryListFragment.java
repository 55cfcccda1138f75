/*
 * Shows an industry list screen whose layout xUtils inflates from the class's @ContentView
 * annotation; the class adds no data or handlers of its own.
 */
package com.prirelor.translator.fragment.translator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.frgament_industry_list)
public class IndustryListFragment extends BaseFragment {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the inherited injected flag before xUtils inflates the layout and binds annotated
        // members; initViews then runs from onViewCreated once the view exists.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
