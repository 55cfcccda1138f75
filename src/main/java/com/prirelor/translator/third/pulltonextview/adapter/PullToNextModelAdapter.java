/*
 * Keeps the ordered list of models and a cache of one inflated view per model, keyed by each
 * model's equals and hashCode. Insertions are reported to the attached layout so that its shown
 * index can shift. The layout reads models and views by position, and gets null for any index out
 * of range.
 */
package com.prirelor.translator.third.pulltonextview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prirelor.translator.third.pulltonextview.PullToNextLayout;
import com.prirelor.translator.third.pulltonextview.model.PullToNextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of a PullToNextLayout. Each model's view is inflated once and kept; page is the
 * caller's page counter for loading more.
 */
public class PullToNextModelAdapter {

	public PullToNextModel mCurrentModel;
	public int page = 0;

	private final Context context;
	private final List<PullToNextModel> list = new ArrayList<PullToNextModel>();
	private final Map<PullToNextModel, View> views = new HashMap<PullToNextModel, View>();
	private PullToNextLayout layout;

	public PullToNextModelAdapter(Context context) {
		this.context = context;
	}

	public void setLayout(PullToNextLayout layout) {
		this.layout = layout;
	}

	public void addAllItem(List<? extends PullToNextModel> items) {
		addAllItemByPosition(list.size(), items);
	}

	/** Inserts items at index; the page shown stays the same. */
	public void addAllItemByPosition(int index, List<? extends PullToNextModel> items) {
		// index must lie within 0..size, or List.addAll throws before the layout is told.
		list.addAll(index, items);
		if (layout != null) {
			layout.onItemsInserted(index, items.size());
		}
	}

	public List<PullToNextModel> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public PullToNextModel getCurrentModel(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	public View getContentView(int position) {
		PullToNextModel model = getCurrentModel(position);
		if (model == null) {
			return null;
		}
		View view = views.get(model);
		if (view == null) {
			// Inflated with no parent, so the root's layout attributes in the XML are dropped;
			// PullToNextLayout supplies MATCH_PARENT params when it adds the view.
			view = LayoutInflater.from(context).inflate(model.getLayoutViewId(), null);
			views.put(model, view);
		}
		return view;
	}
}
