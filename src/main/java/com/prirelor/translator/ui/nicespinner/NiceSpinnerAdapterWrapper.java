/*
 * Presents a wrapped ListAdapter to a spinner's drop-down without the currently selected entry. It
 * does this by reporting one item fewer and shifting positions at or after mSelectedIndex up by
 * one, while getItemInDataset still reads the unshifted dataset.
 */
package com.prirelor.translator.ui.nicespinner;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * A wrapper which is used with the regular {@link ListAdapter}.
 */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

    private final ListAdapter adapter;

    public NiceSpinnerAdapterWrapper(Context context, ListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount() - 1;
    }

    @Override
    public Object getItem(int position) {
    	// Example: with five wrapped items and mSelectedIndex 2, positions 0 and 1 map to items 0
    	// and 1, and positions 2 and 3 map to items 3 and 4.
    	if(position >= mSelectedIndex){
    		return adapter.getItem(position+1);
    	}else{
    		return adapter.getItem(position);
    	}
        
    }

    @Override
    public Object getItemInDataset(int position) {
        return adapter.getItem(position);
    }
}
