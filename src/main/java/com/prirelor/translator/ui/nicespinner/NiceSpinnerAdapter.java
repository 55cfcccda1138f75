package com.prirelor.translator.ui.nicespinner;

import android.content.Context;

import java.util.List;

/**
 * An adapter that uses a list of type T elements.
 *
 * @param <T> the type of the element in the list.
 */
public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> items;

    public NiceSpinnerAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // One entry, the selected one, is hidden from the dropdown, so the count is one less than
        // the list size.
        return items.size() - 1;
    }

    @Override
    public T getItem(int i) {
    	// Positions at or past the selected index shift by one to skip the hidden selected item,
    	// e.g. with selection 1, position 1 returns items[2].
    	if(i>=mSelectedIndex){
    		return items.get(i+1);
    	}else{
    		return items.get(i);
    	}
        
    }

    @Override
    public T getItemInDataset(int position) {
        return items.get(position);
    }
}
