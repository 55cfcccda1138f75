/*
 * Shows a centred TextView with the text "Section", built in code with no layout or data.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SampleFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is created directly from the activity, so the container and saved state are not
        // used.
        TextView view =new TextView(getActivity());
        view.setText("Section");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
