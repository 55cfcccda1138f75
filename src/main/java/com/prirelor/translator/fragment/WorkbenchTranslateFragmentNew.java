/*
 * Builds its view by letting xUtils inflate and inject the layout named in @ContentView, instead
 * of inflating it by hand.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.common.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fragment_workbench_translate)
public class WorkbenchTranslateFragmentNew extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before injecting so that BaseFragment.onViewCreated sees it and skips a second
        // inject on the returned view.
        injected = true;
        return x.view().inject(this, inflater, container);
    }
}
