/*
 * Inflates the shared customer orders layout and returns it without looking up any view or loading
 * data, so the screen shows only what the layout itself contains.
 */
package com.prirelor.translator.fragment.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;

public class CustomerFinalizedOrderFragment extends BaseFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_curstomer_oders, null);
		return view;
	}
}
